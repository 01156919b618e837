/*
 * Builds the application-update dialog and exposes its widgets so callers can drive a download
 * inside it. getInstance lazily creates one shared UpdateDialogUtil, and destory clears it so the
 * next call builds a new one. showUpdateDialog inflates the layout into an UpdateContentDialog,
 * whose setContentView override caches each child widget, which the button setup that follows
 * needs. The isForce flag picks the button row: a submit and cancel pair, or a submit-only row.
 * Clicks reach a DialogBtnOnClickListener through a DialogMessage that wraps the dialog; the
 * caller then moves the dialog through showDownloadBar, showDownloading, setSpeed and
 * showDownloadComplete.
 */
package com.quatetor.appstore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.view.helper.AlphaAnimEffect;
import com.quatetor.appstore.widgets.AnimDownloadProgressButton;

public class UpdateDialogUtil {
	private static UpdateDialogUtil mInstance = null;

	private UpdateDialogUtil() {}
	public static UpdateDialogUtil getInstance()
	{
		if(mInstance==null)
		{
			synchronized (UpdateDialogUtil.class)
			{
				if(mInstance==null)
				{
					mInstance = new UpdateDialogUtil();
				}
			}
		}
		return mInstance;
	}

	/**
	 * An inner, non-static class, so each instance is tied to an UpdateDialogUtil; the click
	 * handlers fill only dialogInterface and leave msg null.
	 */
	public class DialogMessage {
		public String msg;
		public DialogInterface dialogInterface;

		public DialogMessage() {

		}
		
		public DialogMessage(DialogInterface dialogInterface) {
			this.dialogInterface = dialogInterface;
		}
	}

	/**
	 * 更新提示框监听器接口
	 */
	public interface DialogBtnOnClickListener {
		void onSubmit(DialogMessage message);

		void onCancel(DialogMessage message);
		
		void onClosed(DialogMessage message);
	}
	
	public class AbsDialog extends Dialog {

