/*
 * Payment callback: success returns the Order, error gives two strings, cancel gives the order
 * number.
 */
package com.quatetor.paysdk.listener;

import com.quatetor.paysdk.model.Order;

public interface IPayCallBack {

	public void onSuccess(Order order);
	
	public void onError(String error, String msg);
	
	public void onCancel(String orderNo);

}
