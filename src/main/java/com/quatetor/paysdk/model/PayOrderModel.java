/*
 * Mutable record of one platform order: order numbers, charging point, payment and refund state,
 * amounts, counts, names, payment method and URL, and times as longs. Each field has a plain
 * getter and setter with no validation, and toString lists every field in declaration order.
 */
package com.quatetor.paysdk.model;

public class PayOrderModel {

	/**
	 * Two refund outcome codes; this class never compares either field with them, so callers
	 * decide where they apply.
	 */
	public static final int REFUND_SUCC = 18;// 退款成功

	public static final int REFUND_FAIL = 19;// 退款失败

	/**
	 * Numeric fields default to 0 until set, so an unset id, time, amount or count reads as 0, not
	 * null, while String fields stay null.
	 */
	private long id;

	private String orderno;// 话单订单号

	private String cporderno;// 商城订单号

	private String chargingpoint;// 计费点id

	private long paytime;// 支付成功时间

	private long createTime;// 创建时间

	private int orderstates;// 支付状态

	private int refundState;// 是否申请过退款

	private String cpAccount;// cp账号

	private double amount;// 本次购买金额

	private int buycount;// 购买套数

	/**
	 * The accessor names follow this spelling and orderExpier's, so by JavaBeans rules the
	 * property names are chargingPoinAmount and orderExpier; renaming a field without its
	 * accessors splits the property.
	 */
	private double chargingPoinAmount;// 计费点原价

	private String chargingPointName;// 计费点名称

	private String companyName;// 公司名称

	private String payMethod;// 支付方式

	private String payUrl;// 话单支付地址

	/**
	 * Kept as a raw long with no unit conversion here; the default 0 means unset.
	 */
	private long orderExpier;// 订单过期时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getCporderno() {
		return cporderno;
	}

	public void setCporderno(String cporderno) {
		this.cporderno = cporderno;
	}

	public String getChargingpoint() {
		return chargingpoint;
	}

	public void setChargingpoint(String chargingpoint) {
		this.chargingpoint = chargingpoint;
	}

	public long getPaytime() {
		return paytime;
	}

	public void setPaytime(long paytime) {
		this.paytime = paytime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getOrderstates() {
		return orderstates;
	}

	public void setOrderstates(int orderstates) {
		this.orderstates = orderstates;
	}

	public int getRefundState() {
		return refundState;
	}

	public void setRefundState(int refundState) {
		this.refundState = refundState;
	}

	public String getCpAccount() {
		return cpAccount;
	}

	public void setCpAccount(String cpAccount) {
		this.cpAccount = cpAccount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public double getChargingPoinAmount() {
		return chargingPoinAmount;
	}

	public void setChargingPoinAmount(double chargingPoinAmount) {
		this.chargingPoinAmount = chargingPoinAmount;
	}

	public String getChargingPointName() {
		return chargingPointName;
	}

	public void setChargingPointName(String chargingPointName) {
		this.chargingPointName = chargingPointName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public long getOrderExpier() {
		return orderExpier;
	}

	public void setOrderExpier(long orderExpier) {
		this.orderExpier = orderExpier;
	}

	/**
	 * Unset strings print as null and unset numbers as 0 or 0.0, so the output alone cannot tell
	 * an unset field from a real zero.
	 */
	@Override
	public String toString() {
		return "PayOrderModel [id=" + id + ", orderno=" + orderno
				+ ", cporderno=" + cporderno + ", chargingpoint="
				+ chargingpoint + ", paytime=" + paytime + ", createTime="
				+ createTime + ", orderstates=" + orderstates
				+ ", refundState=" + refundState + ", cpAccount=" + cpAccount
				+ ", amount=" + amount + ", buycount=" + buycount
				+ ", chargingPoinAmount=" + chargingPoinAmount
				+ ", chargingPointName=" + chargingPointName + ", companyName="
				+ companyName + ", payMethod=" + payMethod + ", payUrl="
				+ payUrl + ", orderExpier=" + orderExpier + "]";
	}

}
