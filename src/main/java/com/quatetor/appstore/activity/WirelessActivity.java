/*
 * Lets the user switch a Wi-Fi hotspot on or off and edit its name and password. onCreate runs
 * initView, init and initData in that order. Views must exist before init hands txtHint to
 * WifiApEnabler, and init loads the system hotspot config that initData reads. The static
 * stateIsOpen flag drives the panel, fields and buttons through initViewState, and onStart
 * reapplies it after each return. The hotspot name and password are saved under two preference
 * keys and restored as field text. Text edits run validate, which enables Save only for a usable
 * form.
 */
package com.quatetor.appstore.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.net.utils.NetSharedPreferencesHelper;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.wifihelp.ListItemInput;
import com.quatetor.appstore.wifihelp.WifiApEnabler;
import com.quatetor.appstore.wifihelp.WifiManagerUtils;

/**
 * Both listener interfaces lead to validate, so typing or a selection re-checks the form.
 */
public class WirelessActivity extends NetBaseActivity implements TextWatcher, AdapterView.OnItemSelectedListener {

	private final static String TAG = "WirelessActivity";

	/**
	 * First holds the system's current hotspot config, then the config built from the form by
	 * getConfig.
	 */
	private WifiConfiguration mWifiConfig = null;
	private WifiManager mWifiManager;
	/**
	 * Null or empty means Wi-Fi tethering is unavailable, and mWifiApEnabler then stays null.
	 */
	private String[] mWifiRegexs;
	private final static int INVALID = -1;
	private ListItemInput liiName, liiPasswd;

	private final static int WIFI_TETHERING = 0;
	/**
	 * Stays INVALID until startProvisioningIfNecessary stores a choice, and startTethering acts
	 * only on WIFI_TETHERING.
	 */
	private int mTetherChoice = INVALID;
	private Button btnSave, btnCancel;
	private WifiApEnabler mWifiApEnabler;
	/**
	 * Static, so the on/off state outlives this activity and is reapplied in onStart.
	 */
	public static boolean stateIsOpen = false;
	private RelativeLayout rl_panel;
	private TextView txtHint;

	private final String APNameKey = "AP_Name_Key";
	private final String APPwdKey = "AP_Pwd_Key";
	private ToggleButton controlWireless;
	private RelativeLayout rlWireLessSwitch;
	/**
	 * Time of the last accepted switch toggle, used for the 4-second debounce in setApOnOrOff.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_wireless_new);
		initView();
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mWifiRegexs = WifiManagerUtils.getTetherableWifiRegexs(cm);
		boolean isWifiAvailable = mWifiRegexs != null && mWifiRegexs.length != 0;

		if (isWifiAvailable) {
			// The enabler reports power changes and button availability back through these two
			// callbacks.
			mWifiApEnabler = new WifiApEnabler(context, txtHint, new PowerSwitchListener() {

				public void switchPower(boolean isOn) {
					switchPowerInit(isOn);
				}

				public void setSwitchEnable(boolean isEnable) {
					setSwitchEnableInit(isEnable);
				}
			});
			initWifiTethering();
		}
	}

	/**
	 * Shows the form panel and makes both fields editable and focusable when on, and hides and
	 * locks them when off. It ends by enabling or disabling Save and Cancel to match.
	 */
	private void initViewState(boolean isEnable) {
		stateIsOpen = isEnable;
		controlWireless.setChecked(isEnable);
		if (isEnable) {
			rl_panel.setVisibility(View.VISIBLE);
			liiName.setItemTextColor(getResources().getColor(R.color.gray));
			liiPasswd.setItemTextColor(getResources().getColor(R.color.gray));
			liiName.setEnabled(true);
			liiName.getEditText().setEnabled(true);
			liiPasswd.setEnabled(true);
			liiPasswd.getEditText().setEnabled(true);
			/** 电视点击行 重定向焦点 **/
			liiName.setFocusable(true);
			liiName.getEditText().setFocusable(true);
			liiPasswd.setFocusable(true);
			liiPasswd.getEditText().setFocusable(true);
		} else {
			rl_panel.setVisibility(View.GONE);
			liiName.setItemTextColor(getResources().getColor(R.color.gray));
			liiPasswd.setItemTextColor(getResources().getColor(R.color.gray));
			liiName.setEnabled(false);
			liiName.getEditText().setEnabled(false);
			liiPasswd.setEnabled(false);
			liiPasswd.getEditText().setEnabled(false);
			liiName.setFocusable(false);
			liiName.getEditText().setFocusable(false);
			liiPasswd.setFocusable(false);
			liiPasswd.getEditText().setFocusable(false);
		}
		setSwitchEnableInit(isEnable);
	}

