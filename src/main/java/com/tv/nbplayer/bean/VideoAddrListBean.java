/*
 * Holds one segment of a video: its length in seconds as text, file size, local path, online URL
 * and a position. VideoAddrBean reads these to pick a segment. Through the two-argument
 * constructor, it also reuses position to carry the seek offset, in seconds, within the chosen
 * segment.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.tv.nbplayer.data.IData;

import java.io.Serializable;

/**
 * 某集视频地址
 */
public class VideoAddrListBean implements Serializable, IData {

	private static final long serialVersionUID = 121546846L;

	/**
	 * 本段视频的时长（秒）
	 */
	private String second = "";
	/**
	 * 文件大小
	 */
	private long fileSize = 0;
	/**
	 * 排序
	 */
	private int position = 0;
	/**
	 * 本地视频 文件路径
	 */
	private String localVideoPath = "";
	/**
	 * 线上视频 播放地址
	 */
	private String url = "";

	public VideoAddrListBean() {
		super();
	}

	/**
	 * Sets only url and position; second stays empty and fileSize stays 0.
	 */
	public VideoAddrListBean(String url, int position) {
		super();
		this.url = url;
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSecond() {
		// Turns a full-width "。" into "." and trims, so the text can parse as a decimal; null or
		// empty gives "".
		return TextUtils.isEmpty(second) ? "" : second.replace("。", ".").trim();
	}

	public void setSecond(String second) {
		// Null is stored as "", so the trim in getSecond never meets null.
		this.second = TextUtils.isEmpty(second) ? "" : second;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getLocalVideoPath() {
		return localVideoPath;
	}

	public void setLocalVideoPath(String localVideoPath) {
		this.localVideoPath = localVideoPath;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
