package com.quatetor.appstore.logic;

/**
 * 后台线程任务回调
 */
public interface IThreadCallBack {

	public void onRun();

	public void onException();

}