	private void initView() {

		rl_panel = (RelativeLayout) findViewById(R.id.rl_panel);
		rlWireLessSwitch = (RelativeLayout) findViewById(R.id.rl_wireless_switch);

		liiName = (ListItemInput) findViewById(R.id.lii_account);
		// Restores the saved hotspot name, or a fixed default when none is stored.
		String name = NetSharedPreferencesHelper.getString(context, APNameKey, "www.appstore.example");
		liiName.setTextRight(name);
		liiPasswd = (ListItemInput) findViewById(R.id.lii_pwd);
		btnSave = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		txtHint = (TextView) findView(R.id.txt_title_wireless_hint);
		liiPasswd.setItemHint(getResources().getString(R.string.txt_input_passwd_hint));
		controlWireless = (ToggleButton) findViewById(R.id.wireless_toggleButton);
		rlWireLessSwitch.setOnFocusChangeListener(imageFocusChangeListener);
		// Starts focus on the switch row so that remote-control navigation begins there.
		rlWireLessSwitch.requestFocus();
		Log.i("tag", "isWifiOpened()111:" + DataCenter.getInstance().isWifiOpened());
		rlWireLessSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("tag", "isWifiOpened()222:" + DataCenter.getInstance().isWifiOpened());
				// When Wi-Fi is reported open, a confirmation popup comes first, and its confirm
				// button runs setApOnOrOff.
				if (DataCenter.getInstance().isWifiOpened()) {
					showConfimPop();
				} else {
					setApOnOrOff();
				}
			}
		});
	}

	private void setApOnOrOff() {
		long now = System.currentTimeMillis();
		// With clicks at 0 ms and 3000 ms, the second is rejected and lastClickTime stays 0. A
		// click at 4000 ms passes, because 4000 is not under 4000.
		if (now - lastClickTime < 4000) {
			CustomerToast.showToast(context, getResources().getString(R.string.double_open_too_fast));
			return;
		}
		lastClickTime = now;
		LogUtil.d(TAG, "ap open ...");

		if (!stateIsOpen) {

			// Turning on updates the views first, then writes the form config, then asks the
			// enabler to start the hotspot.
			initViewState(true);
			switchSoftApState();
			startProvisioningIfNecessary(WIFI_TETHERING);
		} else {
			initViewState(false);
			if (mWifiApEnabler != null)
				mWifiApEnabler.setSoftapEnabled(false);
		}
	}

	private void initData() {
		// Null when tethering is unavailable or the system returned no config, and stateIsOpen
		// then keeps its value.
		if (mWifiConfig != null) {
			// 13: WIFI_AP_STATE_ENABLED
			if (WifiManagerUtils.getWifiApState(mWifiManager) == 13)
				stateIsOpen = true;
			else
				stateIsOpen = false;

			liiPasswd.setTextRight(mWifiConfig.preSharedKey);
			liiPasswd.setVisibility(View.VISIBLE);

		}

		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mWifiApEnabler != null) {
					// Saving raises the enabler's restart flag before the form config is applied.
					mWifiApEnabler.wifiApStateIsRestart = true;
				}
				switchSoftApState();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		liiName.getEditText().addTextChangedListener(this);
		liiPasswd.getEditText().addTextChangedListener(this);

		// The stored password replaces the one taken from the system config above. The default has
		// eight characters, which passes validate's minimum.
		String passwdStr = NetSharedPreferencesHelper.getString(context, APPwdKey, "00000000");
		liiPasswd.setTextRight(passwdStr);
		controlWireless.setChecked(stateIsOpen);
	}

	private void switchSoftApState() {
		mWifiConfig = getConfig();
		// Only the name is saved here. getConfig saves the password, and only when it is
		// non-empty.
		NetSharedPreferencesHelper.putString(context, APNameKey, liiName.getTextRight().toString());
		if (mWifiConfig != null) {
			mWifiConfig.hiddenSSID = false;

			LogUtil.d("WifiAPSettings----------Dialoglistener---->getWifiApState:"
					+ WifiManagerUtils.getWifiApState(mWifiManager) + ",WIFI_AP_STATE_ENABLED:13");
			// 13: WIFI_AP_STATE_ENABLED，已开启时先关闭再用新配置开启
			if (WifiManagerUtils.getWifiApState(mWifiManager) == 13) {
				WifiManagerUtils.setWifiApEnabled(mWifiManager, null, false);
				WifiManagerUtils.setWifiApEnabled(mWifiManager, mWifiConfig, true);
			} else {
				WifiManagerUtils.setWifiApConfiguration(mWifiManager, mWifiConfig);
			}
		} else {
			LogUtil.d("WifiAPSettings--------switchSoftApState------>mWifiConfig == null");
		}

	}

	private void switchPowerInit(boolean isOn) {

		if (isOn) {
			initViewState(false);
		} else {
			initViewState(true);
		}
	}

	/**
	 * Enables Save and Cancel with white text when true, or disables them with gray text when
	 * false. Both buttons always change together.
	 */
	private void setSwitchEnableInit(boolean isRestart) {

		if (isRestart) {
			btnSave.setEnabled(isRestart);
			btnCancel.setEnabled(isRestart);
			btnSave.setFocusable(isRestart);
			btnCancel.setFocusable(isRestart);
			btnSave.setTextColor(getResources().getColor(R.color.white));
			btnCancel.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnSave.setEnabled(false);
			btnCancel.setEnabled(false);
			btnSave.setFocusable(false);
			btnCancel.setFocusable(false);
			btnSave.setTextColor(getResources().getColor(R.color.gray));
			btnCancel.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	private void initWifiTethering() {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// Captures the system's current hotspot config for initData to read.
		mWifiConfig = WifiManagerUtils.getWifiApConfiguration(mWifiManager);
		
	}

	/**
	 * Records the tethering choice and starts tethering at once.
	 */
	private void startProvisioningIfNecessary(int choice) {
		mTetherChoice = choice;

		LogUtil.d("WifiAPSettings----------11---->else:");

		startTethering();

	}

	private void startTethering() {
		LogUtil.d("WifiAPSettings----------startTethering---->mTetherChoice:" + mTetherChoice + ",WIFI_TETHERING:" + WIFI_TETHERING);
		switch (mTetherChoice) {
		case WIFI_TETHERING:

			// Rebuilds the config from the form so that the hotspot starts with the name and
			// password on screen.
			mWifiConfig = getConfig();
			if (mWifiConfig != null) {
				mWifiConfig.hiddenSSID = false;
			}
			
			if (mWifiApEnabler != null)
				mWifiApEnabler.setSoftapEnabled(true, mWifiConfig);
			
			

			break;
		}
	}

	/**
	 * 验证表单
	 */
	private void validate() {
		// When closed, Save stays disabled. When open, it needs a non-empty name and a password of
		// at least 8 characters, the WPA2 passphrase minimum. "abc1234" keeps Save off, and
		// "abc12345" turns it on.
		if (!stateIsOpen) {
			btnSave.setEnabled(false);
			btnSave.setFocusable(false);
			btnSave.setTextColor(getResources().getColor(R.color.gray));
		} else {
			if ((liiName != null && liiName.getTextRight().length() == 0) || (liiPasswd.getTextRight().length() < 8)) {
				btnSave.setEnabled(false);
				btnSave.setFocusable(false);
				btnSave.setTextColor(getResources().getColor(R.color.gray));
			} else {
				btnSave.setTextColor(getResources().getColor(R.color.white));
				btnSave.setEnabled(true);
				btnSave.setFocusable(true);
			}
		}
	}

	public WifiConfiguration getConfig() {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID is the raw field text, with no added quotes.
		config.SSID = liiName.getTextRight().toString();
		LogUtil.d("WifiApDialog----------getConfig---->config.SSID:" + config.SSID);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		// A non-empty password gives a protected network with that key, which is also saved. An
		// empty one gives an open network and leaves the saved password unchanged.
		if (liiPasswd.getTextRight().toString().length() != 0) {
			// 4: WPA2_PSK
			config.allowedKeyManagement.set(4);
			String pwd = liiPasswd.getTextRight().toString();
			config.preSharedKey = pwd;
			NetSharedPreferencesHelper.putString(context, APPwdKey, pwd);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reapplies the static state because it may have changed while this activity was stopped.
		initViewState(stateIsOpen);
		if (mWifiApEnabler != null) {
			mWifiApEnabler.resume();
		}
	}

	@Override
	public void onStop() {
		if (mWifiApEnabler != null) {
			// Pauses the enabler before the superclass stops, mirroring the resume in onStart.
			mWifiApEnabler.pause();
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void showConfimPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.connect_ap_confim, null);
		// Popup size is 520×300 dp converted to pixels and then scaled by CommonUtil.sizeAdapt.
		final PopupWindow mPopupWindow = new PopupWindow(view,
				CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 520), this),
				CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 300), this));

		Button connectap_sure = (Button) view.findViewById(R.id.connectap_sure);
		Button connectap_cancel = (Button) view.findViewById(R.id.connectap_cancel);
		connectap_sure.requestFocus();
		connectap_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				setApOnOrOff();
			}

		});
		connectap_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}

		});
		// Focusable so the popup's buttons receive remote-control key events.
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		if (rlWireLessSwitch != null) {
			mPopupWindow.showAtLocation(rlWireLessSwitch, Gravity.CENTER, 0, 0);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window while the popup is shown, and the dismiss listener below
		// restores full opacity.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		validate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		validate();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Implemented in init so WifiApEnabler can drive the switch state and the Save and Cancel
	 * availability.
	 */
	public interface PowerSwitchListener {
		public void switchPower(boolean isOn);

		public void setSwitchEnable(boolean isRestart);
	}

	/**
	 * Set as a field initializer, so it exists before initView attaches it. It swaps the switch
	 * row's background to show focus.
	 */
	private View.OnFocusChangeListener imageFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View view, boolean b) {
			switch (view.getId()) {
			case R.id.rl_wireless_switch: {
				if (b) {
					rlWireLessSwitch.setBackgroundResource(R.drawable.bg_edt_focus);
				} else {
					rlWireLessSwitch.setBackgroundResource(R.drawable.bg_edt_nor);
				}
			}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemorry();
	}

	private void clearMemorry() {
		// Removes this activity from the application's activity registry by its simple class name,
		// then requests garbage collection and logs the free memory.
		MyApplication.getApp().removeActivityByName(this.getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(this.getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
	}
}
