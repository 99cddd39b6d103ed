/*
 * One FM category of assets/fmdata.json (id -> categoryId, name).
 */
package com.tv.nbplayer.bean;

public class FMTypeBean {
	private String categoryId = "";// 分类id
	private String name = "";// 分类名称

	public FMTypeBean() {

	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
