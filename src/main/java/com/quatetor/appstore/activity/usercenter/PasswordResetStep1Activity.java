/*
 * Runs the first step of a password reset: the user enters a phone number, requests a verification
 * code and submits it for checking. getVerificationCode sends the request and disables the code
 * button. A successful send starts a 60-second countdown that timeUpdateHandler drives, one tick
 * per second. The fields account, timeLeft and ticking are static, so a new instance of this
 * screen takes over an unfinished countdown and the number it was started for. doNext validates
 * both inputs, checks the code on the server, and on success opens step two with the number and
 * jumpId.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.utils.FormatCheckUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;

/**
 * 更改密码（第一步）：检验身份
 *          手机号 验证码 下一步
 */
public class PasswordResetStep1Activity extends BaseActivity implements View.OnClickListener {
	
	private Button btGetCode;
	private Button btNext;
	private EditText edtAccount; 
	private EditText edtVserificationCode; 
	/**
	 * Static, so the number used for a code request outlives this instance; initData restores it
	 * while a countdown runs and clears it once timeLeft has reached zero.
	 */
	private static String account;
	
	/**
	 * Messages are posted with MSG_UPDATETIME but the handler switches on WHAT_MSG_UPDATETIME, so
	 * the two values must stay equal for the countdown to tick.
	 */
	private static final int MSG_UPDATETIME = 60;
	private static final int WHAT_MSG_UPDATETIME = 60;//验证码倒计时刷新
	/**
	 * Seconds left before another code may be requested, zero when idle; static so a reopened
	 * screen resumes the count.
	 */
	private static int timeLeft = 0;
	/**
	 * initData removes this handler's pending ticks before posting its own, so only the newest
	 * screen's handler keeps a chain going.
	 */
	private static Handler ticking;//倒计时所用的handler，后开的页面接手
	/**
	 * -1 when the intent has no jumpId extra; any value above zero makes the back key open the
	 * stay-or-leave dialog, and the value is forwarded to step two.
	 */
	private int jumpid=-1;//跳出的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psdresetstep1_user);
		jumpid=getIntent().getIntExtra("jumpId", -1);
		
