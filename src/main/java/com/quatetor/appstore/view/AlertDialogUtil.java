/*
 * Builds and shows dialogs that report button clicks to a DialogBtnOnClickListener, passing the
 * dialog inside a DialogMessage so the listener can dismiss it. showMyAlertDialog inflates a
 * custom layout and configures it from a DialogContent: optional title and buttons, content text
 * and gravity, height, cancelability, window type and whether to show at once. The two showSystem
 * methods use a stock AlertDialog with fixed 确认/取消 labels and show it immediately. Every method
 * returns the Dialog so callers can dismiss it later.
 */
package com.quatetor.appstore.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;

/***
 * 
 * 知识点：
 * 
 * 1、DialogContent的属性：
 * title：标题。
 * contentGravity：描述的gravity，默认居中。
 * content：描述。
 * btPositiveName：确定按钮名称
 * btNegtiveName:取消按钮名称
 * iscancelAble：是否可返回取消
 * isSystemDialog：是否系统弹框
 * isShowNow：是否立即显示
 * dialogHeight：弹框的高度
 * 
 */
public class AlertDialogUtil {

	/***
	 * Dialog实现，可自定义，默认无标题
	 * @param context 上下文
	 * @param dialogContent 弹框内容定义
	 */
	public static Dialog showMyAlertDialog(Context context, DialogContent dialogContent) {
		final Dialog dialog = new Dialog(context, R.style.dialogWithoutBG);
		
		// A null dialogContent falls back to the defaults: no title, empty content, both buttons,
		// not cancelable, shown at once.
		final DialogContent dialContent = dialogContent == null ? new DialogContent() : dialogContent;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_myalert, null);
		
		//设置dialod大小
		dialog.setContentView(view);
		// Attributes are read after setContentView and written back near the end, so the gravity,
		// width and height put on param take effect at setAttributes.
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		param.gravity = Gravity.CENTER;
		int settingWidth = (int) context.getResources().getDimension(R.dimen.myalertdialog_width);
		int settingHeight = (int) context.getResources().getDimension(R.dimen.myalertdialog_height);
		// A positive dialogHeight in pixels replaces the resource height; the default 0 or a
		// negative value keeps myalertdialog_height. Width always comes from the resource.
		if (dialContent.dialogHeight > 0) {
			settingHeight = dialContent.dialogHeight;
		}
		param.width = settingWidth;
		param.height = settingHeight;
		
