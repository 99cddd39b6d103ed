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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUpdate_desc() {
		return update_desc;
	}

	public void setUpdate_desc(String update_desc) {
		this.update_desc = update_desc;
	}

	public String getEpisode_updated() {
		return episode_updated;
	}

	public void setEpisode_updated(String episode_updated) {
		this.episode_updated = episode_updated;
	}

	public String getLeading_actor() {
		return leading_actor;
	}

	public void setLeading_actor(String leading_actor) {
		this.leading_actor = leading_actor;
	}

	public String getC_director() {
		return c_director;
	}

	public void setC_director(String c_director) {
		this.c_director = c_director;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
