/*
 * Stores one play-history entry as an ORMLite row, with the same columns as the favorite record:
 * video and album ids and names, playback progress and times, source type, platform, path, index,
 * and image data. The full constructor replaces empty text values with defaults, and the setters
 * write fields directly. The vid column must be non-null and unique, so the table keeps at most
 * one history row per video.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.downloadAPK.download.ADBean;

import java.io.Serializable;

@DatabaseTable
public class HistoryBean extends ADBean implements Serializable, IData{
	private static final long serialVersionUID = 654813201L;
	@DatabaseField(generatedId = true)
	private int _id = 0;// 主键
	/**
	 * Because of unique = true, inserting another entry with the same vid fails instead of adding
	 * a duplicate row, and because of canBeNull = false, a null vid cannot be stored.
	 */
	@DatabaseField(canBeNull = false, unique = true)
	private String vid = "";// 视频id
	@DatabaseField
	private String cid = "";// 专辑id
	@DatabaseField
	private String playTime = "";// 手机存放时间
	@DatabaseField
	private String allTime = "";// 视频总时间
	/**
	 * Stored as an int; nothing in this class limits its range.
	 */
	@DatabaseField
	private int progress = 0;// 播放进度
	@DatabaseField
	private String name = "";// 视频名称
	@DatabaseField
	private long time = 0;// 视频时长
	@DatabaseField
	private String type = "";//视频来源类型-普通类型、电影站
	@DatabaseField
	private String platform = "";// 播放平台
	@DatabaseField
	private String filePath = "";// 播放路径
	@DatabaseField
	private String name_cid = "";// 专辑名称
	@DatabaseField
	private int index = 0;// 索引
	// --------添加专辑的图集信息-------
	@DatabaseField
	private float cid_scal_small = 1.2f;
	@DatabaseField
	private float cid_scal_big = 1.2f;
	@DatabaseField
	private String cid_thumbnail = "";
	@DatabaseField
	private String cid_bigThumbnail = "";
	// --------添加视频的图集信息-------
	@DatabaseField
	private float vid_scal_small = 1.2f;
	@DatabaseField
	private float vid_scal_big = 1.2f;
	@DatabaseField
	private String vid_thumbnail = "";
	@DatabaseField
	private String vid_bigThumbnail = "";
	
	public HistoryBean() {
	}

	/**
	 * Leaves playTime, allTime, progress, time and filePath at their defaults; they must be set
	 * afterwards through the setters.
	 */
	public HistoryBean(int index, String vid, String cid, String name, String name_cid, String type, String platform, float cid_scal_small, float cid_scal_big, String cid_thumbnail, String cid_bigThumbnail, float vid_scal_small,
			float vid_scal_big, String vid_thumbnail, String vid_bigThumbnail) {
		this.index = index;
		// TextUtils.isEmpty treats null and "" the same way, so either becomes "Defualt vid".
		// Every history entry built with an empty vid maps to that single key.
		this.vid = TextUtils.isEmpty(vid) ? "Defualt vid" : vid;
		this.cid = TextUtils.isEmpty(cid) ? "" : cid;
		this.name = TextUtils.isEmpty(name) ? "" : name;
		this.name_cid = TextUtils.isEmpty(name_cid) ? "" : name_cid;
		this.type =TextUtils.isEmpty(type) ? "" : type;
		// Platform and the image fields skip the empty check, so a null argument is stored as
		// null.
		this.platform = platform;
		this.cid_scal_small = cid_scal_small;
		this.cid_scal_big = cid_scal_big;
		this.cid_thumbnail = cid_thumbnail;
		this.cid_bigThumbnail = cid_bigThumbnail;
		this.vid_scal_small = vid_scal_small;
		this.vid_scal_big = vid_scal_big;
		this.vid_thumbnail = vid_thumbnail;
		this.vid_bigThumbnail = vid_bigThumbnail;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * Writes the value as given, without the constructor's default for empty input.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName_cid() {
		return name_cid;
	}

	public void setName_cid(String name_cid) {
		this.name_cid = name_cid;
	}

	public float getCid_scal_small() {
		return cid_scal_small;
	}

	public void setCid_scal_small(float cid_scal_small) {
		this.cid_scal_small = cid_scal_small;
	}

	public float getCid_scal_big() {
		return cid_scal_big;
	}

	public void setCid_scal_big(float cid_scal_big) {
		this.cid_scal_big = cid_scal_big;
	}

	public String getCid_bigThumbnail() {
		return cid_bigThumbnail;
	}

	public void setCid_bigThumbnail(String cid_bigThumbnail) {
		this.cid_bigThumbnail = cid_bigThumbnail;
	}

	public String getCid_thumbnail() {
		return cid_thumbnail;
	}

	public void setCid_thumbnail(String cid_thumbnail) {
		this.cid_thumbnail = cid_thumbnail;
	}

	public float getVid_scal_small() {
		return vid_scal_small;
	}

	public void setVid_scal_small(float vid_scal_small) {
		this.vid_scal_small = vid_scal_small;
	}

	public float getVid_scal_big() {
		return vid_scal_big;
	}

	public void setVid_scal_big(float vid_scal_big) {
		this.vid_scal_big = vid_scal_big;
	}

	public String getVid_thumbnail() {
		return vid_thumbnail;
	}

	public void setVid_thumbnail(String vid_thumbnail) {
		this.vid_thumbnail = vid_thumbnail;
	}

	public String getVid_bigThumbnail() {
		return vid_bigThumbnail;
	}

	public void setVid_bigThumbnail(String vid_bigThumbnail) {
		this.vid_bigThumbnail = vid_bigThumbnail;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	
}
