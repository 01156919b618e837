/*
 * Shows a fixed layout and has no logic of its own. On destroy it removes itself from
 * MyApplication's activity list by simple class name, requests garbage collection and logs free
 * memory.
 */
package com.quatetor.appstore.activity;

import android.os.Bundle;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SystemUtil;

public class UpdateEmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_empty);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemorry();
    }

    private void clearMemorry() {
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }
}
