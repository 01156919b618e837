/*
 * Runs the second step of a password reset: shows the number verified in step one, sends the new
 * password, then logs in automatically. doNext validates the password and calls
 * ServerUtil.passwordReset. The success callback of that request passes the returned string to
 * ServerUtil.login, and a successful login finishes the screen and may open the collection screen.
 * A failure at either stage shows a toast chosen by its failure code. As in step one, a positive
 * jumpId makes the back key open a dialog offering to stay in the store or leave.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.activity.CollectionActivity;
import com.quatetor.appstore.activity.InitActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.utils.FormatCheckUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;

/**
 * 更改密码（第二步）：设置密码
 *          密码 完成
 */
public class PasswordResetStep2Activity extends BaseActivity implements View.OnClickListener {
	private TextView tvAccount;//账号
	private EditText edtPassword;//密码
	private Button btNext;//完成
	
	/**
	 * Read from the intent extra "username", which step one fills with the verified number; it is
	 * shown on screen and sent with both the reset and the login call. Null if the extra is
	 * absent.
	 */
	private String username;
	/**
	 * -1 when no jumpId extra arrives; above zero enables the back-key dialog, and exactly 10
	 * opens the collection screen after login.
	 */
	private int jumpid=-1;//跳出的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psdresetstep2_user);
		jumpid=getIntent().getIntExtra("jumpId", -1);
		
		initView();
		// initView must run first because initData writes the username into tvAccount.
		initData();
	}
	
	private void initView(){
		edtPassword=(EditText)findView(R.id.edt_password);
		tvAccount=(TextView)findView(R.id.tv_account);
		btNext=(Button)findView(R.id.bt_next);
		btNext.setOnClickListener(this);
	}
	
	private void initData(){
		if (getIntent()!=null) {
			this.username = getIntent().getStringExtra("username");
		}
		tvAccount.setText(username);
		LogUtil.d("PasswordResetStep2Activity username="+username);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			doNext();
			break;
		default:
			break;
		}
	}
	
	private void doNext() {
		// Trimmed before the format check, so leading or trailing spaces never become part of the
		// new password.
		String password = edtPassword.getText().toString().trim();
		if (!FormatCheckUtil.checkPasswordFormat(this, password))
			return;
		
		// Nothing further happens here; the rest of the flow continues in httpCallbackPSDreset.
		ServerUtil.passwordReset(username, password, httpCallbackPSDreset);
	}
	
	private IHttpCallback<String> httpCallbackPSDreset = new IHttpCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity, "密码重置成功，正在自动登录中", Toast.LENGTH_LONG);
			
			// The login uses the string the server returned for the reset, not the text typed into
			// the password field.
			String regisPassword = result;
			ServerUtil.login(username, regisPassword, httpCallbackLogin);
		}
		
		@Override
		public void onFailed(int failCode, Throwable t, String strMsg) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
		}
		
		@Override
		public void onError(int failCode) {
			// Each code maps to a toast; codes without their own case fall to the generic
			// reset-failure message.
			switch (failCode) {
			case ServerUtil.CODE_FAIL_SERVER_CLOSE:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_ILLEGAL:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(activity, "密码重置失败", Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_RETURNMSG_ERROR://服务器端异常或服务器端关闭
				CustomerToast.showToast(activity, "密码重置失败", Toast.LENGTH_LONG);
				break;
			default:
				CustomerToast.showToast(activity, "密码重置失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};
	
	private IHttpCallback<User> httpCallbackLogin = new IHttpCallback<User>() {
		
		@Override
		public void onSuccess(User result) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity, "登录成功", Toast.LENGTH_LONG);
			
			// Only jumpId 10 opens the collection screen, passing the id on; for any other value
			// the screen just closes.
			if(jumpid == 10) {
				Intent intent = new Intent(activity, CollectionActivity.class);
				intent.putExtra("jumpId", jumpid);
				startActivity(intent);
			}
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
			// The reset has already succeeded here, so every login failure except server-closed
			// and illegal-request tells the user the password changed but the login did not.
			switch (failCode) {
			case ServerUtil.CODE_FAIL_SERVER_CLOSE:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL_ILLEGAL:
				CustomerToast.showToast(activity, getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(activity, "密码重置成功；登录失败", Toast.LENGTH_LONG);
				break;
			case ServerUtil.FAIL_ACCOUNTORPWD_WRONG: 
				CustomerToast.showToast(activity, "密码重置成功；登录失败", Toast.LENGTH_LONG);
				break;
			default:
				CustomerToast.showToast(activity, "密码重置成功；登录失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	/**由外部跳转进入时，按返回键弹出提示框*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as step one: a back key-down with jumpid above zero is consumed and replaced
		// by the stay-or-leave dialog.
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
				// Staying opens the home screen if both JumpManager flags are set, else
				// InitActivity; both dialog choices dismiss the dialog and finish this screen.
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
