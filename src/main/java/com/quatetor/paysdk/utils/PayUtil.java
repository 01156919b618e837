package com.quatetor.paysdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quatetor.paysdk.R;
import com.quatetor.paysdk.listener.IPayCallBack;
import com.quatetor.paysdk.model.Company;
import com.quatetor.paysdk.model.Order;
import com.quatetor.paysdk.model.PayLink;
import com.quatetor.paysdk.model.PayOrderModel;
import com.quatetor.paysdk.widgets.CustomDialog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付SDK入口：init(Company) 后调用 pay(context, order, callBack)。
 * pay shows the pay-type dialog; the chosen type creates the order on the server and shows its QR
 * code dialog, which polls the order state and tells the callback the outcome.
 */
public class PayUtil {

	private static final String TAG = "com.quatetor.paysdk";

	// 服务器返回成功
	private static final String CODE_SUCCESS = "000001";

	private static PayUtil payUtil;

	public IPayCallBack callBack;
	public String cpKey;
	public PayOrderModel curPayOrder;

	private String companyNo;
	private Gson gson = new Gson();

	private PayUtil() {
	}

	public static synchronized PayUtil getInstance() {
		if (payUtil == null) {
			payUtil = new PayUtil();
		}
		return payUtil;
	}

	public void init(Company company) {
		this.companyNo = company.getCompanyNo();
		this.cpKey = company.getCpKey();
	}

	/**
	 * 发起支付。Bad order parameters or no network are shown and reported through onError at once.
	 */
	public void pay(final Context context, final Order order, IPayCallBack callBack) {
		this.callBack = callBack;
		Log.d(TAG, "pay " + order);
		if (order == null || order.hasErrorParams()) {
			showError(context, ErrorCode.CODE_PARAM_ERROR, "Pay params error " + order);
			return;
		}
		if (!HttpUtil.isNetConnected(context)) {
			showError(context, ErrorCode.CODE_NET_DISCONNECT, "Network is not connected");
			return;
		}
		CustomDialog.showPayTypeSelectDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder(context, order, v.getId() == R.id.apliy ? "alipay" : "wechat");
			}
		});
	}

	/**
	 * 创建订单，成功后显示支付二维码
	 *
	 * @param payMethod alipay 或 wechat
	 */
	private void createOrder(final Context context, Order order, final String payMethod) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("companyNo", companyNo);
		params.put("cporderno", order.getOrderNo());
		params.put("buycount", String.valueOf(order.getProductNum()));
		params.put("chargingpoint", order.getChargingpoint());
		params.put("amount", String.valueOf(order.getTotalPrice()));
		params.put("payMethod", payMethod);
		params.put("sign", HttpUtil.getSign(params, cpKey));

		CustomDialog.showLoadingDialog(context);
		// The request runs on a thread of its own, so the loading dialog shows meanwhile; the
		// outcome is shown on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultCode;
				PayLink payLink = null;
				try {
					payLink = gson.fromJson(HttpUtil.postSync(HttpUtil.CREATE_ORDER_URL, params), PayLink.class);
					if (payLink == null || payLink.getResultCode() == null) {
						resultCode = ErrorCode.CODE_RCODE_RETURNMSGERROR;
					} else if (CODE_SUCCESS.equals(payLink.getResultCode())) {
						resultCode = payLink.getMsg() == null ? ErrorCode.CODE_RCODE_RETURNMSGERROR : CODE_SUCCESS;
					} else if (ErrorCode.containsErrorCode(payLink.getResultCode())) {
						resultCode = payLink.getResultCode();
					} else {
						resultCode = ErrorCode.CODE_RCODE_RETURNMSGERROR;
					}
				} catch (IOException e) {
					Log.e(TAG, "createOrder", e);
					resultCode = ErrorCode.CODE_RCODE_FAILCONNECTSERVER;
				} catch (JsonParseException e) {
					Log.e(TAG, "createOrder", e);
					resultCode = ErrorCode.CODE_RCODE_RETURNMSGERROR;
				}
				final String code = resultCode;
				final PayLink link = payLink;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						CustomDialog.dismissLoadingDialog();

						if (CODE_SUCCESS.equals(code)) {
							curPayOrder = link.getMsg();
							CustomDialog.showPayDialog(context, curPayOrder, payMethod, cpKey);
						} else {
							showError(context, code, "Create order failed by resultCode=" + code);
						}
					}
				});
			}
		}, "paysdk-order").start();
	}

	/**
	 * 同步查询订单状态，并更新curPayOrder
	 *
	 * @param flag 0 轮询或查询，1 用户退出支付
	 * @return 订单状态 (e.g. "2" 待支付, "7" 支付成功), or 000201 no network, 000210 connect failed,
	 *         000211 bad reply, 000212 server returned an error
	 */
	public String getPayResultByMyOrderNo(Context context, String orderno, String cpAccount, String cpKey, int flag) {
		if (!HttpUtil.isNetConnected(context)) {
			return ErrorCode.CODE_NET_DISCONNECT;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderno", orderno);
		params.put("cpAccount", cpAccount);
		params.put("flag", String.valueOf(flag));
		params.put("sign", HttpUtil.getSign(params, cpKey));

		PayLink payLink;
		try {
			payLink = gson.fromJson(HttpUtil.postSync(HttpUtil.QUERY_ORDER_URL, params), PayLink.class);
		} catch (IOException e) {
			Log.e(TAG, "getPayResultByMyOrderNo", e);
			return ErrorCode.CODE_PAYSTATE_FAILCONNECTSERVER;
		} catch (JsonParseException e) {
			Log.e(TAG, "getPayResultByMyOrderNo", e);
			return ErrorCode.CODE_PAYSTATE_RETURNMSGERROR;
		}
		if (payLink == null || payLink.getResultCode() == null) {
			return ErrorCode.CODE_PAYSTATE_RETURNMSGERROR;
		}
		if (!CODE_SUCCESS.equals(payLink.getResultCode()) || payLink.getMsg() == null) {
			Log.d(TAG, "getPayResultByMyOrderNo resultCode=" + payLink.getResultCode());
			return ErrorCode.CODE_PAYSTATE_RETURNERROR;
		}
		curPayOrder = payLink.getMsg();
		return String.valueOf(curPayOrder.getOrderstates());
	}

	private void showError(Context context, String errorCode, String msg) {
		ErrorCode.showErrorDialog(context, errorCode, null);
		if (callBack != null) {
			callBack.onError(errorCode, msg);
		}
	}

}
