package com.obnonex.passenger.bean.response.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A data part that is only a list: {"list": [...]} (bound cards, gift-card exchanges).
 */
public class BaseListResponse<T> implements Serializable {

	private static final long serialVersionUID = -3172069810541562077L;

	/**
	 * Gson leaves this null when the data has no "list", so check it before iterating.
	 */
	@SerializedName("list")
	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
