/*
 * Polls the server for one order's payment result on a timer, and shows a result dialog once the
 * state is final or the total time runs out. A single shared instance drives a Handler.
 * startChecking records the start time and posts the first check after the first delay. Each check
 * that returns "1" or "2" posts the next one after the interval. stopChecking clears the order,
 * the start time and any pending check.
 */
package com.quatetor.paysdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quatetor.paysdk.model.InitConfigInfo;
import com.quatetor.paysdk.model.PayOrderModel;
import com.quatetor.paysdk.widgets.CustomDialog;
import com.quatetor.paysdk.widgets.CustomToast;

public class PayStateCheckManager {
	private static PayStateCheckManager checkManager;
	public static InitConfigInfo initConfigInfo = new InitConfigInfo();
	private static final int WHAT_CHECK = 11;
	/**
	 * This is overwritten on every getInstance call, so toasts and dialogs use the most recently
	 * passed context.
	 */
	private static Context context;
	private long begintime = 0;
	private PayOrderModel orderModel;
	/**
	 * Holds the last polled state. Neither startChecking nor stopChecking resets it, so the
	 * timeout branch shows the latest poll's result.
	 */
	String orderstate = "-1";

	public static PayStateCheckManager getInstance(Context mContext) {
		context = mContext;
		if (checkManager == null) {
			checkManager = new PayStateCheckManager();
		}
		return checkManager;
	}

	private PayStateCheckManager() {
	}

	public void startChecking(PayOrderModel orderModel) {
		this.orderModel = orderModel;
		begintime = System.currentTimeMillis();
		checkHandler.removeMessages(WHAT_CHECK);
		Log.i("PayStateCheck", "PayStateCheck startChecking begintime=" + begintime + " orderModel is null？" + (orderModel == null));
		Message stepMessage = checkHandler.obtainMessage(WHAT_CHECK);
		checkHandler.sendMessageDelayed(stepMessage, initConfigInfo.getFirstDelay());
	}
	/**
	 * Keeps begintime, so the total time still counts from the original start, and waits the
	 * interval instead of the first delay.
	 */
	public void reStartChecking(PayOrderModel orderModel) {
		this.orderModel = orderModel;
		checkHandler.removeMessages(WHAT_CHECK);
		Log.i("PayStateCheck", "PayStateCheck startChecking begintime=" + begintime + " orderModel is null？" + (orderModel == null));
		Message stepMessage = checkHandler.obtainMessage(WHAT_CHECK);
		checkHandler.sendMessageDelayed(stepMessage, initConfigInfo.getIntervalTime());
	}
	


	public void stopChecking() {
		Log.i("PayStateCheck", "PayStateCheck stopChecking time=" + System.currentTimeMillis());
		orderModel = null;
		begintime = 0;
		checkHandler.removeMessages(WHAT_CHECK);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * calls getInstance, and checkPayResult runs there too.
	 */
	private Handler checkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_CHECK:
				Log.i("PayStateCheck", "PayStateCheck handler istimeEnough=" + isTimeEnough());
				if(!isTimeEnough()){
					orderstate = checkPayResult();
					if(orderstate.equals("1") || orderstate.equals("2")){
						Message stepMessage = checkHandler.obtainMessage(WHAT_CHECK);
						checkHandler.sendMessageDelayed(stepMessage, initConfigInfo.getIntervalTime());
					}else if(orderstate.equals(ErrorCode.CODE_NET_DISCONNECT)){
						CustomToast.ShowSystemLongToast(context, "网络未连接");
					}else{
						// Uses PayUtil's current order, and falls back to the order given to
						// startChecking when PayUtil has none.
						PayOrderModel resultModel = PayUtil.getInstance().curPayOrder;
						CustomDialog.showPayResultDialogByOrderState(context, orderstate, resultModel == null?orderModel:resultModel);
						stopChecking();
					}
				}else{//停止轮询该订单
					if(!HttpUtil.isNetConnected(context)){//判断网络
						CustomToast.ShowSystemLongToast(context, "网络未连接");
					}
					PayOrderModel resultModel = PayUtil.getInstance().curPayOrder;
					CustomDialog.showPayResultDialogByOrderState(context, orderstate, resultModel == null?orderModel:resultModel);
					stopChecking();
				}
				break;

			default:
				break;
			}

		}
	};

	/** 计算是否已经达到支付的最大时间。 */
	private boolean isTimeEnough() {
		// Example: with totalTime 60000 and begintime 1000, a check at 61000 gives 60000 >= 60000,
		// so time is up. After stopChecking, begintime is 0, so any later check takes the timeout
		// branch.
		return (System.currentTimeMillis() - begintime) >= initConfigInfo.getTotalTime();
	}

	/** 查询订单支付结果 */
	private String checkPayResult() {
		PayUtil payUtil = PayUtil.getInstance();
		if (orderModel != null) {
			String resultInfo = payUtil.getPayResultByMyOrderNo(context,orderModel.getOrderno(),
					orderModel.getCpAccount(), PayUtil.getInstance().cpKey, 0);
			return resultInfo;
		} else {
			// "-1" is not "1" or "2", so it falls into the final-state branch and shows a dialog.
			return "-1";
		}
	}
}
