/*
 * Bundles the request parameters for video queries, and each constructor fills the fields for one
 * kind of call. These are category, page and platform for a list; filter, auto id, page and
 * platform for a filtered list; and video id and platform for details. Text fields start empty
 * rather than null, while filterBean stays null unless it is passed in. Column count and image
 * scale ride along as layout settings, and a few getters return fixed values whatever the fields
 * hold.
 */
package com.tv.nbplayer.bean;

import com.tv.nbplayer.data.IData;

import java.io.Serializable;

public class QueryParam implements Serializable, IData {
	private static final long serialVersionUID = -582784321L;

	/** 可选 整型 */
	private String auto_id = "";

	/** 视频ID    int */
	private String vid = "";

	/** 栏目分类ID  引擎专区栏目ID*/
	private String cid = "";
	
	/** 页编号     int */
	private String page_no = "0";

	/** 必选  平台标识  */
	private String platform = "";

	/**
	 * 一页有多少个分栏
	 */
	private int column = 3;
	/**
	 * 图片缩放比例
	 */
	private float scal = 1.2f;
	
	/**
	 * Only setQuery fills this; no constructor sets it.
	 */
	private String query = "";
	
	/**
	 * Null unless given to the four-argument constructor or to setFilterBean.
	 */
	private FilterBean filterBean;
	
	public QueryParam() {
		super();
	}
	
	/** 视频列表*/
	public QueryParam(String cid, String page_no, String platform) {
		super();
		this.cid = cid;
		this.page_no = page_no;
		this.platform = platform;
	}
	
	public QueryParam(FilterBean filterBean,String auto_id, String page_no, String platform) {
		super();
		this.filterBean = filterBean;
		this.auto_id = auto_id;
		this.page_no = page_no;
		this.platform = platform;
	}

	
	
	/** 视频详情*/
	public QueryParam(String vid, String platform) {
		super();
		this.vid = vid;
		this.platform = platform;
	}

	@Override
	public String toString() {
		// Includes only platform, query and page number; the ids and the filter are left out.
		return "platform" + platform +" query:"+query +" page_no:"+page_no;
	}

	public String getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(String auto_id) {
		this.auto_id = auto_id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPage_no() {
		return page_no;
	}

	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

	/**
	 * Fixed at "100" whatever the other fields hold, as are the values from getImage_state and
	 * getTitle below.
	 */
	public String getPage_size() {
		return "100";
	}

	public String getImage_state() {
		return "1";
	}

	public String getTitle() {
		return "";
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public float getScal() {
		return scal;
	}

	public void setScal(float scal) {
		this.scal = scal;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public FilterBean getFilterBean() {
		return filterBean;
	}

	public void setFilterBean(FilterBean filterBean) {
		this.filterBean = filterBean;
	}

	
	
}
