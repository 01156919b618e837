package com.quatetor.paysdk.model;

public class PayLink {
	private String resultCode;
	private PayOrderModel msg;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public PayOrderModel getMsg() {
		return msg;
	}

	public void setMsg(PayOrderModel msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// msg may be null, in which case it is shown as
		// null.
		return "PayLink [resultCode=" + resultCode + ", msg=" + msg
				+ "]";
	}

}
