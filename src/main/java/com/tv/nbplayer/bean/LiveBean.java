/*
 * One CNTV live channel (the item JSON of the serv.cbox.cntv.cn channel lists: channelImg,
 * bigImgUrl, imgUrl, title, initial, channelId, p2pUrl, shareUrl, liveUrl, autoImg, isShow,
 * newChannelImg, order) plus liveImage, liveContent (the programme now on) and refreshTime (when
 * that programme ends). Serializable: lists of it are cached on disk and it travels as an extra.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class LiveBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String channelImg = "";// 频道图标
	private String bigImgUrl = "";// 大图
	private String imgUrl = "";// 图片
	private String title = "";// 频道名称
	private String initial = "";// 首字母
	private String channelId = "";// 频道id
	private String p2pUrl = "";// p2p地址
	private String shareUrl = "";// 分享地址
	private String liveUrl = "";// 直播地址
	private String autoImg = "";
	private String isShow = "";
	private String newChannelImg = "";
	private String order = "";// 排序
	private String liveImage = "";// 直播截图
	private String liveContent = "";// 当前节目
	private long refreshTime = 0;// 当前节目结束时间(毫秒),之后需刷新liveContent

	public LiveBean() {

	}

	public void setChannelImg(String channelImg) {
		this.channelImg = channelImg;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInitial(String initial) {
		this.initial = initial;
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

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public void setAutoImg(String autoImg) {
		this.autoImg = autoImg;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public void setNewChannelImg(String newChannelImg) {
		this.newChannelImg = newChannelImg;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getLiveImage() {
		return liveImage;
	}

	public void setLiveImage(String liveImage) {
		this.liveImage = liveImage;
	}

	public String getLiveContent() {
		return liveContent;
	}

	public void setLiveContent(String liveContent) {
		this.liveContent = liveContent;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}
}