		public AbsDialog(Context context, int theme) {
			super(context, theme);
		}

	}
	/**
	 * Returns the dialog even when show throws, so callers always get a usable reference to its
	 * widgets.
	 */
	public UpdateContentDialog  showUpdateDialog(final Activity act,final boolean isForce,final DialogBtnOnClickListener listener){
		
		final UpdateContentDialog dialog = new UpdateContentDialog(act, R.style.dialogUpdateWithoutBG);
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_update,null);
		dialog.setContentView(view);
		dialog.setValue(isForce);
		// With cancelling off, the back key cannot dismiss the dialog, so its buttons are the only
		// way out.
		dialog.setCancelable(false);
		// These window parameters are edited here but applied only by setAttributes just before
		// show.
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		param.gravity = Gravity.CENTER;
		// getDimension returns a pixel size as a float; the cast drops the fraction.
		int settingWidth = (int) act.getResources().getDimension(R.dimen.m739);
		int settingHeight = (int) act.getResources().getDimension(R.dimen.m436);
		param.width = settingWidth;
		param.height = settingHeight;
		// The optional case shows the submit and cancel pair and starts focus on submit, so key
		// navigation begins on the update button.
		if(!isForce){
			dialog.rlBtnWithoutCancel.setVisibility(View.INVISIBLE);
			dialog.rlBtn.setVisibility(View.VISIBLE);
			dialog.bt_submit.requestFocus();
		}else{
			// INVISIBLE rather than GONE keeps the hidden row's space, so the dialog layout does
			// not shift between the two modes.
			dialog.rlBtn.setVisibility(View.INVISIBLE);
			dialog.rlBtnWithoutCancel.setVisibility(View.VISIBLE);
			dialog.btSubmitWithoutCancel.requestFocus();
			
		}
		// The close row stays hidden until showDownloadComplete reveals it.
		dialog.rlClose.setVisibility(View.INVISIBLE);
		// Submit does not dismiss the dialog; the listener decides what follows, such as calling
		// showDownloadBar.
		dialog.bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onSubmit(new DialogMessage(dialog));
				}
			}
		});
		dialog.bt_cancel.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(listener != null){
					// The dialog is dismissed only while the activity is still alive, and onCancel
					// runs either way; with a null listener, cancel does nothing at all.
					if(act != null && !act.isFinishing()){

						dialog.dismiss();
					}
					listener.onCancel(new DialogMessage(dialog));
				}
			}
		});
		dialog.btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClosed(new DialogMessage(dialog));
				}
				
			}
		});
		dialog.btSubmitWithoutCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onSubmit(new DialogMessage(dialog));
				}
				
			}
		});
		dialog.getWindow().setAttributes(param);
		// A failure to show is only printed, and the dialog is still returned unshown.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return dialog;
	}
	
	public class UpdateContentDialog extends AbsDialog{
		public Button bt_cancel,bt_submit,btnClose;
		public TextView txtProgress,tvContentTitle,txtSpeed;
		public TextView tvOldVer,tvNewVer,tvUpdateContent, dHint;
		public RelativeLayout rlBtn,rlBtnWithoutCancel,rlClose;
		public Button btSubmitWithoutCancel;
		private View view;
		private boolean isForce;
		public AnimDownloadProgressButton apb;
		private AlphaAnimEffect effect = new AlphaAnimEffect();
		public UpdateContentDialog(Context context, int theme) {
			super(context, theme);
		}
		 @Override
		 public void setContentView(View view) {
		        // super runs first so the window holds the view; every cached field is then looked
		        // up in the view that was passed in.
		        super.setContentView(view);
		        this.bt_submit = ((Button) view.findViewById(R.id.bt_alertdia_submit));
		        this.bt_cancel = ((Button) view.findViewById(R.id.bt_alertdia_cancel));
		        this.btSubmitWithoutCancel = ((Button) view.findViewById(R.id.bt_alertdia_submit_only));
		        this.tvOldVer = ((TextView) view.findViewById(R.id.tv_update_old));
		        this.tvNewVer = ((TextView) view.findViewById(R.id.tv_update_new));
		        this.tvUpdateContent = ((TextView) view.findViewById(R.id.tv_update_content));
		        this.rlBtn = ((RelativeLayout)view.findViewById(R.id.rl_dialogbtns));
		        this.rlBtnWithoutCancel =  ((RelativeLayout)view.findViewById(R.id.rl_dialogbtns_without_cancel));
		        this.apb =  ((AnimDownloadProgressButton)view.findViewById(R.id.apb));
		        this.rlClose = ((RelativeLayout)view.findViewById(R.id.rl_dialogbtns_close));
		        this.dHint = ((TextView)view.findViewById(R.id.tv_update_hint));
		        this.tvContentTitle = ((TextView)view.findViewById(R.id.tv_update_content_title));
				this.btnClose = (Button)view.findViewById(R.id.bt_alertdia_colse);
				this.txtProgress = (TextView)view.findViewById(R.id.txt_progress);
				this.txtSpeed = (TextView)view.findViewById(R.id.txt_speed);
		 }
		 
		/**
		 * Passing false does nothing; true hides the update text and its title and writes the
		 * progress into the hint, so "45" shows as 下载中(45%).
		 */
		public void showDownloading(boolean loading, String progress){
			if(loading){
				if(tvUpdateContent.getVisibility() == View.VISIBLE){
					tvUpdateContent.setVisibility(View.INVISIBLE);
				}
				if(dHint.getVisibility() != View.VISIBLE){
					dHint.setVisibility(View.VISIBLE);
				}
				if(tvContentTitle.getVisibility() == View.VISIBLE){
					tvContentTitle.setVisibility(View.INVISIBLE);
				}
				
				dHint.setText("下载中("+ progress +"%)");
			}
		}
		/**
		 * Puts the dialog into its finished state: hides both button rows, the progress button and
		 * its texts, shows the close row with txt, and stops the progress button's animations.
		 */
		public void showDownloadComplete(String txt){
			this.rlBtn.setVisibility(View.INVISIBLE);
			this.rlBtnWithoutCancel.setVisibility(View.INVISIBLE);
			this.apb.setVisibility(View.INVISIBLE);
			this.txtProgress.setVisibility(View.INVISIBLE);
			this.txtSpeed.setVisibility(View.INVISIBLE);
			this.rlClose.setVisibility(View.VISIBLE);
			this.tvUpdateContent.setVisibility(View.INVISIBLE);
			this.dHint.setVisibility(View.VISIBLE);
			this.dHint.setText(txt);
			apb.removeAllAnim();

		}
		
		public void setContentText(String msg){
			this.tvUpdateContent.setText(msg);
			LogUtil.d("setContentText-------------->" + msg);
		}
		
		public void setVerText(String oldVer,String newVer){
			this.tvOldVer.setText("当前版本："+oldVer);
			this.tvNewVer.setText("更新版本："+newVer);
		}
		public void setSpeed(String progress, String speed){
			this.txtProgress.setText(progress);
			txtSpeed.setText(speed);
		}
		
		public void setValue(boolean isForce){
			this.isForce = isForce;
		}
		
		/**
		 * Shows the progress button with its progress and speed texts and hides both button rows
		 * so they cannot be clicked during the download.
		 */
		public void showDownloadBar(){
			this.apb.setVisibility(View.VISIBLE);
			this.txtProgress.setVisibility(View.VISIBLE);
			this.txtSpeed.setVisibility(View.VISIBLE);
			if(rlBtn != null){
				this.rlBtn.setVisibility(View.INVISIBLE);
			}
			if(rlBtnWithoutCancel != null){
				this.rlBtnWithoutCancel.setVisibility(View.INVISIBLE);
			}
			
		}

		public Button getBt_submit() {
			return bt_submit;
		}

		/**
		 * Replacing a cached widget does not change the layout; later helper calls act on the new
		 * reference.
		 */
		public void setBt_submit(Button bt_submit) {
			this.bt_submit = bt_submit;
		}

		public Button getBt_cancel() {
			return bt_cancel;
		}

		public void setBt_cancel(Button bt_cancel) {
			this.bt_cancel = bt_cancel;
		}

		public TextView getTvOldVer() {
			return tvOldVer;
		}

		public void setTvOldVer(TextView tvOldVer) {
			this.tvOldVer = tvOldVer;
		}

		public TextView getTvNewVer() {
			return tvNewVer;
		}

		public void setTvNewVer(TextView tvNewVer) {
			this.tvNewVer = tvNewVer;
		}

		public TextView getTvUpdateContent() {
			return tvUpdateContent;
		}

		public void setTvUpdateContent(TextView tvUpdateContent) {
			this.tvUpdateContent = tvUpdateContent;
		}

		public RelativeLayout getRlBtn() {
			return rlBtn;
		}

		public void setRlBtn(RelativeLayout rlBtn) {
			this.rlBtn = rlBtn;
		}

		public RelativeLayout getRlBtnWithoutCancel() {
			return rlBtnWithoutCancel;
		}

		public void setRlBtnWithoutCancel(RelativeLayout rlBtnWithoutCancel) {
			this.rlBtnWithoutCancel = rlBtnWithoutCancel;
		}

		public AnimDownloadProgressButton getApb() {
			return apb;
		}

		public void setApb(AnimDownloadProgressButton apb) {
			this.apb = apb;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}
	}
	/**
	 * Dropping the shared instance does not affect dialogs already returned, since each inner
	 * dialog keeps its own reference to its outer instance.
	 */
	public void destory(){
		if(mInstance != null){
			mInstance = null;
		}
	}
}
