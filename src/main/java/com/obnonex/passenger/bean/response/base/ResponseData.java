package com.obnonex.passenger.bean.response.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope every endpoint answers in: {errCode, errMsg, data}. errCode 0 is success
 * (BaseObserver turns any other code into an ApiException); data is the endpoint's own bean.
 */
public class ResponseData<T> implements Serializable {

	private static final long serialVersionUID = 2408739156231478912L;

	@SerializedName("errCode")
	private int		errCode;
	@SerializedName("errMsg")
	private String	errMsg;
	@SerializedName("data")
	private T		data;

	/**
	 * Zero means success; with any other code data may be missing, so read errMsg instead.
	 */
	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Null when the envelope has no "data" field.
	 */
	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
