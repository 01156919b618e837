package com.quatetor.appstore.logic;

/**
 * 网络请求回调, T 为 onSuccess 收到的解析结果类型
 */
public interface IHttpCallback<T> {

	public void onSuccess(T result);

	public void onError(int failCode);

	public void onFailed(int failCode, Throwable throwable, String failResult);

}
