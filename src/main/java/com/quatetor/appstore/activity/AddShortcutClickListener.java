/*
 * Adds one app to the shortcut store from SystemAppActivity's menu and refuses when nine shortcuts
 * already exist. On success it logs a tracking event and refreshes the grid so the shortcut badge
 * shows.
 */
package com.quatetor.appstore.activity;

import android.view.View;

import com.quatetor.appstore.widgets.CustomerToast;

/**
 * increase shortcuts
 */
class AddShortcutClickListener implements View.OnClickListener {

    final SystemAppActivity activity;
    final SystemAppActivity.TrackApp trackTemp;
    final String packagename;

    AddShortcutClickListener(SystemAppActivity activity, SystemAppActivity.TrackApp trackTemp, String packagename) {
        this.activity = activity;
        this.trackTemp = trackTemp;
        this.packagename = packagename;
    }

    @Override
    public void onClick(View v) {

        activity.should_animation = false;
        // With nine or more rows stored, the add is refused and no tracking event is pushed.
        if (activity.appDao.queryAll().size() >= 9) {
            CustomerToast.showToast(activity, "快捷方式标位已满!");
        } else {
            activity.operate = 1;
            activity.trackApp = trackTemp;
            activity.setTrackWork();
            // AppDao.add returns -1 on failure; any other value counts as success.
            if (activity.appDao.add(packagename) != -1) {
                CustomerToast.showToast(activity, "添加成功");
                activity.menuWindow.dismiss();
                // Cleared first because get_adapter_data only appends.
                activity.localApps.clear();
                activity.get_adapter_data();
                activity.adapter.notifyDataSetChanged();
            } else {
                CustomerToast.showToast(activity, "添加失败");
            }
        }
    }
}
