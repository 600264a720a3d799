/*
 * Holds a payment reply parsed from JSON, reading each of its four fields with optString, so an
 * absent key yields an empty string rather than null.
 */
package com.talsatra.market.bean;

import org.json.JSONObject;

/**
 * Braintree 支付返回结果
 */

public class BraintreePayResult {
	
	public String success;
	public String errors;
	public String message;
	public String subscription;
	
	public BraintreePayResult(JSONObject jsonObject){
		success = jsonObject.optString("success");
		errors = jsonObject.optString("errors");
		message = jsonObject.optString("message");
		subscription = jsonObject.optString("subscription");
	}
}
