/*
 * Uninstalls one app from SystemAppActivity's menu. It first records a tracking event with operate
 * code 3, then stores the app's name, version and package in the static
 * AmtDataUtil.mAmtUninstallData slot. It then hands the package to ApkController to uninstall and
 * closes the menu.
 */
package com.quatetor.appstore.activity;

import android.util.Log;
import android.view.View;

import com.quatetor.appstore.amtdatareport.AmtDataUtil;
import com.quatetor.appstore.amtdatareport.AmtUninstallData;
import com.quatetor.appstore.download.ApkController;

class UninstallClickListener implements View.OnClickListener {

    final SystemAppActivity activity;
    final SystemAppActivity.TrackApp trackTemp;
    final String packagename;
    final String appName;
    final String appVersion;

    UninstallClickListener(SystemAppActivity activity, SystemAppActivity.TrackApp trackTemp, String packagename, String appName, String appVersion) {
        this.activity = activity;
        this.trackTemp = trackTemp;
        this.packagename = packagename;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override
    public void onClick(View v) {
        activity.operate = 3;
        activity.trackApp = trackTemp;
        activity.setTrackWork();
        Log.i("SystemAppActivity", "uninstall " + packagename);
        AmtUninstallData uninstalData = new AmtUninstallData();
        uninstalData.setApp_name(appName);
        uninstalData.setApp_version(appVersion);
        uninstalData.setPackage_name(packagename);
        // Set before the uninstall call so that anything reading this static slot sees this app's
        // data; each later uninstall overwrites it.
        AmtDataUtil.mAmtUninstallData = uninstalData;
        ApkController.getInstance().uninstall(packagename, activity);
        activity.menuWindow.dismiss();
    }
}
