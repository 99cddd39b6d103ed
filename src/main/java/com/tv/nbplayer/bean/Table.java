/*
 * One tab of a category (the /tabs JSON of the catalogue host: title, pageId, scal).
 * pageId becomes FilterBean.leixing_id, scal (thumbnail height/width) QueryParam.scal.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class Table implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title = "";// 标签名称
	private String pageId = "";// 标签id
	private float scal = 1.4f;// 图片高宽比

	public Table() {

	}

	public String getTitle() {
		return title;
	}

	public String getPageId() {
		return pageId;
	}

	public float getScal() {
		return scal;
	}
}
