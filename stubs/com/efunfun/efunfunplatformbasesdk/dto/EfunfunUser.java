/* Stand-in for the Efunfun platform SDK's EfunfunUser (the SDK is not rebuilt here): plain String fields. */
package com.efunfun.efunfunplatformbasesdk.dto;

public class EfunfunUser {
	private String loginId;
	private String sessionid;
	private String state;
	private String userType;
	private String value;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
