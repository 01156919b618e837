/*
 * Shows a dialog whose content comes from a caller-supplied layout, then fills in a title and
 * confirm/cancel buttons found by fixed view IDs. Every setter first looks up its view in the
 * content view, so setView must run before them; if the layout lacks a view, that setter does
 * nothing. The buttons call a ButtonClickEvent and can also dismiss the dialog. Every dismissal
 * goes through dismiss(String), which logs and then closes. setShowTime closes the dialog
 * automatically after a delay, using a Timer.
 */
package com.quatetor.appstore.wifihelp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyDialog extends Dialog {

    /**
     * The no-arg dismiss() passes this to dismiss(String) so it shows in the log line; null or
     * empty adds nothing to the message.
     */
    private String errorCode;
    /**
     * Kept so the button setters can resolve default strings and text colours.
     */
    Context context;
    static float density;


    /**
     * 是否正在显示｛true 显示 false 不显示｝
     */
    public boolean isShowing = true;

    /**
     * 是否能够点击返回时消失
     */
    public boolean isCancelable = true;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public MyDialog(Context context, int theme, int layout) {
        this(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adjustResize | stateHidden
        getWindow().setSoftInputMode(16 | 2);
    }

    /**
     * 设置布局文件
     */
    public void setView(int layout) {

        this.setContentView(layout);
    }

	/**
     * 设置 Title
	 */
    public void setTitle(String title) {
        // Passing 0 keeps the TextView's current colour, because the two-argument version only
        // applies non-zero colours.
        setTitle(title, 0);
    }

    /**
     * 设置 Title
     */
    public void setTitle(String title, int textColor) {
        TextView txt = ((TextView) this.findViewById(R.id.tvwTitle));
        // A null or empty title leaves the title view exactly as the layout defined it, including
        // its visibility.
        if (null != txt && !TextUtils.isEmpty(title)) {
            // The title is parsed as HTML, so markup inside it is rendered rather than shown as
            // text.
            txt.setText(Html.fromHtml(title));
            if (textColor != 0) {
                txt.setTextColor(textColor);
            }
            txt.setVisibility(View.VISIBLE);
            txt.getPaint().setFakeBoldText(true);
        }
    }


    /**
     * 设置confirm是否显示
     */
    public void setConfirmButtonVisible(boolean b) {

        Button confirm = (Button) this.findViewById(R.id.btnConfirm);
        if (null != confirm) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE that
            // setConfirmButton("-1") uses.
            if (!b)
                confirm.setVisibility(View.INVISIBLE);
            else
                confirm.setVisibility(View.VISIBLE);
        }
    }


    public void setConfirmButtonEnable(boolean isEnable) {
        Button confirm = (Button) this.findViewById(R.id.btnConfirm);
        if (null != confirm) {
            // A disabled button also loses focus, so key navigation skips it, and its text turns
            // grey.
            confirm.setFocusable(isEnable);
            confirm.setEnabled(isEnable);
            confirm.setTextColor(context.getResources().getColor(isEnable ? R.color.white : R.color.gray));
        }
    }


    /**
     * 设置 confirm 按钮
     */
    public Button setConfirmButton(String value, final ButtonClickEvent event,
                                   final boolean isAutoClose) {

        Button confirm = (Button) this.findViewById(R.id.btnConfirm);
        if (null != confirm) {

            // Empty text gives the default confirm label. The special value "-1" hides the button
            // with GONE and returns before any listener is attached, so the returned button has no
            // handler from this call.
            if (TextUtils.isEmpty(value))
                confirm.setText(context.getString(R.string.confirm));
            else if ("-1".equalsIgnoreCase(value)) {
                confirm.setVisibility(View.GONE);
                return confirm;
            } else {
                confirm.setText(value);
            }

            confirm.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The callback runs before any automatic dismiss; with isAutoClose false, the
                    // caller must close the dialog itself.
                    if (null != event)
                        event.onConfirmButtonClick();
                    if (isAutoClose)
                        MyDialog.this.dismiss();
                }
            });
            // Focus moves to confirm so key or remote navigation starts on it. If the touch-mode
            // focus calls throw, a plain requestFocus is tried instead.
            try {
                confirm.setFocusable(true);
                confirm.setFocusableInTouchMode(true);
                confirm.requestFocus();
                confirm.requestFocusFromTouch();
            } catch (Exception e) {
                confirm.requestFocus();
            }
        }
        return confirm;
    }

    /**
     * 设置cancle是否可见
     */
    public void setCancleButtonVisible(boolean b) {
        Button cancel = (Button) this.findViewById(R.id.btnCancel);
        if (null != cancel) {
            if (!b)
                cancel.setVisibility(View.INVISIBLE);
            else
                cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置 Cancle button
     */
    public void setCancleButton(String value, final ButtonClickEvent event,
                                final boolean isAutoClose, boolean isVisible) {

        Button cancel = (Button) this.findViewById(R.id.btnCancel);
        if (null != cancel) {

            // Hiding here still sets the text and the listener; only "-1" returns before the
            // listener is attached.
            if (!isVisible) {
                cancel.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(value))
                cancel.setText(context.getString(R.string.cancel));
            else if ("-1".equalsIgnoreCase(value)) {
                cancel.setVisibility(View.GONE);
                return;
            } else
                cancel.setText(value);

            cancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != event)
                        event.onCancleButtonClick();
                    if (isAutoClose)
                        MyDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * 消失
     */
    public void setDismiss() {
        // Unlike plain dismiss(), this also clears isShowing. The timer in setShowTime uses this
        // path.
        this.dismiss();
        isShowing = false;

    }

    public interface AutoDismissDialogEvent {
        void onDismiss();

        void onBack();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);

        // The flag is mirrored in the public field so other code can read it back.
        this.isCancelable = flag;
    }

    public interface ButtonClickEvent {
        void onConfirmButtonClick();

        void onCancleButtonClick();

        void onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void dismiss() {
        // Routes through dismiss(String) so every dismissal, including back-key and cancel paths
        // that end here, writes a log line.
        this.dismiss(errorCode);
    }

    public void dismiss(String errorCode) {
        LogUtil.d("dialog dismiss() " + (TextUtils.isEmpty(errorCode) ? "" : errorCode));
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            // Any exception from showing is printed and swallowed, so the call returns normally
            // without the dialog appearing.
            super.show();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * 显示一定时间后自动消失。
     *
     * @param showtime 显示的时间。单位：毫秒
     */
    public void setShowTime(int showtime) {
        // Each call creates its own Timer and so its own background thread; the task runs there,
        // not on the UI thread.
        final Timer popTimer = new Timer();
        // For example, setShowTime(3000) calls setDismiss about three seconds later. A value of 0
        // or less cancels the timer at once, so nothing is scheduled.
        if (showtime > 0) {
            popTimer.schedule(new TimerTask() {
                public void run() {
                    try {
                        MyDialog.this.setDismiss();
                    } catch (Exception exe) {

                    } finally {
                        // The timer is cancelled in finally so its thread ends even if dismissing
                        // throws.
                        popTimer.cancel();
                    }
                }
            }, showtime);
        } else {
            popTimer.cancel();
        }
    }
}
