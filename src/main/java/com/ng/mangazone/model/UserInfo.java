package com.ng.mangazone.model;

/**
 * The user the app acts for.
 * A guest has user type 1 and login status 1.
 */
public class UserInfo {

	public static final int TYPE_GUEST = 1;

	private int userId = -1;
	private String userKey = "";
	private int userType = TYPE_GUEST;
	private int loginStatus = TYPE_GUEST;
	private int status;
	private int needMerge = -1;
	private int isVip;
	private int vipStatus;

	/** The account's id on the server, -1 when there is none. */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	/** 0 a signed-in member, 1 a guest. */
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/** 1 while nobody is signed in. */
	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	/** The sign-up answer: 0 the account is complete, 1 it still needs its user name. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** From a sign-in answer: 0 when the account tab should offer to import the data kept before it. */
	public int getNeedMerge() {
		return needMerge;
	}

	public void setNeedMerge(int needMerge) {
		this.needMerge = needMerge;
	}

	/** 1 for a VIP account. */
	public int getIsVip() {
		return isVip;
	}

	/** 1 while the VIP membership is lapsed. */
	public int getVipStatus() {
		return vipStatus;
	}
}
