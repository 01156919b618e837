/*
 * Holds a company number and key as plain settable fields; toString includes both values, so
 * logging it writes the key out.
 */
package com.quatetor.paysdk.model;

public class Company {

	// 贵公司id
	private String companyNo;

	// 密钥
	private String cpKey;

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public Company() {
		super();
	}

	public Company(String companyNo, String cpKey) {
		super();
		this.companyNo = companyNo;
		this.cpKey = cpKey;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getCpKey() {
		return cpKey;
	}

	public void setCpKey(String cpKey) {
		this.cpKey = cpKey;
	}

	@Override
	public String toString() {
		return "Company [companyNo=" + companyNo + ", cpKey=" + cpKey + "]";
	}

}
