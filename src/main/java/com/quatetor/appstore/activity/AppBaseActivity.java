/*
 * Base activity that logs each lifecycle callback and ties the shared SlidingUtils singleton to
 * the activity's visibility. The sliding menu is hidden on pause, and its animation is cleared on
 * start. Subclasses inherit three view fields that are looked up in onStart.
 */
package com.quatetor.appstore.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.view.helper.SlidingUtils;

public class AppBaseActivity extends BaseActivity {

    /**
     * Filled only in onStart, after the subclass's onCreate has set the content view; null before
     * then, or when the layout has no view with the matching id.
     */
    protected RelativeLayout slidingRoot;
    protected RelativeLayout mainRoot;
    protected ImageView ivSlidingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("AppBaseActivity--------------->onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("AppBaseActivity--------------->onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.d("AppBaseActivity--------------->onPause");
        SlidingUtils.getInstance().hideMenu();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d("AppBaseActivity--------------->onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the stopped state, before the view fields
        // are looked up again.
        SlidingUtils.getInstance().cleanAnimation();
        slidingRoot = (RelativeLayout)findViewById(R.id.include_sliding);
        mainRoot = (RelativeLayout)findViewById(R.id.rl_main_root);
        ivSlidingBtn = (ImageView)findViewById(R.id.iv_sliding_btn);

        L.d("AppBaseActivity--------------->onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.d("AppBaseActivity--------------->onDestroy");
    }
}
