/*
 * Details of one album (the /detail JSON of the catalogue host): title, score, update text,
 * episode updated to, leading actors, directors (c_director preferred, director otherwise),
 * subtype and synopsis. UIShowContentJianjie treats an empty value or the text "null" as absent.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class VideoDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;// 名称
	private String score;// 评分
	private String update_desc;// 更新说明
	private String episode_updated;// 更新到第几集
	private String leading_actor;// 主演
	private String c_director;// 导演(中文)
	private String director;// 导演
	private String subtype;// 类型
	private String description;// 简介

	public VideoDetailsBean() {

	}

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public String getUpdate_desc() {
		return update_desc;
	}

	public String getEpisode_updated() {
		return episode_updated;
	}

	public String getLeading_actor() {
		return leading_actor;
	}

	public String getC_director() {
		return c_director;
	}

	public String getDirector() {
		return director;
	}

	public String getSubtype() {
		return subtype;
	}

	public String getDescription() {
		return description;
	}
}
