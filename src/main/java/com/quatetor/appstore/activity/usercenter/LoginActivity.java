/*
 * Logs in with an account that must pass the phone-number format check and a password, and offers
 * buttons for registration and password reset. The "jumpId" extra (default -1) is kept in jumpid
 * and forwarded to those screens. After a successful login a value of 10 opens CollectionActivity.
 * Any positive value makes Back show a dialog that leads to MainActivity or InitActivity. The
 * login request handle is kept so onDestroy can cancel a pending request.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.loopj.android.http.RequestHandle;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button btLogin, btToRegister, btForgetpassword;
	private EditText edtAccount, edtPassword;

	private ImageView ivHead;
	/**
	 * Handle of the latest login request, cancelled in onDestroy if still set.
	 */
	private RequestHandle requestHandle;
	private String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_user);
		// Overrides the field's -1 initializer, which runs at construction before onCreate. It is
		// read before initView, so the click handlers already see the real value.
		jumpid = getIntent().getIntExtra("jumpId", -1);
		initView();
		initData();
	}

	private void initView() {
		ivHead = (ImageView) findView(R.id.iv_userhead);
		edtAccount = (EditText) findView(R.id.edt_account);
		edtPassword = (EditText) findView(R.id.edt_password);
		btLogin = (Button) findView(R.id.bt_login);
		btToRegister = (Button) findView(R.id.bt_register);
		btForgetpassword = (Button) findView(R.id.bt_forgetpassword);

		btLogin.setOnClickListener(this);
		btToRegister.setOnClickListener(this);
		btForgetpassword.setOnClickListener(this);
	}

	private void initData() {
		// When a "username" extra is passed, the account is prefilled and focus moves to the
		// password. A null or empty extra leaves both fields blank.
		username = getIntent().getStringExtra("username");
		if (!TextUtils.isEmpty(username)) {
			edtAccount.setText(username);
			edtPassword.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forgetpassword:
			Intent intentForgetpassword = new Intent(this,
					PasswordResetStep1Activity.class);
			// Passes jumpid on, so the reset and register flows keep the same origin.
			intentForgetpassword.putExtra("jumpId", jumpid);
			startActivity(intentForgetpassword);
			break;
		case R.id.bt_login:
			doLogin();
			break;
		case R.id.bt_register:
			Intent intent = new Intent(this, RegisterStep1Activity.class);
			intent.putExtra("jumpId", jumpid);
			startActivity(intent);
			break;
		}
	}

	// 登陆操作
	private IHttpCallback<User> httpCallback = new IHttpCallback<User>() {

		@Override
		public void onSuccess(User user) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity, "登录成功", Toast.LENGTH_LONG);

			if (jumpid == 10) {// 从我的收藏跳转过来
				Intent intent = new Intent(activity, CollectionActivity.class);
				intent.putExtra("jumpId", jumpid);
				startActivity(intent);

			}

			// Reached on every success, whether or not CollectionActivity was started.
			finish();
		}

		@Override
		public void onError(int failCode) {
			disMissLoadingDialog();
			// Fail codes not listed dismiss the dialog without a toast.
			switch (failCode) {
			case ServerUtil.CODE_FAIL_SERVER_CLOSE:
				CustomerToast.showToast(activity,
						getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
				break;
			case ServerUtil.FAIL_ACCOUNTORPWD_WRONG:
				CustomerToast.showToast(activity, "用户名或密码错误", Toast.LENGTH_LONG);
				break;
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(activity, "登录失败", Toast.LENGTH_LONG);
				break;

			case ServerUtil.CODE_FAIL_ILLEGAL:
				CustomerToast.showToast(activity,
						getStringResourse(R.string.request_illegal), Toast.LENGTH_LONG);
				break;
			}
		}

		@Override
		public void onFailed(int failCode, Throwable error, String content) {
			disMissLoadingDialog();
			CustomerToast.showToast(activity,
					context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
		}
	};
	/**
	 * Declared after the callback that reads it. Instance fields are all initialized at
	 * construction, so the order does not matter.
	 */
	private int jumpid = -1;
	private void doLogin() {
		String account = edtAccount.getText().toString().trim();
		String password = edtPassword.getText().toString().trim();
		// 检查账号，账号合格后再检查密码
		if (FormatCheckUtil.checkTelNoFormat(this, account)
				&& FormatCheckUtil.checkPasswordFormat(this, password)) {
			showLoadingDialog();
			// Reached only when both format checks pass. The account is checked first, and the &&
			// skips the password check when the account fails. Each login replaces requestHandle,
			// so only the latest request can be cancelled.
			requestHandle = ServerUtil.login(account, password, httpCallback);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Any positive jumpid, including 10, intercepts Back. A jumpid of -1 or 0 falls
			// through to the default Back behaviour.
			if (jumpid > 0) {// 可能是外部应用跳转
				showOutJumpBackDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showOutJumpBackDialog() {
		AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("是否留在应用商城？",
				"留在商城", "返        回", true, new AlertDialogUtil.DialogBtnOnClickListener() {

					@Override
					public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
						// MainActivity opens only when both JumpManager flags are true; otherwise
						// InitActivity opens. Either dialog button finishes this activity.
						if (JumpManager.isOutJumpMainDataOK
								&& JumpManager.isOutJumpSycinfoDataOk) {
							startActivity(new Intent(activity,
									MainActivity.class));
						} else {
							startActivity(new Intent(activity,
									InitActivity.class));
						}

						// The dialog message and its interface are null-checked before dismiss.
						if (dialogMessage != null
								&& dialogMessage.dialogInterface != null) {
							dialogMessage.dialogInterface.dismiss();
						}
						finish();
					}

					@Override
					public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
						if (dialogMessage != null
								&& dialogMessage.dialogInterface != null) {
							dialogMessage.dialogInterface.dismiss();
						}
						finish();
					}
				});

		AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
	}

	@Override
	protected void onDestroy() {
		if (requestHandle != null) {
			// The cancel runs before super.onDestroy.
			requestHandle.cancel(true);
		}
		super.onDestroy();
		clearMemorry();
	}
	
	private void clearMemorry() {
		// Same cleanup as in the edit screen: removes this activity by simple class name, requests
		// garbage collection and logs the free memory.
		MyApplication.getApp().removeActivityByName(
				getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(getClass().getSimpleName() + " clearMemorry over "
				+ SystemUtil.getFreeMemorry());
	}
}
