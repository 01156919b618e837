/*
 * Purchase request with order number, quantity, charging point id and total price. The fields are
 * set through a constructor or setters, and hasErrorParams checks that they are complete and in
 * range.
 */
package com.quatetor.paysdk.model;

import android.text.TextUtils;

public class Order {

	// 贵公司订单号
	private String orderNo;

	// 购买套数
	private int productNum;

	// 计费点id
	private String chargingpoint;

	// 订单总金额
	private double totalPrice;

	public Order() {
		super();
	}

	public Order(String orderNo, int productNum, String chargingpoint,
			double totalPrice) {
		super();
		this.orderNo = orderNo;
		this.productNum = productNum;
		this.chargingpoint = chargingpoint;
		this.totalPrice = totalPrice;
	}

	/**
	 * True when any field is out of range: TextUtils.isEmpty treats null and "" alike, productNum
	 * must be 1 to 99, and totalPrice must be above 0. For example, productNum 100 with all else
	 * valid gives true, and totalPrice 0.01 passes.
	 */
	public boolean hasErrorParams() {
		return TextUtils.isEmpty(orderNo) || productNum <= 0
				|| productNum > 99 || TextUtils.isEmpty(chargingpoint)
				|| totalPrice <= 0;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public String getChargingpoint() {
		return chargingpoint;
	}

	public void setChargingpoint(String chargingpoint) {
		this.chargingpoint = chargingpoint;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	public String toString() {
		return "Order [orderNo=" + orderNo + ", productNum=" + productNum
				+ ", chargingpoint=" + chargingpoint + ", totalPrice="
				+ totalPrice + "]";
	}

}
