/*
 * Shared names for the SSO cookies, the login.flag reply key with its "1" and "0" values, and the
 * session attribute that holds the member's data.
 */
package com.misaza.sso;

/**
 * SSO单点登录系统公用数据
 */
public class SSOCommon {

	public final static String COOKIE_SSOID_NAME = "sso.id"; // 验证信息
	public final static String COOKIE_SSO_USERID_NAME = "sso.userid"; // 验证用户名
	public final static String COOKIE_USERID_NAME = "userid"; // 登录用户名
	public final static String COOKIE_AUTOLOGIN_NAME = "userToken"; // 是否自动登录

	public final static String LOGINFLAG_NAME = "login.flag";
	public final static String HAS_LOGIN = "1";
	public final static String NOT_LOGIN = "0";
	
	public final static String SESSION_USERDATA= "sessionUserData";//session存储用户信息数据
}