		//初始化控件
		final Button bt_submit = (Button) view.findViewById(R.id.bt_alertdia_submit);
		final Button bt_cancel = (Button) view.findViewById(R.id.bt_alertdia_cancel);
		RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_dia_myalert_title);
		
		TextView tv_title = (TextView) view.findViewById(R.id.tv_alertdia_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_alertdia_content);
		ImageView iv_deliver = (ImageView) view.findViewById(R.id.iv_alertdia_dilver);
		
		// 是否显示标题
		if (dialContent.title == null) {
			// Only a null title hides the title bar and the divider image; an empty but non-null
			// title still shows them.
			rl_title.setVisibility(View.GONE);
			iv_deliver.setVisibility(View.GONE);
		} else {
			rl_title.setVisibility(View.VISIBLE);
			iv_deliver.setVisibility(View.VISIBLE);
			tv_title.setText(dialContent.title);
		}
		// 是否显示按钮
		if (dialContent.btPositiveName != null) {
			bt_submit.setText(dialContent.btPositiveName);
		} else {
			// A null button name hides that button. With both names null there are no buttons, and
			// the dialog closes only by back press (when iscancelAble is true) or from code.
			bt_submit.setVisibility(View.GONE);
		}
		if (dialContent.btNegtiveName != null) {
			bt_cancel.setText(dialContent.btNegtiveName);
		} else {
			bt_cancel.setVisibility(View.GONE);
		}
		// Captured once here, so changing dialContent.listener after this call does not affect
		// this dialog.
		final DialogBtnOnClickListener listener = dialContent.listener;
		//设置确定监听
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do not dismiss this custom dialog; the listener must call dismiss on
				// message.dialogInterface. With a null listener the buttons do nothing.
				if (listener != null) {
					listener.onSubmit(new DialogMessage(dialog));
				}
			}
		});
		//设置取消监听
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel(new DialogMessage(dialog));
				}
			}
		});
		//设置描述内容
		tv_content.setGravity(dialContent.contentGravity);
		tv_content.setText(dialContent.content);
		//获取焦点
		bt_submit.requestFocus();
		dialog.getWindow().setAttributes(param);
		dialog.setCancelable(dialContent.iscancelAble);
		if (dialContent.isSystemDialog) {
			// TYPE_SYSTEM_ALERT lets the dialog appear without an activity window, which requires
			// the SYSTEM_ALERT_WINDOW permission.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		try {
			// With isShowNow false the dialog is only built and returned, and the caller must call
			// show. A failure in show is printed and the dialog is still returned unshown.
			if (dialContent.isShowNow) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dialog;
	}

	
	/**
	 * 系统alertDialog封装，有确定和取消
	 * @param context 上下文
	 * @param title 标题
	 * @param content 描述
	 * @param listener 按钮监听
	 */
	public static Dialog showSystemAlertDialog(Context context, String title, String content, 
			final DialogBtnOnClickListener listener) {
		// Unlike the custom dialog, AlertDialog buttons dismiss the dialog themselves after the
		// listener runs; with a null listener a click just closes it.
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(content)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onSubmit(new DialogMessage(dialog));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancel(new DialogMessage(dialog));
						}
					}
				}).create();
		alertDialog.show();
		return alertDialog;
	}
	
	/*
	 * 系统alertDialog封装，有确定
	 * @param context 上下文
	 * @param title 标题
	 * @param content 描述
	 * @param listener 按钮监听
	 */
	public static Dialog showSystemSubmitAlertDialog(Context context, String title, String content, 
			final DialogBtnOnClickListener listener) {
		// Only a positive button is set, so the listener's onCancel is never called from this
		// dialog.
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(content)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onSubmit(new DialogMessage(dialog));
						}
					}
				}).create();
		alertDialog.show();
		return alertDialog;
	}
	
	// AlertDialog的点击事件
	public interface DialogBtnOnClickListener {
		/**
		 * Called by every positive button in this class; onCancel is called only by the negative
		 * buttons of showMyAlertDialog and showSystemAlertDialog.
		 */
		public void onSubmit(DialogMessage message);

		public void onCancel(DialogMessage message);
	}

	/**
	 * Options read by showMyAlertDialog. Every field is public and can be set after any
	 * constructor, and constructors leave omitted fields at their defaults; for example,
	 * DialogContent(content, listener) keeps both buttons and no title.
	 */
	public static class DialogContent {
		public String title = null;
		public String content = "";
		public String btPositiveName = "确认";
		public String btNegtiveName = "取消";
		public boolean iscancelAble = false;
		public boolean isSystemDialog = false;
		public boolean isShowNow = true;
		/**
		 * The default 0 makes showMyAlertDialog use the dimension resource height.
		 */
		public int dialogHeight;
		public int contentGravity = Gravity.CENTER;
		public DialogBtnOnClickListener listener;

		public DialogContent() {
		}

		public DialogContent(String content, DialogBtnOnClickListener listener) {
			this.content = content;
			this.listener = listener;
		}

		public DialogContent(String content, boolean iscancelAble, DialogBtnOnClickListener listener) {
			this.content = content;
			this.iscancelAble = iscancelAble;
			this.listener = listener;
		}

		/**
		 * Passing null for either button name here hides that button in showMyAlertDialog.
		 */
		public DialogContent(String content, String btPositiveName, String btNegtiveName, boolean iscancelAble,
				DialogBtnOnClickListener listener) {
			this.content = content;
			this.btPositiveName = btPositiveName;
			this.btNegtiveName = btNegtiveName;
			this.iscancelAble = iscancelAble;
			this.listener = listener;
		}

		public DialogContent(String title, String content, String btPositiveName, String btNegtiveName,
				boolean iscancelAble, boolean isSystemDialog, boolean isShowNow, int dialogHeight, int contentGravity,
				DialogBtnOnClickListener listener) {
			this.title = title;
			this.content = content;
			this.btPositiveName = btPositiveName;
			this.btNegtiveName = btNegtiveName;
			this.iscancelAble = iscancelAble;
			this.isSystemDialog = isSystemDialog;
			this.isShowNow = isShowNow;
			this.dialogHeight = dialogHeight;
			this.contentGravity = contentGravity;
			this.listener = listener;
		}
	}

	/**
	 * Carries the DialogInterface of the clicked dialog; msg is never set by the constructors.
	 */
	public static class DialogMessage {
		public String msg;
		public DialogInterface dialogInterface;

		public DialogMessage() {

		}

		public DialogMessage(DialogInterface dialogInterface) {
			this.dialogInterface = dialogInterface;
		}
	}
}
