/*
 * Holds three live stream URLs (HLS, HDS and FLV). Each one can be returned as stored or with a
 * start/end time window appended as query parameters.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class LiveAndroidAddrBean implements Serializable {

	private static final long serialVersionUID = 1642184131L;
	private String hls_url = "";
	private String hds_url = "";
	private String flv_url = "";

	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}

	public void setHds_url(String hds_url) {
		this.hds_url = hds_url;
	}

	public void setFlv_url(String flv_url) {
		this.flv_url = flv_url;
	}

	public String getHls_url() {
		return hls_url;
	}

	public String getHds_url() {
		return hds_url;
	}

	public String getFlv_url() {
		return flv_url;
	}
	
	/**
	 * Always joins with "&", so the stored URL needs an existing query string: "base?id=1" with
	 * 100 and 200 gives "base?id=1&start=100&end=200". The HDS and FLV overloads below build their
	 * URLs the same way.
	 */
	public String getHls_url(int startTime, int endTime) {
		return hls_url+"&start="+startTime+"&end="+endTime;
	}

	public String getHds_url(int startTime, int endTime) {
		return hds_url+"&start="+startTime+"&end="+endTime;
	}

	public String getFlv_url(int startTime, int endTime) {
		return flv_url+"&start="+startTime+"&end="+endTime;
	}
}
