/*
 * Names one terms document and the URL where it can be read, with no check on either value.
 */
package com.obnonex.passenger.bean.response;

import java.io.Serializable;

public class TermsResponse implements Serializable{

	private static final long serialVersionUID = 1573694299466289262L;
	private String	termsName;//条例名称
	private String	termsUrl;//条例url

	public String getTermsName() {
		return termsName;
	}

	public void setTermsName(String termsName) {
		this.termsName = termsName;
	}

	public String getTermsUrl() {
		return termsUrl;
	}

	public void setTermsUrl(String termsUrl) {
		this.termsUrl = termsUrl;
	}
}
