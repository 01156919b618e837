/*
 * Starts one app from SystemAppActivity's menu: it records a tracking event with operate code 4
 * for that app, then fires the package's launcher intent.
 */
package com.quatetor.appstore.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class LaunchClickListener implements View.OnClickListener {

    final SystemAppActivity activity;
    final SystemAppActivity.TrackApp trackTemp;
    final String packagename;

    LaunchClickListener(SystemAppActivity activity, SystemAppActivity.TrackApp trackTemp, String packagename) {
        this.activity = activity;
        this.trackTemp = trackTemp;
        this.packagename = packagename;
    }

    @Override
    public void onClick(View v) {
        activity.operate = 4;
        activity.trackApp = trackTemp;
        activity.setTrackWork();
        Log.i("SystemAppActivity", "start " + packagename);

        Intent intent = activity.packagemanager
                .getLaunchIntentForPackage(packagename);
        // getLaunchIntentForPackage returns null for a package with no launcher activity; then
        // nothing starts and no message is shown.
        if (intent != null)
            activity.startActivity(intent);
    }

}
