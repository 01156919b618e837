package com.quatetor.appstore.logic;

/**
 * 结果回调: 成功或失败
 */
public interface ICallback {

	public void onSuccess();

	public void onFailed();

}
