/*
 * Lets a logged-in user edit nickname, gender and head image, then submits them with
 * ServerUtil.userEdit. On creation it reads the cached User from DataCenter to fill the form, or
 * shows a toast and finishes when there is none. The gender choice lives in isFeMale and is
 * changed by clicks, focus changes and D-pad keys, all through setCheckedSex. A head image picked
 * in SelectHeadImgActivity returns through onActivityResult and replaces iconid and iconurl. A
 * successful edit triggers a second login with the stored credentials, and only that login's
 * success reloads the user, marks the account state changed and finishes.
 */
package com.quatetor.appstore.activity.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.BaseActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料填写页面
 */
public class AccountEditActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

	private Button btSubmit, btCancel;
	private EditText edtNickName;

	private ImageView ivHead;
	private ImageView ivFemale, ivMale;
	/**  女人，男人选择按钮，头像  */
	private RelativeLayout rlFemale, rlMale, rl_userhead;

	/**  是否是女  */
	private boolean isFeMale = true;

	private User user;
	private TextView tvFemale, tvMale;

	/**
	 * Head image id sent with the edit request. It starts as the cached user's id and is replaced
	 * by onActivityResult.
	 */
	private long iconid = 0;
	/**
	 * Used only to display the chosen head image. The edit request sends iconid, not this URL.
	 */
	private String iconurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermsgedit);
		// Must follow initView, because initData calls setCheckedSex and setText on views that
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		ivHead = (ImageView) findView(R.id.iv_userhead);
		rl_userhead = (RelativeLayout) findView(R.id.rl_userhead);
		edtNickName = (EditText) findView(R.id.edt_nickname);

		rlFemale = (RelativeLayout) findView(R.id.rl_female);
		rlMale = (RelativeLayout) findView(R.id.rl_male);
		btSubmit = (Button) findView(R.id.bt_submit);
		btCancel = (Button) findView(R.id.bt_cancel);

		rlFemale.setOnClickListener(this);
		rlMale.setOnClickListener(this);

		// With focus listeners, moving D-pad focus onto a gender option selects it without a
		// click.
		rlFemale.setOnFocusChangeListener(this);
		rlMale.setOnFocusChangeListener(this);
		btSubmit.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		rl_userhead.setOnClickListener(this);

		// Key listeners handle D-pad moves between the nickname field, the gender options and the
		// buttons; see onKey.
		btSubmit.setOnKeyListener(this);
		btCancel.setOnKeyListener(this);
		rl_userhead.setOnKeyListener(this);
		edtNickName.setOnKeyListener(this);

		ivFemale = (ImageView) findView(R.id.iv_female);
		ivMale = (ImageView) findView(R.id.iv_male);
		tvFemale = (TextView) findView(R.id.tv_female);
		tvMale = (TextView) findView(R.id.tv_male);

		// D-pad navigation starts from the submit button.
		btSubmit.requestFocus();
	}

	private void initData() {
		user = DataCenter.getInstance().getUser();

		if (user != null) {
			// A gender string of "0" selects female. Any other value selects male.
			setCheckedSex(user.getGender().equals("0"));

			iconid = user.getIcoId();
			iconurl = user.getHttpIconUrl();

			edtNickName.setText(user.getNickName());
			ImageLoader.getInstance().displayImage(user.getHttpIconUrl(),
					ivHead, DisplayImageOptionUtil.getInstance()
							.getNoCacheOptions());
		} else {
			CustomerToast.showToast(activity,"请先注册账号");
			// Without a cached user there is nothing to edit, and doSumit reads
			// user.getUserName().
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_userhead:
			Intent intent = new Intent(activity, SelectHeadImgActivity.class);
			// Request code 99 is not checked on return; onActivityResult tests only the result
			// code.
			startActivityForResult(intent, 99);
			break;

		case R.id.rl_female:
			setCheckedSex(true);
			break;
		case R.id.rl_male:
			setCheckedSex(false);
			break;
		case R.id.bt_submit:
			doSumit();
			break;
		case R.id.bt_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is not consulted, so any focus change on a gender option selects it.
		switch (v.getId()) {
		case R.id.rl_female:
			setCheckedSex(true);
			break;
		case R.id.rl_male:
			setCheckedSex(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns true only for the handled ACTION_DOWN D-pad keys, which consumes them.
		// Everything else returns false, so default focus movement and text input continue.
		switch (v.getId()) {
		case R.id.rl_userhead:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Right from the head image jumps to submit.
					btSubmit.requestFocus();
					return true;
				default:
					break;
				}
			}
			break;
		case R.id.edt_nickname:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Down from the nickname goes to whichever gender option is selected. Calling
					// setCheckedSex again reapplies the checked styling to it.
					if (isFeMale) {
						rlFemale.requestFocus();
					} else {
						rlMale.requestFocus();
					}
					setCheckedSex(isFeMale);
					return true;
				default:
					break;
				}
			}
			break;
		case R.id.bt_submit:
		case R.id.bt_cancel:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				// Up from either button returns to the selected gender option, in the same way as
				// Down from the nickname.
				case KeyEvent.KEYCODE_DPAD_UP:
					if (isFeMale) {
						rlFemale.requestFocus();
					} else {
						rlMale.requestFocus();
					}
					setCheckedSex(isFeMale);
					return true;
				default:
					break;
				}
			}
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 with data means an image was picked. A missing "iconid" extra gives 0,
		// widened to the long field.
		if (resultCode == 100 && data != null) {// 头像选择成功
			iconid = data.getIntExtra("iconid", 0);
			iconurl = data.getStringExtra("iconurl");
			ImageLoader.getInstance().displayImage(iconurl, ivHead,
					DisplayImageOptionUtil.getInstance().getNoCacheOptions());
		}
	}

	// 用户提交资料
	private void doSumit() {
		// Trimmed first, so a nickname of only spaces such as "   " counts as empty and is
		// rejected with a toast.
		String nickName = edtNickName.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			CustomerToast.showToast(this,"昵称不能为空");
		} else {
			showLoadingDialog();
			// Gender is sent as 0 for female and 1 for male.
			ServerUtil.userEdit(user.getUserName(), nickName, isFeMale ? 0 : 1,
					iconid, httpCallback);
		}
	}

	/**
	 * The only place isFeMale changes. Both options are restyled each time, so exactly one shows
	 * the checked icon and white text.
	 */
	private void setCheckedSex(boolean isCheckedFemale) {
		isFeMale = isCheckedFemale;
		if (isFeMale) {
			ivFemale.setImageResource(R.drawable.icon_female_checked);
			ivMale.setImageResource(R.drawable.icon_male_norml);
			tvFemale.setTextColor(Color.WHITE);
			tvMale.setTextColor(getResources().getColor(
					R.color.textcolor_usersex_normal));
		} else {
			ivFemale.setImageResource(R.drawable.icon_female_norml);
			ivMale.setImageResource(R.drawable.icon_male_checked);
			tvFemale.setTextColor(getResources().getColor(
					R.color.textcolor_usersex_normal));
			tvMale.setTextColor(Color.WHITE);
		}
	}
	/**
	 * Callback for the edit request. On success the loading dialog stays up, because the nested
	 * login callback dismisses it.
	 */
	private IHttpCallback httpCallback = new IHttpCallback() {

		@Override
		public void onSuccess(Object result) {
			// 提交ok，重新自动登陆获取用户信息
			IHttpCallback<User> httpCallback = new IHttpCallback<User>() {
				@Override
				public void onSuccess(User user) {
					disMissLoadingDialog();
					CustomerToast.showToast(activity, "修改成功", Toast.LENGTH_LONG);
					DataCenter.getInstance().setAccountStateChange(true);
					// Refreshes the field from DataCenter before initData, so the form is refilled
					// from the user returned by the second login.
					AccountEditActivity.this.user = DataCenter.getInstance().getUser();
					initData();
					finish();
				}

				@Override
				public void onError(int failCode) {
					disMissLoadingDialog();
					CustomerToast.showToast(activity, "修改失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onFailed(int failCode, Throwable error,
						String content) {
					disMissLoadingDialog();
					CustomerToast.showToast(activity,
							context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
				}

			};
			// Second request using the cached username and password. Its callback alone shows the
			// result and finishes the activity.
			ServerUtil.login(user.getUserName(), user.getPassword(),
					httpCallback);
		}

		@Override
		public void onError(int failCode) {
			disMissLoadingDialog();

			// Fail codes not listed here dismiss the dialog but show no toast.
			switch (failCode) {
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(activity, "修改资料失败", Toast.LENGTH_LONG);
				break;

			case ServerUtil.CODE_FAIL_SERVER_CLOSE:
				CustomerToast.showToast(activity,
						getStringResourse(R.string.request_serverclose), Toast.LENGTH_LONG);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemorry();
	}
	
	private void clearMemorry() {
		// Removes this activity by simple class name, requests garbage collection and logs the
		// free memory.
		MyApplication.getApp().removeActivityByName(
				getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(getClass().getSimpleName() + " clearMemorry over "
				+ SystemUtil.getFreeMemorry());
	}

}
