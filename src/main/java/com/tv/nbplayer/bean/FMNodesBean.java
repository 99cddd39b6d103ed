/*
 * One FM channel (assets/fmdata.json filterItems: id -> channelId, name) or one programme of a
 * channel's day (qingting.fm JSON: title, start_time/end_time "HH:mm:ss", duration in seconds,
 * plus playDate "yyyyMMdd" and dayofweek set by FMInfoFragment).
 * The stream addresses are not set by anyone: they are built from these fields,
 * live   http://fm.example/live/<channelId>.mp3
 * replay http://fm.example/replay/<channelId>/<yyyyMMdd>/<HHmm>-<HHmm>.mp3 (start-end of the programme).
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FMNodesBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String LIVE_BASE_URL = "http://fm.example/live/";
	public static final String REPLAY_BASE_URL = "http://fm.example/replay/";

	private String channelId = "";// 频道id
	private String name = "";// 频道名称
	private String title = "";// 节目名称
	private String playDate = "";// 节目日期 yyyyMMdd
	private String dayofweek = "";// 周几 1-7(周日到周六)
	private String start_time = "";// 开始时间 HH:mm:ss
	private String end_time = "";// 结束时间 HH:mm:ss
	private String duration = "";// 时长(秒)

	public FMNodesBean() {

	}

	/**
	 * 直播地址,没有频道id时为""
	 */
	public String getLiveUrl() {
		if (TextUtils.isEmpty(channelId)) {
			return "";
		}
		return LIVE_BASE_URL + channelId + ".mp3";
	}

	/**
	 * 回放地址(频道id + 节目日期 + 开始-结束时间),缺少其中之一时为""
	 */
	public String getReplayUrl() {
		String start = toHHmm(start_time);
		String end = toHHmm(end_time);
		if (end == null) {
			end = toHHmm(endFromDuration());
		}
		if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(playDate)
				|| start == null || end == null) {
			return "";
		}
		return REPLAY_BASE_URL + channelId + "/" + playDate + "/" + start + "-" + end + ".mp3";
	}

	/**
	 * "HH:mm[:ss]" -> "HHmm",格式不对时为null
	 */
	private static String toHHmm(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		String[] parts = time.trim().split(":");
		if (parts.length < 2) {
			return null;
		}
		try {
			int h = Integer.parseInt(parts[0].trim());
			int m = Integer.parseInt(parts[1].trim());
			return two(h) + two(m);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 没有结束时间时由开始时间加时长算出 "HH:mm:ss"
	 */
	private String endFromDuration() {
		if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(duration)) {
			return null;
		}
		String[] parts = start_time.trim().split(":");
		try {
			int seconds = Integer.parseInt(parts[0].trim()) * 3600
					+ (parts.length > 1 ? Integer.parseInt(parts[1].trim()) * 60 : 0)
					+ (parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0)
					+ Integer.parseInt(duration.trim());
			seconds = seconds % (24 * 3600);
			return two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String two(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public String getDayofweek() {
		return dayofweek;
	}

	public void setDayofweek(String dayofweek) {
		this.dayofweek = dayofweek;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
