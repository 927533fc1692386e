/*
 * Base class for response beans. It defines the result-code constants, holds the code and message
 * read from the JSON keys errCode and errMsg, and builds a readable message when none was
 * supplied. Codes are compared as strings, so "0" and "00" count as different codes.
 */
package com.obnonex.passenger.bean.response.base;

import android.text.TextUtils;

import com.dorvivia.library.app.AppContext;
import com.google.gson.annotations.SerializedName;
import com.obnonex.passenger.R;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	private static final long	serialVersionUID	= -5408354221585582081L;
	/** 数据处理 成功 */
	public static final String	SUCCESS_CODE = BaseResponse.OK;

	/** 数据处理 成功 */
	public static final String	OK					= "0";
	/** 数据处理异常 */
	public static final String	DEFAULT_ERROR		= "-1000";
	/** 网络异常 */
	public static final String	NET_ERROR			= "-1";
	/** JSON 解析异常 ( 服务端返回  JSON 数据 解析失败 ) */
	public static final String	JSON_ERROR			= "-2";
	/** 本地表单数据检测异常 */
	public static final String	FORM_CHECK_ERROR	= "-3";
	/** 后台登录异常 ( 无访问接口权限 或 动态令牌过期等 ) */
	public static final String	LOGIN_ERROR			= "-4";
	/** 本地配置信息错误 */
	public static final String	CONFIG_ERROR		= "-5";
	/** 数据解密失败 */
	public static final String	DECRYPTION_ERROR	= "-6";
	/** 数据加密失败 */
	public static final String	ENCRYPTION_ERROR	= "-7";
	/** 本地请求参数异常 */
	public static final String	PARAM_ERROR			= "-8";
	/** 网络请求超时 */
	public static final String	TIME_OUT_ERROR		= "-9";
	/** 未知异常 */
	public static final String	UN_KNOWN_ERROR		= "-10";
	/**
	 * 重复登录 用户已经登录成功，请不要重复登录
	 */
	public static final String	LOGINED_ERROR		= "00004";

	/**
	 * HTTP 404 Not Found 资源未找到 错误响应码
	 */
	public static final String	NET_ERROR_404		= "404";
	
	/**
	 * HTTP 501 服务端不支持的功能	错误响应码
	 */
	public static final String	NET_ERROR_501		= "501";

	private static final String	TAG					= BaseResponse.class.getSimpleName();
	
	//附近无车
	public static final String  NEAR_NO_CAR_CODE    = "2003";

	/**
	 * Gson reads and writes this field under the key errCode, so the Java name differs from the
	 * name on the wire.
	 */
	@SerializedName("errCode")
	private String				resCode;
	@SerializedName("errMsg")
	private String				resMsg;

	public BaseResponse() {
		super();
	}

	public BaseResponse(String resCode) {
		super();
		this.resCode = resCode;
	}

	public BaseResponse(String resCode, String resMsg) {
		super();
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	/**
	 * Returns the stored message as is, without the fallback that getMsg applies.
	 */
	public String getResMsg_cn() {
		return resMsg;
	}

	public void setResMsg_cn(String resMsg) {
		this.resMsg = resMsg;
	}

	/***
	 * 详细的错误信息
	 */
	public String getMsg() {
		// When the message is null or empty, this picks a localized string for the handled codes
		// and stores it in resMsg, so later calls and getResMsg_cn return the filled-in text.
		// resCode must not be null on this path, because a switch on a null String throws
		// NullPointerException.
		if (TextUtils.isEmpty(resMsg)) {// 判断文字信息为空时，进行赋值处理
			switch (resCode) {
			case BaseResponse.OK:
				resMsg = AppContext.getInstance().getString(R.string.resmsg_success);
				break;
			case BaseResponse.NET_ERROR:
				resMsg = AppContext.getInstance().getString(R.string.resmsg_net_error);
				break;
			case BaseResponse.JSON_ERROR:
				resMsg = AppContext.getInstance().getString(R.string.resmsg_json_error);
				break;
			case BaseResponse.DEFAULT_ERROR:
				resMsg = AppContext.getInstance().getString(R.string.resmsg_default_error);
				break;
			case BaseResponse.TIME_OUT_ERROR:
				resMsg = AppContext.getInstance().getString(R.string.resmsg_time_out_error);
				break;
			case BaseResponse.UN_KNOWN_ERROR:
				resMsg = AppContext.getInstance().getString(R.string.resmsg_un_known_error);
				break;
			// Codes with no case end here, including FORM_CHECK_ERROR and LOGIN_ERROR. For
			// example, resCode "-3" yields "服务器出错 code=-3".
			default:
				resMsg = "服务器出错 code=" + resCode;
				break;

			}
		}

		return resMsg;
	}

}
