/*
 * One category of a platform's side menu (the /menu JSON of the catalogue host: id, name).
 * id becomes QueryParam.auto_id, name the screen title.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;

public class SlidingBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";// 分类id
	private String name = "";// 分类名称

	public SlidingBean() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
