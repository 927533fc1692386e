/*
 * Response returned when binding a phone number, carrying only the result code and message handled
 * by BaseResponse.
 */
package com.obnonex.passenger.bean.response;

import com.obnonex.passenger.bean.response.base.BaseResponse;

import java.io.Serializable;

public class BindPhoneResponse extends BaseResponse implements Serializable {

	private static final long	serialVersionUID	= 420552544548600035L;

	public BindPhoneResponse(String resCode, String resMsg) {
		super(resCode, resMsg);
	}
}
