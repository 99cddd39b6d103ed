/*
 * One programme of a CNTV channel guide (t -> title, showTime, st -> startTime, et -> endTime,
 * duration; times in seconds since the epoch). liveSt is the start time of the channel's current
 * programme: the programme with startTime == liveSt is the one on air.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class LiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String channelId = "";// 频道id
	private int liveSt;// 频道当前直播节目的开始时间(秒)
	private String title = "";// 节目名称
	private String showTime = "";// 显示的时间
	private int startTime;// 开始时间(秒)
	private int endTime;// 结束时间(秒)
	private int duration;// 时长(秒)

	public LiveInfo() {

	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getLiveSt() {
		return liveSt;
	}

	public void setLiveSt(int liveSt) {
		this.liveSt = liveSt;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
