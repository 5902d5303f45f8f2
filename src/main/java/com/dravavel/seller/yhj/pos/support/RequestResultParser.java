/*
 * Turns a JSON response body into a RequestResult by reading eight known keys; missing or null
 * keys become empty strings. Null or malformed input sets exception to true and keeps any fields
 * already read, and the method never throws.
 */
package com.dravavel.seller.yhj.pos.support;

import org.json.JSONObject;

public class RequestResultParser {

	public static RequestResult parse(String result) {
		RequestResult r = new RequestResult();
		try {
			JSONObject json = new JSONObject(result);
			r.setHasError(json.isNull("hasError") ? "" : json.getString("hasError"));
			r.setError(json.isNull("error") ? "" : json.getString("error"));
			r.setTdk(json.isNull("tdk") ? "" : json.getString("tdk"));
			r.setTdkCheckValue(json.isNull("tdkCheckValue") ? "" : json.getString("tdkCheckValue"));
			r.setZak(json.isNull("zak") ? "" : json.getString("zak"));
			r.setZakCheckValue(json.isNull("zakCheckValue") ? "" : json.getString("zakCheckValue"));
			r.setZpk(json.isNull("zpk") ? "" : json.getString("zpk"));
			r.setZpkCheckValue(json.isNull("zpkCheckValue") ? "" : json.getString("zpkCheckValue"));
		} catch (Exception e) {
			e.printStackTrace();
			r.setException("true");
		}
		return r;
	}

}
