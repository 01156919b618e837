/*
 * Deletes one app from the shortcut store from SystemAppActivity's menu after recording a tracking
 * event with operate code 2. On success it closes the menu and rebuilds the grid.
 */
package com.quatetor.appstore.activity;

import android.view.View;

import com.quatetor.appstore.widgets.CustomerToast;

/**
 * decrease shortcuts
 */
class RemoveShortcutClickListener implements View.OnClickListener {

    final SystemAppActivity activity;
    final SystemAppActivity.TrackApp trackTemp;
    final String packagename;

    RemoveShortcutClickListener(SystemAppActivity activity, SystemAppActivity.TrackApp trackTemp, String packagename) {
        this.activity = activity;
        this.trackTemp = trackTemp;
        this.packagename = packagename;
    }


    @Override
    public void onClick(View v) {
        activity.operate = 2;
        activity.trackApp = trackTemp;
        activity.setTrackWork();

        activity.should_animation = false;
        int result = activity.appDao.delete(packagename);
        // A result of 0 is treated as failure; any other count is success.
        if (result == 0) {
            CustomerToast.showToast(activity, "删除失败！");
        } else {
            CustomerToast.showToast(activity, "删除成功！");
            activity.menuWindow.dismiss();

            // Cleared before get_adapter_data, which only appends, so the badge is dropped without
            // duplicating entries.
            activity.localApps.clear();
            activity.get_adapter_data();
            activity.adapter.notifyDataSetChanged();
        }
    }
}
