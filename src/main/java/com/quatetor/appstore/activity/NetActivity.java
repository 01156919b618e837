/*
 * Shows whether Wi-Fi and the Wi-Fi hotspot are on, and a QR code that encodes the app's download
 * URL. onCreate starts a server request for the remote app info, then builds the views with a
 * first QR bitmap. On success the callback stores the URL and posts message 1, and the handler
 * redraws the QR code. Clicking either row opens the matching settings screen and records the
 * choice in type. onStart and onStop bracket an "A007" tracking record that is pushed along with
 * type.
 */
package com.quatetor.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.RemoteApp;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.RemoteNode;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.QRCodeUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.wifihelp.WifiApEnabler;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 网络信息
 */
public class NetActivity extends BaseActivity implements OnClickListener,
		OnFocusChangeListener {
		/**
		 * Holds the QR bitmap on screen; each generation replaces it.
		 */
		Bitmap bm ;
	/** 标记是哪种方式 1wifi,2热点 */
	private int type = 0;
	/** 应用下载地址 */
	String appUrl = "";
	private FrameLayout wifiId_fl;
	private ImageView wifiTips;
	private FrameLayout wifiApId_fl;
	private ImageView wifiApTips;
	private TextView tv_con_wifiTextView, tv_con_hoTextView;
	private ImageView net_qrcode;
	/** Wi-Fi管理类，来管理Wi-Fi网络的连接 */
	private WifiManager mWifiManager;
	private WifiApEnabler mWifiApEnabler;
	/**
	 * Kept so onDestroy can cancel the request if it is still running.
	 */
	private RequestHandle requestHandle;

    /**
     * Shared by both focus animations: setAttributs reconfigures it, so each caller must set
     * attributes before calling createAnimation.
     */
    private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	/**
	 * Created on the thread that builds the activity, so message 1 runs there and only after
	 * onCreate, including initView, has finished and net_qrcode is set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			{
				Log.i("NetActivity", "下载连接地址==" + appUrl);
				
			// Size is 180dp in pixels passed through sizeAdapt; at density 2.0 that is 360px
			// before adaptation.
			bm = QRCodeUtil.createQRImage(appUrl,
						CommonUtil.sizeAdapt(CommonUtil.dip2px(NetActivity.this,180),NetActivity.this),
						CommonUtil.sizeAdapt(CommonUtil.dip2px(NetActivity.this,180),NetActivity.this), null);
			net_qrcode.setImageBitmap(bm);
			break;
		}
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net);
		// The request starts before any view exists; its result reaches the views only through the
		// handler.
		getAppRemoteApp();
		initView();
		// The same status check runs again in onResume.
		if (mWifiManager.isWifiEnabled()) {
			tv_con_wifiTextView.setText("已连接");

		} else {
			tv_con_wifiTextView.setText("未连接");
		}
		if (isWifiApEnabled()) {
			tv_con_hoTextView.setText("已连接");

		} else {
			tv_con_hoTextView.setText("未连接");
		}
	}

	// 动画增大
	private void showOnFocusAnimation(FrameLayout view) {
		// bringToFront lets the enlarged frame draw over its neighbour instead of being clipped
		// behind it.
		view.bringToFront();
        // Grows the frame from 1.0 to 1.16 in both axes over 100 ms.
        animEffect.setAttributs(1.0f,1.16f,1.0f,1.16f,100);
        Animation mScaleAnimation = animEffect.createAnimation();
        mScaleAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(mScaleAnimation);
	}

	// 动画减小
	private void showLooseFocusAinimation(FrameLayout view) {
        animEffect.setAttributs(1.0366f,1.0f,1.0366f,1.0f,0);
        Animation mScaleAnimation1 = animEffect.createAnimation();
        view.startAnimation(mScaleAnimation1);
	}

	private void initView() {
		RelativeLayout wifiId_rl = (RelativeLayout) findViewById(R.id.wifiId_rl);
		RelativeLayout wifiApId_rl = (RelativeLayout) findViewById(R.id.wifiApId_rl);
		wifiId_fl = (FrameLayout) findViewById(R.id.wifiId_fl);
		wifiApId_fl = (FrameLayout) findViewById(R.id.wifiApId_fl);
		tv_con_wifiTextView = (TextView) findViewById(R.id.tv_connection_wifi);
		tv_con_hoTextView = (TextView) findViewById(R.id.tv_connection_hot);
		net_qrcode = (ImageView) findViewById(R.id.net_qrcode);
		// 获取系统的Wi-Fi管理服务.
		mWifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		// 注册点击事件
		wifiId_rl.setOnClickListener(this);
		wifiApId_rl.setOnClickListener(this);
		// 注册焦点监听
		wifiId_rl.setOnFocusChangeListener(this);
		wifiApId_rl.setOnFocusChangeListener(this);

		wifiTips = (ImageView) findViewById(R.id.wifi_tips);
		wifiApTips = (ImageView) findViewById(R.id.wifiap_tips);
		// 返回一个Bitmap，动态生成。
		bm = QRCodeUtil
				.createQRImage(appUrl, CommonUtil.dip2px(this, 160), CommonUtil.dip2px(this, 160), null);

		// This first bitmap is made at a plain 160dp before the server reply arrives; message 1
		// later replaces it with the 180dp adapted one.
		net_qrcode.setImageBitmap(bm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// type records the row clicked last (1 Wi-Fi, 2 hotspot) and is reported in onStop; it
		// stays 0 if neither row was clicked.
		case R.id.wifiId_rl:
			// 点击之后，进入Wi-Fi设置界面.
			type = 1;
			Intent i = new Intent(NetActivity.this,
					WifiNetworkActivity.class);
			startActivity(i);
			break;
		case R.id.wifiApId_rl:
			type = 2;
			Intent ii = new Intent(NetActivity.this,
					WirelessActivity.class);
			startActivity(ii);
			break;
		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus lands on the RelativeLayout rows, but the tip image and scaling apply to the inner
		// FrameLayout of the same row.
		switch (v.getId()) {
		case R.id.wifiId_rl:
			if (hasFocus) {
				wifiTips.setVisibility(View.VISIBLE);
				showOnFocusAnimation(wifiId_fl);
			} else {
				wifiTips.setVisibility(View.GONE);
				showLooseFocusAinimation(wifiId_fl);
			}
			break;
		case R.id.wifiApId_rl:
			if (hasFocus) {
				wifiApTips.setVisibility(View.VISIBLE);
				showOnFocusAnimation(wifiApId_fl);
			} else {
				wifiApTips.setVisibility(View.GONE);
				showLooseFocusAinimation(wifiApId_fl);
			}
			break;
		default:
			break;
		}
	}

	// 获取远程APP信息
	private void getAppRemoteApp() {
		// A null result, a failure and an error all show the same server error toast, and the
		// first QR bitmap stays in place.
		IHttpCallback<RemoteApp> callback = new IHttpCallback<RemoteApp>() {
			@Override
			public void onSuccess(RemoteApp result) {
				if (result != null) {
					RemoteApp s = (RemoteApp) result;
					appUrl = s.getAppDownUrl();
					handler.sendEmptyMessage(1);

				} else {
					CustomerToast.showToast(activity,
							getStringResourse(R.string.servernet_error));
				}
			}

			@Override
			public void onFailed(int failCode, Throwable throwable, String msg) {
				CustomerToast.showToast(activity,
						getStringResourse(R.string.servernet_error));
			}

			@Override
			public void onError(int id) {
				CustomerToast.showToast(activity,
						getStringResourse(R.string.servernet_error));
			}
		};
		requestHandle = ServerUtil.getAppRemoteApp(callback);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh UUID starts a new "A007" track on every start; onStop reads this track back, so
		// it depends on onStart having run first.
		DataController.getInstance().setActionCode("A007", UUID.randomUUID().toString());

	}

	@Override
	protected void onStop() {

		// Copies the ids and start time of the current "A007" track into a node, ends it at the
		// current time, and pushes it before super.onStop.
		RemoteNode node = new RemoteNode();
		node.setActionId(DataController.getInstance().getActionTrack("A007").getActionCode());
		node.setActionFromId(DataController.getInstance().getActionTrack("A007").getActionFromCode());
		node.setFromId(DataController.getInstance().getActionTrack("A007").getActionFromId());
		node.setCurrId(DataController.getInstance().getActionTrack("A007").getActionId());
		node.setStart(DataController.getInstance().getActionTrack("A007").getActionStartTime());
		node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
		node.setType(type);
		DataController.getInstance().push("A007", node);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here picks up changes made in the Wi-Fi or hotspot screen opened from
		// onClick.
		if (mWifiManager.isWifiEnabled()) {
			tv_con_wifiTextView.setText("已连接");

		} else {
			tv_con_wifiTextView.setText("未连接");
		}
		if (isWifiApEnabled()) {
			tv_con_hoTextView.setText("已连接");

		} else {
			tv_con_hoTextView.setText("未连接");
		}
	}

	public boolean isWifiApEnabled() {
		try {
			// isWifiApEnabled is not part of WifiManager's public API, so it is found by
			// reflection.
			Method method = mWifiManager.getClass().getMethod("isWifiApEnabled"); // 反射获得该方法
			method.setAccessible(true); // 设置访问权限
			return (Boolean) method.invoke(mWifiManager); // 返回调用结果

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any lookup, access or invocation failure is logged and treated as disabled, so the
		// hotspot row then shows not connected.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending request; the true argument allows interrupting one already running.
		if (requestHandle != null) requestHandle.cancel(true);
		clearMemorry();
	}

	private void clearMemorry(){
		// Removes this activity from the application's list by its simple class name, then
		// requests garbage collection and logs free memory.
		MyApplication.getApp().removeActivityByName(this.getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(this.getClass().getSimpleName()+" clearMemorry over "+ SystemUtil.getFreeMemorry());
	}
}
