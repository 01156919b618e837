package com.quatetor.paysdk.model;

/**
 * Polling timings of the pay-state check, all in milliseconds: first check after firstDelay, then
 * one every intervalTime, until totalTime has passed since the check started.
 */
public class InitConfigInfo {

	// 首次查询延时
	private int firstDelay = 3000;

	// 轮询间隔
	private int intervalTime = 3000;

	// 轮询总时长
	private int totalTime = 60000;

	public int getFirstDelay() {
		return firstDelay;
	}

	public void setFirstDelay(int firstDelay) {
		this.firstDelay = firstDelay;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	@Override
	public String toString() {
		return "InitConfigInfo [firstDelay=" + firstDelay + ", intervalTime="
				+ intervalTime + ", totalTime=" + totalTime + "]";
	}

}
