/*
 * Carries the keys for live-stream queries and builds their request URLs. The p2pUrl value feeds
 * the two live-address URLs, and channelId plus time feed the program-guide URL. Each builder
 * returns an empty string when its key is empty, so callers can test the result instead of the
 * fields.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.tv.nbplayer.data.IData;

import java.io.Serializable;

public class QueryLiveParam implements Serializable, IData{

	private static final long serialVersionUID = 123165430L;
	/**  频道 id      */
	private String channelId = "";

	/**  p2p url      */
	private String p2pUrl = "";
	
	
	/** 节目表 时间 */
	private String time = "0";
	
	public QueryLiveParam() {
		super();
	}


	/**
	 * Fills only p2pUrl, which is enough for the two live-address builders; the guide builder
	 * stays empty.
	 */
	public QueryLiveParam(String p2pUrl) {
		super();
		this.p2pUrl = p2pUrl;
	}

	public QueryLiveParam(String channelId, String time) {
		super();
		this.channelId = channelId;
		this.time = time;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getP2pUrl() {
		return p2pUrl;
	}

	public void setP2pUrl(String p2pUrl) {
		this.p2pUrl = p2pUrl;
	}

	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 获取 android 直播地址
	 * @return
	 */
	public String getAndroidLiveUrl(){
		return  TextUtils.isEmpty(p2pUrl) ? "" : "http://vdn.live.cntv.cn/api2/live.do?client=androidapp&channel=" +p2pUrl;
	}
	
	public String getIphoneLiveUrl(){
		return  TextUtils.isEmpty(p2pUrl) ? "" : "http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel="+p2pUrl+"&type=iphone";
	}
	/**
	 * 获取节目清单
	 * @return
	 */
	public String getLiveInfoUrl(){
		// channelId and time go into the URL exactly as given, with no encoding. The default time
		// of "0" means a guide URL built from the id alone still gets a d value.
		return TextUtils.isEmpty(channelId)?"":String.format("http://api.cntv.cn/epg/epginfo?serviceId=cbox&c=%s&d=%s",channelId,time);
	}
}
