/*
 * Callback with three outcomes: a typed result, an int status code, or an int, Throwable and
 * String.
 */
package com.quatetor.paysdk.listener;

public interface IHttpCallback<T> {
	
	public void onSuccess(T result);
	
	public void onError(int statusCode);
	
	public void onFailed(int i, Throwable throwable, String s);
	

}
