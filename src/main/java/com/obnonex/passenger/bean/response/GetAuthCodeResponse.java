/*
 * Holds the result of an auth-code request: the code itself, whether further requests are frozen
 * and for how long, and whether the mobile number is already registered.
 */
package com.obnonex.passenger.bean.response;

import java.io.Serializable;

public class GetAuthCodeResponse implements Serializable {

	private static final long	serialVersionUID	= 1351134642854232691L;

	private String				identifyCode;
	/**
	 * Starts as false, so an instance whose setter is never called reports requests as not frozen.
	 */
	private boolean				frozened			= false;
	/**
	 * Kept as text, so any numeric parsing is left to the caller.
	 */
	private String 				waitTime; 
	private boolean 			mobileRegisted; //手机号是否已注册 true 已注册 false 未注册
	
	public String getIdentifyCode() {
		return identifyCode;
	}

	public void setIdentifyCode(String identifyCode) {
		this.identifyCode = identifyCode;
	}

	public boolean isFrozened() {
		return frozened;
	}

	public void setFrozened(boolean frozened) {
		this.frozened = frozened;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public boolean isMobileRegisted() {
		return mobileRegisted;
	}

	public void setMobileRegisted(boolean mobileRegisted) {
		this.mobileRegisted = mobileRegisted;
	}

}
