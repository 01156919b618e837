/*
 * Turns the SDK's six-digit error and order-state codes into the text shown to users, and opens a
 * payment-failed dialog with that text. A static map is filled once when the class loads.
 * getErrorMsgShow reads the map, containsErrorCode tests whether a code is in it, and
 * showErrorDialog passes the looked-up text and the order to CustomDialog.
 */
package com.quatetor.paysdk.utils;

import android.content.Context;
import android.util.Log;

import com.quatetor.paysdk.model.PayOrderModel;
import com.quatetor.paysdk.widgets.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode {

	private static final String TAG = "com.quatetor.paysdk";
	
	/**
	 * Codes are looked up by exact string equality, so leading zeros matter: "200" does not match
	 * "000200".
	 */
	public static final String CODE_PARAM_ERROR = "000200";//传入参数错误
	public static final String CODE_NET_DISCONNECT = "000201";//网络未连接
	public static final String CODE_RCODE_FAILCONNECTSERVER = "000202";//连接服务器失败
	public static final String CODE_RCODE_RETURNMSGERROR = "000203";//服务器返回数据有问题
	
	public static final String CODE_RCODE_FAIL002 = "000002";
	public static final String CODE_RCODE_FAIL003 = "000003";
	public static final String CODE_RCODE_FAIL004 = "000004";
	public static final String CODE_RCODE_FAIL005 = "000005";
	public static final String CODE_RCODE_FAIL006 = "000006";
	public static final String CODE_RCODE_FAIL007 = "000007";
	public static final String CODE_RCODE_FAIL008 = "000008";
	public static final String CODE_RCODE_FAIL009 = "000009";
	
	/**
	 * The numbering skips 000213 and 000220 to 000226, so those codes have no map entry and
	 * produce empty text.
	 */
	public static final String CODE_PAYSTATE_FAILCONNECTSERVER = "000210";//连接服务器失败
	public static final String CODE_PAYSTATE_RETURNMSGERROR = "000211";//服务器返回数据有问题
	public static final String CODE_PAYSTATE_RETURNERROR = "000212";//服务器返回错误
	public static final String CODE_PAYSTATE_PAYFAIL = "000214";//支付失败
	public static final String CODE_PAYSTATE_PAYFAILRETURNPCFAIL = "000215";//支付失败，返回PC失败
	public static final String CODE_PAYSTATE_PAYFAILRETURNPCSUCC = "000216";//支付失败，返回PC成功
	public static final String CODE_PAYSTATE_NEWCREATE = "000217";//新创建的订单
	public static final String CODE_PAYSTATE_USING = "000218";//订单待支付
	public static final String CODE_PAYSTATE_EXPIRE = "000219";//订单超过有效期
	
	public static final String CODE_PAYSTATE_CANCELL_PAY = "000227";//放弃了支付
	public static final String CODE_PAYSTATE_REFUND_SUCC = "000228";//退款成功
	public static final String CODE_PAYSTATE_REFUND_FAIL = "000229";//退款失败
	
	
	/**
	 * Every value has the same form, so the shown text is only the code inside a label; for
	 * example, 000214 becomes (错误码:000214).
	 */
	private static Map<String, String> errorMap = new HashMap<String, String>();
	private static String space = " ";

	static{
		errorMap.put(CODE_PARAM_ERROR, "(错误码:" + CODE_PARAM_ERROR +")");
		errorMap.put(CODE_NET_DISCONNECT, "(错误码:" + CODE_NET_DISCONNECT +")");
		errorMap.put(CODE_RCODE_FAILCONNECTSERVER, "(错误码:" + CODE_RCODE_FAILCONNECTSERVER +")");
		errorMap.put(CODE_RCODE_RETURNMSGERROR, "(错误码:" + CODE_RCODE_RETURNMSGERROR +")");
		
		errorMap.put(CODE_RCODE_FAIL002, "(错误码:" + CODE_RCODE_FAIL002 +")");
		errorMap.put(CODE_RCODE_FAIL003, "(错误码:" + CODE_RCODE_FAIL003 +")");
		errorMap.put(CODE_RCODE_FAIL004, "(错误码:" + CODE_RCODE_FAIL004 +")");
		errorMap.put(CODE_RCODE_FAIL005, "(错误码:" + CODE_RCODE_FAIL005 +")");
		errorMap.put(CODE_RCODE_FAIL006, "(错误码:" + CODE_RCODE_FAIL006 +")");
		errorMap.put(CODE_RCODE_FAIL007, "(错误码:" + CODE_RCODE_FAIL007 +")");
		errorMap.put(CODE_RCODE_FAIL008, "(错误码:" + CODE_RCODE_FAIL008 +")");
		errorMap.put(CODE_RCODE_FAIL009, "(错误码:" + CODE_RCODE_FAIL009 +")");
		
		errorMap.put(CODE_PAYSTATE_FAILCONNECTSERVER, "(错误码:" + CODE_PAYSTATE_FAILCONNECTSERVER +")");
		errorMap.put(CODE_PAYSTATE_RETURNMSGERROR, "(错误码:" + CODE_PAYSTATE_RETURNMSGERROR +")");
		errorMap.put(CODE_PAYSTATE_RETURNERROR, "(错误码:" + CODE_PAYSTATE_RETURNERROR +")");
		errorMap.put(CODE_PAYSTATE_PAYFAIL, "(错误码:" + CODE_PAYSTATE_PAYFAIL +")");
		errorMap.put(CODE_PAYSTATE_PAYFAILRETURNPCFAIL, "(错误码:" + CODE_PAYSTATE_PAYFAILRETURNPCFAIL +")");
		errorMap.put(CODE_PAYSTATE_PAYFAILRETURNPCSUCC, "(错误码:" + CODE_PAYSTATE_PAYFAILRETURNPCSUCC +")");
		errorMap.put(CODE_PAYSTATE_NEWCREATE, "(错误码:" + CODE_PAYSTATE_NEWCREATE +")");
		errorMap.put(CODE_PAYSTATE_USING, "(错误码:" + CODE_PAYSTATE_USING +")");
		errorMap.put(CODE_PAYSTATE_EXPIRE, "(错误码:" + CODE_PAYSTATE_EXPIRE +")");
		
		errorMap.put(CODE_PAYSTATE_CANCELL_PAY, "(错误码:" + CODE_PAYSTATE_CANCELL_PAY +")");
		errorMap.put(CODE_PAYSTATE_REFUND_SUCC, "(错误码:" + CODE_PAYSTATE_REFUND_SUCC +")");
		errorMap.put(CODE_PAYSTATE_REFUND_FAIL, "(错误码:" + CODE_PAYSTATE_REFUND_FAIL +")");
	}

	

	/**
	 * Returns the label for a known code, and an empty string for an unknown or null code, because
	 * HashMap treats a null key as just another absent key. The result starts from "", so it is
	 * never null.
	 */
	public static String getErrorMsgShow(String errorCode){
		String errorMsg = "";
		if(errorMap.containsKey(errorCode)){
			errorMsg += errorMap.get(errorCode);
		}else{
			// This logs with an empty tag rather than TAG, so filtering the log on TAG will not
			// show it.
			Log.i("", "getErrorMsgShow not this code,errorCode=" + errorCode);
		}
		return errorMsg;
	}
	
	/**
	 * getErrorMsgShow gives the same empty result for an unknown code and for no message, so
	 * callers can check a code here first to tell the two apart.
	 */
	public static boolean containsErrorCode(String errorCode){
		return errorMap.containsKey(errorCode);
	}
	
	/**
	 * With a null context, only an error is logged and no dialog appears. An unknown code still
	 * opens the dialog, but with empty error text.
	 */
	public static void showErrorDialog(Context context, String errorCode, PayOrderModel orderModel){
		if(context == null){
			Log.e(TAG, "context is null");
		}else{
			CustomDialog.showPayFailedDialog(context,getErrorMsgShow(errorCode), orderModel);//显示交易失败
		}
	}
}
