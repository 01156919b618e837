package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String nickName;
	private String httpIconUrl;
	private long icoId;
	private String gender;//0 女, 1 男
	private String itvAccount;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHttpIconUrl() {
		return httpIconUrl;
	}

	public void setHttpIconUrl(String httpIconUrl) {
		this.httpIconUrl = httpIconUrl;
	}

	public long getIcoId() {
		return icoId;
	}

	public void setIcoId(long icoId) {
		this.icoId = icoId;
	}

	public String getGender() {
		return gender;
	}

	public String getItvAccount() {
		return itvAccount;
	}

	public void setItvAccount(String itvAccount) {
		this.itvAccount = itvAccount;
	}

	@Override
	public String toString() {
		return "User [userName=" + userName + ", nickName=" + nickName + ", httpIconUrl=" + httpIconUrl + ", icoId=" + icoId + ", gender=" + gender + ", itvAccount=" + itvAccount + "]";
	}
}
