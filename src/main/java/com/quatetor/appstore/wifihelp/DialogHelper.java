/*
 * Shows two kinds of modal dialog for the Wi‑Fi screens. The first is a hint dialog whose title
 * and button visibility come from the four-argument constructor; the second is a MyDialog whose
 * confirm and cancel buttons are bound to a ButtonClickEvent. Either can be closed by a
 * java.util.Timer after a delay. For the hint dialog this is setDuration, which should follow
 * showFragmentDialog because it dismisses whatever hintDialog holds when the timer fires. Only one
 * hint dialog is held at a time.
 */
package com.quatetor.appstore.wifihelp;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {

	/**
	 * The current hint dialog; a new showFragmentDialog call dismisses and replaces it, and
	 * dismissFragmentDialog sets it to null.
	 */
	private Dialog hintDialog;
	MyDialog dialog;
	private Context context;
	private String value;
	private boolean showCancel;
	private boolean showOk;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public DialogHelper(Context context, String value, boolean showOk,
			boolean showCancel) {
		this.context = context;
		this.value = value;
		this.showCancel = showCancel;
		this.showOk = showOk;
	}

	public void showFragmentDialog() {
		LogUtil.d("showFragmentDialog");
		if (hintDialog != null) {
			if (hintDialog.isShowing()) {
				LogUtil.d("hintDialog != null isShowing");
				hintDialog.dismiss();
			}
			hintDialog = null;
		}
		hintDialog = new Dialog(context, R.style.MyDialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.fragment_comm_hint_dlg, null);
		final Button btnOk = (Button) v.findViewById(R.id.btn_ok);
		final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		TextView tvTitle = (TextView) v.findViewById(R.id.txt_title);
		FrameLayout fl_btns = (FrameLayout) v.findViewById(R.id.fl_btns);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissFragmentDialog();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissFragmentDialog();
			}
		});

		if (showOk) {
			btnOk.setVisibility(View.VISIBLE);
		}else{
			btnOk.setVisibility(View.GONE);
		}
		if (showCancel) {
			btnCancel.setVisibility(View.VISIBLE);
		}else{
			btnCancel.setVisibility(View.GONE);
		}
		
		// The button bar is hidden entirely when neither button is shown, as with the one-argument
		// constructor, where both flags stay false.
		if(showOk||showCancel){
			fl_btns.setVisibility(View.VISIBLE);
		}else{
			fl_btns.setVisibility(View.GONE);
		}
		tvTitle.setText(value);
		// Content and size are applied after show(). The window is fixed at 520 by 200 pixels and
		// is not cancelable by back or outside touches, so only a button or the timer closes it.
		hintDialog.show();
		hintDialog.setContentView(v);
		hintDialog.setCancelable(false);
		hintDialog.getWindow().setLayout(520, 200);
		LogUtil.d("showFragmentDialog hintDialog");
	}

	public void setDuration(int showtime) {
		final Timer timer = new Timer();
		// A non-positive time schedules nothing and cancels the timer at once; otherwise the task
		// cancels the timer in finally after its single run, so the timer thread ends.
		if (showtime > 0) {
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						dismissFragmentDialog();
					} catch (Exception e) {
					} finally {
						timer.cancel();
					}
				}
			}, showtime);
		} else {
			timer.cancel();
		}
	}

	public void dismissFragmentDialog() {
		LogUtil.d("dismissFragmentDialog");
		if (hintDialog != null) {
			if (hintDialog.isShowing()) {
				hintDialog.dismiss();
			}
			hintDialog = null;
		}
	}

	/**
	 * Returns null when layout <= 0, but the dialog field has already been replaced by then. With
	 * showtime > 0, this call's dialog is dismissed after that many milliseconds and autoEvent receives a
	 * cancel click.
	 */
	public MyDialog showDialog(String strTitle, String btnConfrim,
			String btnCancle, int showtime, boolean isCancleVisible,
			final int layout, boolean isAutoClose, final MyDialog.ButtonClickEvent autoEvent) {

		dialog = new MyDialog(context, R.style.MyDialog);
		if (layout > 0) {
			dialog.setView(layout);
			dialog.setTitle(strTitle, 0);
			dialog.setConfirmButton(btnConfrim, autoEvent, isAutoClose);
			dialog.setCancleButton(btnCancle, autoEvent, isAutoClose,
					isCancleVisible);

			// The dialog is captured in a final local, so a later showDialog call that replaces
			// the dialog field does not redirect this timer.
			final MyDialog shown = dialog;
			final Timer timer = new Timer();
			if (showtime > 0) {
				timer.schedule(new TimerTask() {
					public void run() {
						try {
							shown.dismiss();
						} catch (Exception e) {
						}
						// After the timed dismiss, the callback receives a cancel click, so a
						// timeout is reported the same way as pressing cancel.
						if (autoEvent != null) {
							autoEvent.onCancleButtonClick();
						}
						timer.cancel();
					}
				}, showtime);
			} else {
				timer.cancel();
			}
		} else {
			return null;
		}

		// Exceptions from show() are only printed, and the dialog is still returned.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.d("showDialog");
		return dialog;
	}
}
