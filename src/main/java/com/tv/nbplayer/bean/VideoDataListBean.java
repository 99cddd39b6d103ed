/*
 * One video or album of a catalogue list, a search result or an episode list (the <video> JSON of
 * the catalogue host; Gson fills the fields by name). index is the episode number - 1,
 * completed "1" means the series is finished, scal_small/scal_big are the height/width ratios of
 * thumbnail/bigThumbnail. A self-promotion row uses the ADBean fields instead (ad_platform "ad").
 */
package com.tv.nbplayer.bean;

import com.tv.nbplayer.downloadAPK.download.ADBean;

import java.io.Serializable;

public class VideoDataListBean extends ADBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cid = "";// 专辑id
	private String vid = "";// 视频id
	private String name = "";// 名称
	private String platform = "";// 平台
	private String playUrl = "";// 网页播放地址
	private int index = 0;// 第几集(从0开始)
	private long view_count = 0;// 播放次数
	private String category = "";// 类型
	private String completed = "";// "1" 已完结
	private String episode_count = "";// 总集数
	private String episode_updated = "";// 更新到第几集
	private String compere = "";// 主演/主持
	private String releaseDate = "";// 上映时间
	private String thumbnail = "";// 小图
	private String bigThumbnail = "";// 大图
	private float scal_small = 1.4f;// 小图高宽比
	private float scal_big = 1.4f;// 大图高宽比

	public VideoDataListBean() {

	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getView_count() {
		return view_count;
	}

	public String getCategory() {
		return category;
	}

	public String getCompleted() {
		return completed;
	}

	public String getEpisode_count() {
		return episode_count;
	}

	public String getEpisode_updated() {
		return episode_updated;
	}

	public String getCompere() {
		return compere;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getBigThumbnail() {
		return bigThumbnail;
	}

	public void setBigThumbnail(String bigThumbnail) {
		this.bigThumbnail = bigThumbnail;
	}

	public float getScal_small() {
		return scal_small;
	}

	public void setScal_small(float scal_small) {
		this.scal_small = scal_small;
	}

	public float getScal_big() {
		return scal_big;
	}

	public void setScal_big(float scal_big) {
		this.scal_big = scal_big;
	}
}