		// initView must run first because initData writes to the views it looks up.
		initView();
		initData();
	}
	
	private void initView(){
		edtAccount=(EditText)findView(R.id.edt_account);
		edtVserificationCode=(EditText)findView(R.id.edt_verificationcode);
		btGetCode=(Button)findView(R.id.bt_getcode);
		btNext=(Button)findView(R.id.bt_next);
		btGetCode.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}
	
	private void initData(){
		if (ticking!=null) {
			ticking.removeMessages(MSG_UPDATETIME);
		}
		ticking = timeUpdateHandler;
		// An immediate tick brings the button in line with the inherited timeLeft: from 0 it goes
		// to -1, is clamped to 0 and the button is enabled; from 35 it becomes 34 and the chain
		// continues every second.
		timeUpdateHandler.sendMessageDelayed(timeUpdateHandler.obtainMessage(MSG_UPDATETIME), 0);
		if (!TextUtils.isEmpty(account)) {
			// The tick posted above has not run yet, so this reads timeLeft before its decrement;
			// with no countdown left, the remembered number is dropped and the field is set empty.
			if (timeLeft<=0) {
				account = "";
			}
			edtAccount.setText(account);
			btGetCode.requestFocus();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_getcode://获取验证码
			getVerificationCode();
			break;
		case R.id.bt_next:
			doNext();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each tick takes one second off timeLeft and reschedules itself only while time remains; at
	 * zero it stops rescheduling and re-enables the button.
	 */
	Handler timeUpdateHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_MSG_UPDATETIME:
            	timeLeft-- ;
    			// Starting from 60 set in onSuccess, the first tick one second later shows 重新获取59,
    			// and the sixtieth tick, about 60 seconds after success, reaches 0 and re-enables
    			// the button.
    			if (timeLeft<=0) {
    				timeLeft = 0;
    				btGetCode.setText("获取验证码");
    				btGetCode.setClickable(true);
    				btGetCode.setEnabled(true);
    			}else {
    				btGetCode.setClickable(false);
    				btGetCode.setEnabled(false);
    				btGetCode.setText("重新获取"+timeLeft);
    				timeUpdateHandler.sendMessageDelayed(timeUpdateHandler.obtainMessage(MSG_UPDATETIME), 1000);
    			}
    			break;
            }
        };
    };
	
	private void getVerificationCode() {
		// Stored in the static field so a screen reopened during the countdown can show the same
		// number.
		account = edtAccount.getText().toString().trim();
		if (!FormatCheckUtil.checkTelNoFormat(this, account))
			return;
		
		//密码重置
		showLoadingDialog();
		ServerUtil.getPsdResetVerifyCode(account, httpCallbackGetVerify);
		// The button stays disabled while the request is out; onFailed and onError re-enable it,
		// and onSuccess leaves it to the countdown.
		btGetCode.setClickable(false);
		btGetCode.setEnabled(false);
	}
	
	private IHttpCallback httpCallbackGetVerify = new IHttpCallback() {
		
		@Override
		public void onSuccess(Object result) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity, "验证码发送成功", Toast.LENGTH_LONG);
			// A chain is started only when none is running; with timeLeft above zero ticks are
			// already being posted, and a second chain would count down twice as fast.
			if (timeLeft<=0) {
				timeLeft = 60;
				timeUpdateHandler.sendMessageDelayed(timeUpdateHandler.obtainMessage(MSG_UPDATETIME), 1000);
			}
			
		}
		
		@Override
		public void onFailed(int code, Throwable t, String strMsg) {
			disMissLoadingDialog();
			btGetCode.setClickable(true);
			btGetCode.setEnabled(true);
			CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
		}
		
		@Override
		public void onError(int failCode) {
			disMissLoadingDialog();
			btGetCode.setClickable(true);
			btGetCode.setEnabled(true);
			//重新获取验证码
			switch (failCode) {
			case ServerUtil.CODE_FAIL_SERVER_CLOSE:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_ILLEGAL:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(activity, "验证码发送失败", Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_RETURNMSG_ERROR://服务器端异常或服务器端关闭
				CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
				break;
			case ServerUtil.FAIL_SENDVERIFYMSG:
				CustomerToast.showToast(activity, "短信发送失败，请检查手机号或稍后再试", Toast.LENGTH_LONG);
				break;
			case ServerUtil.FAIL_USERNOT_EXISTS:
				CustomerToast.showToast(activity, "用户不存在", Toast.LENGTH_LONG);
				break;
			default:
				CustomerToast.showToast(activity, "验证码发送失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};

	private void doNext() {
		account = edtAccount.getText().toString().trim();
		if (!FormatCheckUtil.checkTelNoFormat(this, account))
			return;
		
		String code = edtVserificationCode.getText().toString().trim();
		if (!FormatCheckUtil.checkVerificationCode(this, code)) {
			return;
		}
		
		// parseInt throws NumberFormatException on non-digit or overlong text, so this depends on
		// checkVerificationCode rejecting such input.
		int vcode = Integer.parseInt(code);
		ServerUtil.checkVerifyCode(account, vcode, httpCallbackCheckVerifyCode);
		showLoadingDialog();
		
	}
	
	private IHttpCallback httpCallbackCheckVerifyCode = new IHttpCallback() {
		
		@Override
		public void onSuccess(Object result) {
			disMissLoadingDialog();
			
			// Step two receives the number verified here as username, plus the same jumpId so its
			// back-key behaviour matches.
			Intent intent = new Intent(activity, PasswordResetStep2Activity.class);
			intent.putExtra("username", account);
			intent.putExtra("jumpId", jumpid);
			startActivity(intent);
			// LoginActivity is removed through the application's removeActivityByName and this
			// screen finishes, leaving step two on top.
			MyApplication.getApp().removeActivityByName(LoginActivity.class.getSimpleName(),true);
			finish();
		}
		
		@Override
		public void onFailed(int failCode, Throwable t, String strMsg) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
		}
		
		@Override
		public void onError(int failCode) {
			disMissLoadingDialog();
			switch (failCode) {
			case ServerUtil.CODE_FAIL_SERVER_CLOSE:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_ILLEGAL:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(activity, "验证码验证失败", Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_RETURNMSG_ERROR://服务器端异常或服务器端关闭
				CustomerToast.showToast(activity, "验证码验证失败", Toast.LENGTH_LONG);
				break;
			case ServerUtil.FAIL_VERIFYERROR:
				CustomerToast.showToast(activity, "用户名或验证码错误", Toast.LENGTH_LONG);
				break;
			case ServerUtil.FAIL_VERIFY_OUTDATE:
				CustomerToast.showToast(activity, "验证码已过期", Toast.LENGTH_LONG);
				break;
			default:
				CustomerToast.showToast(activity, "验证码验证失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};

	
	/**由外部跳转进入时，按返回键弹出提示框*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down while jumpid is above zero is intercepted; returning true consumes
		// it so the default back handling is skipped, and every other key goes to the base class.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			if (jumpid>0) {
				showOutJumpBackDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**跳转退出：提示框*/
	private void showOutJumpBackDialog() {
		AlertDialogUtil.DialogContent dialogContent=new AlertDialogUtil.DialogContent("是否留在应用商城？", "留在商城", "返        回", true,new AlertDialogUtil.DialogBtnOnClickListener() {
			@Override
			public void onSubmit(AlertDialogUtil.DialogMessage msg) {
				// The home screen is opened only when both JumpManager flags are set; otherwise
				// InitActivity is started.
				if (JumpManager.isOutJumpMainDataOK&&JumpManager.isOutJumpSycinfoDataOk) {
					startActivity(new Intent(activity, MainActivity.class));//跳转到首页
				}else{
					startActivity(new Intent(activity, InitActivity.class));
				}
				if (msg!=null&&msg.dialogInterface!=null) {
					msg.dialogInterface.dismiss();
				}
				finish();
			}
			// Both buttons dismiss the dialog and finish this screen; they differ only in whether
			// a store screen is opened first.
			@Override
			public void onCancel(AlertDialogUtil.DialogMessage msg) {
				if (msg!=null&&msg.dialogInterface!=null) {
					msg.dialogInterface.dismiss();
				}
				finish();
			}
		});
		AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemorry();
	}
	
	/**
	 * Run from onDestroy: deregisters this screen by simple name from the application, calls
	 * SystemUtil.GC and logs the free memory reported afterwards.
	 */
	private void clearMemorry(){
		MyApplication.getApp().removeActivityByName(getClass().getSimpleName(),true);
		SystemUtil.GC();
		LogUtil.d(getClass().getSimpleName()+" clearMemorry over "+SystemUtil.getFreeMemorry());
	}
	
}
