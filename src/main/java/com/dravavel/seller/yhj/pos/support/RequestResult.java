/*
 * Holds the fields of a parsed server response as strings: an error flag and message, a
 * parse-failure marker, a status code, and three key values, each paired with a check value.
 * RequestResultParser fills it, setting exception to true only when parsing fails.
 */
package com.dravavel.seller.yhj.pos.support;

public class RequestResult {
	/**
	 * Kept as the raw string from the response, empty when absent, not as a boolean.
	 */
	private String hasError;
	private String error;
	private String exception;

	private String statusCode;

	private String tdk;
	private String tdkCheckValue;
	private String zak;
	private String zakCheckValue;
	private String zpk;
	private String zpkCheckValue;

	public String getHasError() {
		return hasError;
	}

	public void setHasError(String hasError) {
		this.hasError = hasError;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setTdk(String tdk) {
		this.tdk = tdk;
	}

	public void setTdkCheckValue(String tdkCheckValue) {
		this.tdkCheckValue = tdkCheckValue;
	}

	public String getZak() {
		return zak;
	}

	public void setZak(String zak) {
		this.zak = zak;
	}

	public String getZakCheckValue() {
		return zakCheckValue;
	}

	public void setZakCheckValue(String zakCheckValue) {
		this.zakCheckValue = zakCheckValue;
	}

	public String getZpk() {
		return zpk;
	}

	public void setZpk(String zpk) {
		this.zpk = zpk;
	}

	public String getZpkCheckValue() {
		return zpkCheckValue;
	}

	public void setZpkCheckValue(String zpkCheckValue) {
		this.zpkCheckValue = zpkCheckValue;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * Prints every field, labelled RequestBack rather than with the class name.
	 */
	@Override
	public String toString() {
		return "RequestBack [hasError=" + hasError + ", error=" + error + ", exception=" + exception + ", statusCode="
				+ statusCode + ", tdk=" + tdk + ", tdkCheckValue=" + tdkCheckValue + ", zak=" + zak + ", zakCheckValue="
				+ zakCheckValue + ", zpk=" + zpk + ", zpkCheckValue=" + zpkCheckValue + "]";
	}

}
