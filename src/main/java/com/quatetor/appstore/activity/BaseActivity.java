/*
 * Base activity that registers each instance with MyApplication and keeps the activity and
 * application context for subclasses. It manages a single reusable loading dialog. In onStart it
 * forces a tracking upload after the screen has been stopped for at least three minutes. It
 * restarts through InitActivity when the stored token is empty and the network is up. onStop
 * records the stop time and drops the dialog, and the next onStart compares against that time.
 */
package com.quatetor.appstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.utils.HttpUtil;
import com.quatetor.appstore.widgets.LoadingView;
import com.loopj.android.http.RequestHandle;

/**
 * activity 基类
 */
public class BaseActivity extends Activity {

    /**
     * 显示
     */
    protected static final int VISIBLE = 0x00;
    /**
     * 隐藏不占位
     */
    protected static final int GONE = 0x08;
    /**
     * 隐藏占位
     */
    protected static final int INVISIBLE = 0x04;
    /**
     * Holds the application context, not the activity, so anything that needs the activity itself
     * should use the activity field.
     */
    protected Context context;
    /**
     * 本activity
     */
    protected Activity activity;
    /**
     * 加载中dialog
     */
    protected Dialog loadingDialog;
    protected LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        MyApplication.getApp().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 3 × 60 × 1000 = 180000 ms of being stopped before the next start forces an upload.
     */
    private final long DUR_FORCE_POST = 3 * 60 * 1000;

    @Override
    protected void onStart() {
        Log.i("BaseActivity", "onStart方法执行了");
        super.onStart();
        // onPauseTime begins at Long.MAX_VALUE, so the difference is negative on the first start
        // and no forced upload happens before a first onStop.
        if (System.currentTimeMillis() - onPauseTime >= DUR_FORCE_POST) {
            DataController.getInstance().postToServerForce();
        }
        // An empty token with a working network sends the user back through InitActivity and
        // finishes this screen. With no network, the screen stays as it is.
        if (DataCenter.getInstance().getToken().equals("")&&HttpUtil.isNetConnected(this)) {
            Log.i("BaseActivity", "没有数据，重新启动应用");
            startActivity(new Intent(this, InitActivity.class));
            finish();
        }
    }

    /**
     * 找控件
     *
     * @param id
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    /**
     * 获取字符串
     *
     * @param Stringid
     * @return
     */
    protected String getStringResourse(int Stringid) {
        return this.getResources().getString(Stringid);
    }

    protected void disMissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (loadingView != null) {
                loadingView.stopAnimators();
            }
            loadingDialog.dismiss();
        }

    }

    protected void showLoadingDialog() {
        showLoadingDialog(null);
    }

    // 显示圆形进度loading

    protected void showLoadingDialog(DialogInterface.OnCancelListener onCancelListener) {
        // A dialog that is already showing is left as it is; only a non-null listener replaces the
        // old one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (onCancelListener != null) {
                loadingDialog.setOnCancelListener(onCancelListener);
            }
            return;
        }
        try {

            // The first call builds the dialog and its loading view. After onStop clears
            // loadingDialog, the next call builds a new one.
            if (loadingDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                loadingDialog = new AlertDialog.Builder(this).create();
                loadingDialog.getContext().setTheme(R.style.dialogWithoutBG);
                loadingDialog.show();
                View view = inflater.inflate(R.layout.dialog_layout, null);
                loadingView = (LoadingView) view.findViewById(R.id.view_loading);
                loadingDialog.setContentView(view);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (loadingView != null) {
                            loadingView.stopAnimators();
                            loadingView.clearAnimation();
                        }

                    }
                });
            } else {
                // A dialog that exists but is hidden is shown again and its animation restarted.
                loadingDialog.show();
                if (loadingView != null) {
                    loadingView.startAnimators();
                }
            }
            if (onCancelListener != null) {
                loadingDialog.setOnCancelListener(onCancelListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param strId
     * @return String 返回类型 通过资源文件Id找string
     */
    protected String getStrById(int strId) {
        String str = getResources().getString(strId);
        return str;
    }

    protected float getDimensById(int dimenId) {
        float d = getResources().getDimension(dimenId);
        return d;
    }

    /**
     * This is the time of the last onStop; it is the value that the three-minute check in onStart
     * measures from.
     */
    private long onPauseTime = Long.MAX_VALUE;// 最后onStop时间

    @Override
    protected void onStop() {
        super.onStop();
        onPauseTime = System.currentTimeMillis();
        // The dialog is dismissed and dropped at every stop, so the next showLoadingDialog creates
        // it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        System.gc();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unknown key codes are consumed and go no further.
        if (KeyEvent.KEYCODE_UNKNOWN == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * 中途结束请求
     */
    protected void cancelRequestByInterrup(RequestHandle requestHandle) {
        // Cancels only a request that exists and has not already been cancelled.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
    }

}
