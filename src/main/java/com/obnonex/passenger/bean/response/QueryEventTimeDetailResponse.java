/*
 * Carries an order's license plate and the times of its key events, from order creation through
 * arrival, receipt and passenger boarding, on top of the result code and message from
 * BaseResponse. All times are plain strings, so their format is whatever the sender supplies, and
 * no ordering between them is checked here.
 */
package com.obnonex.passenger.bean.response;

import com.obnonex.passenger.bean.response.base.BaseResponse;

public class QueryEventTimeDetailResponse extends BaseResponse {

	private static final long serialVersionUID = 6899775199700200649L;

	private String licensePlate;	//车牌号
	private String createTime;		//下单时间
	private String arriveTime;		//抵达时间
	private String receiptTime;		//回执时间
	private String passengerBoardingTime; //乘客上车时间


	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getReceiptTime() {
		return receiptTime;
	}

	public void setReceiptTime(String receiptTime) {
		this.receiptTime = receiptTime;
	}

	public String getPassengerBoardingTime() {
		return passengerBoardingTime;
	}

	public void setPassengerBoardingTime(String passengerBoardingTime) {
		this.passengerBoardingTime = passengerBoardingTime;
	}

}
