package com.quatetor.appstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.widgets.MyListView2Wifi;
import com.quatetor.appstore.wifihelp.AccessPoint;
import com.quatetor.appstore.wifihelp.DialogHelper;
import com.quatetor.appstore.wifihelp.MyDialog;
import com.quatetor.appstore.wifihelp.WifiListAdapter;
import com.quatetor.appstore.wifihelp.WifiManagerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi 列表：扫描、选择、连接。Saved networks are listed from the configuration, merged with the
 * scan results and sorted by AccessPoint.compareTo; the connection state follows the system
 * broadcasts.
 */
public class WifiNetworkActivity extends NetBaseActivity {

	private final static String TAG = "WifiNetworkActivity";

	/**
	 * SSID the user last chose to connect to. AccessPoint.refresh keeps its "正在…" summary.
	 */
	public static String selectConnectSSID;

	private WifiManager mWifiManager;
	private MyListView2Wifi lvWifi;
	private TextView txtHint;
	private Button btnOpen;
	private WifiListAdapter adapter;
	private List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
	private WifiInfo mLastInfo;
	private NetworkInfo.DetailedState mLastState;
	private DialogHelper dialogHelper;
	private MyDialog connectDialog;
	private IntentFilter mFilter;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_network);
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		dialogHelper = new DialogHelper(this);
		initView();

		mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
	}

	private void initView() {
		txtHint = (TextView) findViewById(R.id.tv_wifi_hint);
		btnOpen = (Button) findViewById(R.id.btn_wifi_open);
		lvWifi = (MyListView2Wifi) findViewById(R.id.lv_wifi);
		adapter = new WifiListAdapter(this, accessPoints);
		lvWifi.setAdapter(adapter);
		lvWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onAccessPointClick((AccessPoint) adapter.getItem(position));
			}
		});
		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWifiManager.setWifiEnabled(true);
				updateWifiState(WifiManager.WIFI_STATE_ENABLING);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mReceiver, mFilter);
		updateWifiState(mWifiManager.getWifiState());
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogHelper.dismissFragmentDialog();
		if (connectDialog != null && connectDialog.isShowing()) {
			connectDialog.dismiss();
		}
		MyApplication.getApp().removeActivityByName(TAG, false);
	}

	private void handleEvent(Intent intent) {
		String action = intent.getAction();
		LogUtil.d(TAG, "handleEvent " + action);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			updateWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			updateAccessPoints();
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			updateConnectionState(info != null ? info.getDetailedState() : null);
			updateAccessPoints();
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			if (state != null) {
				updateConnectionState(WifiInfo.getDetailedStateOf(state));
			}
			if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManagerUtils.ERROR_AUTHENTICATING) {
				showHint("密码错误，连接失败");
			}
		}
	}

	private void updateWifiState(int state) {
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLED:
			btnOpen.setVisibility(View.GONE);
			txtHint.setText("正在扫描...");
			mWifiManager.startScan();
			updateAccessPoints();
			lvWifi.requestFocus();
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			txtHint.setText("正在打开WLAN...");
			break;
		default:
			// 关闭中、已关闭或未知：清空列表，提供打开按钮
			txtHint.setText("WLAN已关闭");
			accessPoints = new ArrayList<AccessPoint>();
			adapter.updateDatas(accessPoints);
			btnOpen.setVisibility(View.VISIBLE);
			btnOpen.requestFocus();
			break;
		}
	}

	private void updateAccessPoints() {
		if (!mWifiManager.isWifiEnabled()) {
			return;
		}
		List<AccessPoint> list = new ArrayList<AccessPoint>();
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				AccessPoint ap = new AccessPoint(this, config);
				ap.update(mLastInfo, mLastState);
				list.add(ap);
			}
		}
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Hidden and ad-hoc networks are not listed.
				if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
					continue;
				}
				boolean found = false;
				for (AccessPoint ap : list) {
					if (ap.update(result)) {
						found = true;
					}
				}
				if (!found) {
					list.add(new AccessPoint(this, result));
				}
			}
		}
		Collections.sort(list);
		accessPoints = list;
		adapter.updateDatas(accessPoints);
		txtHint.setText(list.isEmpty() ? "未找到可用的无线网络" : "");
	}

	private void updateConnectionState(NetworkInfo.DetailedState state) {
		if (!mWifiManager.isWifiEnabled()) {
			return;
		}
		mLastInfo = mWifiManager.getConnectionInfo();
		if (state != null) {
			mLastState = state;
		}
		for (AccessPoint ap : accessPoints) {
			ap.update(mLastInfo, mLastState);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Open network: connect at once. Saved network: connect or forget it. Otherwise ask for the
	 * password first.
	 */
	private void onAccessPointClick(final AccessPoint ap) {
		if (ap == null) {
			return;
		}
		selectConnectSSID = ap.ssid;
		if (ap.networkId != -1) {
			connectDialog = dialogHelper.showDialog(ap.ssid, "连接", "忽略此网络", 0, true,
					R.layout.dialog_wifi_connect, true, new MyDialog.ButtonClickEvent() {
						@Override
						public void onConfirmButtonClick() {
							WifiManagerUtils.connect(mWifiManager, ap.networkId, newListener("连接失败"));
						}

						@Override
						public void onCancleButtonClick() {
							WifiManagerUtils.forget(mWifiManager, ap.networkId, newListener("操作失败"));
						}

						@Override
						public void onBack() {
						}
					});
			connectDialog.findViewById(R.id.edt_wifi_password).setVisibility(View.GONE);
		} else if (ap.security == AccessPoint.SECURITY_NONE) {
			ap.generateOpenNetworkConfig();
			WifiManagerUtils.connect(mWifiManager, ap.getConfig(), newListener("连接失败"));
		} else if (ap.security == AccessPoint.SECURITY_EAP) {
			showHint("暂不支持该加密方式");
		} else {
			showPasswordDialog(ap);
		}
	}

	private void showPasswordDialog(final AccessPoint ap) {
		connectDialog = dialogHelper.showDialog(ap.ssid, "连接", "取消", 0, true,
				R.layout.dialog_wifi_connect, false, new MyDialog.ButtonClickEvent() {
					@Override
					public void onConfirmButtonClick() {
						EditText edtPwd = (EditText) connectDialog.findViewById(R.id.edt_wifi_password);
						String pwd = edtPwd.getText().toString();
						// WPA 密码至少8位，WEP 不能为空
						if (pwd.length() < (ap.security == AccessPoint.SECURITY_PSK ? 8 : 1)) {
							showHint("请输入正确的密码");
							return;
						}
						connectDialog.dismiss();
						WifiManagerUtils.connect(mWifiManager, getConfig(ap, pwd), newListener("连接失败"));
					}

					@Override
					public void onCancleButtonClick() {
						connectDialog.dismiss();
					}

					@Override
					public void onBack() {
					}
				});
		connectDialog.findViewById(R.id.edt_wifi_password).requestFocus();
	}

	/**
	 * Config for a WEP or PSK network with the quoted SSID. A hex key of full length is used as
	 * it is, any other key is quoted.
	 */
	private WifiConfiguration getConfig(AccessPoint ap, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = AccessPoint.convertToQuotedString(ap.ssid);
		if (ap.security == AccessPoint.SECURITY_WEP) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			int length = pwd.length();
			if ((length == 10 || length == 26 || length == 58) && pwd.matches("[0-9A-Fa-f]*")) {
				config.wepKeys[0] = pwd;
			} else {
				config.wepKeys[0] = AccessPoint.convertToQuotedString(pwd);
			}
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (pwd.matches("[0-9A-Fa-f]{64}")) {
				config.preSharedKey = pwd;
			} else {
				config.preSharedKey = AccessPoint.convertToQuotedString(pwd);
			}
		}
		return config;
	}

	private Object newListener(final String failText) {
		return WifiManagerUtils.newActionListenerProxy(WifiNetworkActivity.class.getClassLoader(),
				new WifiManagerUtils.ActionNativeListener() {
					@Override
					public void onSuccess() {
						LogUtil.d(TAG, "wifi action success");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateAccessPoints();
							}
						});
					}

					@Override
					public void onFailure(int reason) {
						LogUtil.d(TAG, "wifi action failed, reason=" + reason);
						showHint(failText);
					}
				});
	}

	private void showHint(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				DialogHelper hint = new DialogHelper(WifiNetworkActivity.this, text, false, false);
				hint.showFragmentDialog();
				hint.setDuration(2000);
			}
		});
	}
}
