/*
 * Holds a carrier code and name plus separate pad and phone stream addresses. lookBackUrl builds a
 * time-window playback URL from whichever address is present.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.tv.nbplayer.data.IData;

import java.io.Serializable;

public class LiveIosAddrBean implements Serializable, IData {

	private static final long serialVersionUID = 113216540L;
	private String operations_merchant_code = "";// 运营商代码
	private String operations_merchant_name = "";// 运营商名称
	private String ipad = "";// pad地址
	private String iphone = "";// phone地址

	public String getOperations_merchant_code() {
		return operations_merchant_code;
	}

	public void setOperations_merchant_code(String operations_merchant_code) {
		this.operations_merchant_code = operations_merchant_code;
	}

	public String getOperations_merchant_name() {
		return operations_merchant_name;
	}

	public void setOperations_merchant_name(String operations_merchant_name) {
		this.operations_merchant_name = operations_merchant_name;
	}

	public String getIpad() {
		return ipad;
	}

	public void setIpad(String ipad) {
		this.ipad = ipad;
	}

	public String getIphone() {
		return iphone;
	}

	public void setIphone(String iphone) {
		this.iphone = iphone;
	}

	/**
	 * iphone is checked last, so when both addresses are set the phone address wins. If neither is
	 * set, re starts as "" and the result begins with "&start=".
	 */
	public String lookBackUrl(int startTime, int endTime) {
		String re = "";
		if (!TextUtils.isEmpty(ipad)) {
			re = ipad;
		}
		if (!TextUtils.isEmpty(iphone)) {
			re = iphone;
		}
		
		// A base ending in "?" gets no separator, so "u?" with 10 and 20 gives
		// "u?start=10&end=20"; any other base, such as "u?id=1", gets "&" first.
		re+=(re.endsWith("?")?"":"&")+"start="+startTime+"&end="+endTime;
		return re;
	}

}
