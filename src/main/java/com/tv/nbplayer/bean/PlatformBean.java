/*
 * One tile of the platform grid (TVPlatformActivity): a name, an image (an http URL or the name of
 * a drawable) and the Intent the tile starts. Every tile responds to clicks.
 */
package com.tv.nbplayer.bean;

import android.content.Intent;

public class PlatformBean {
	private String name;// 名称
	private String imgUrl;// 图片地址或drawable名称
	private Intent intent;// 点击后启动
	private boolean click = true;// 是否可点击

	public PlatformBean(String name, String imgUrl, Intent intent) {
		this.name = name;
		this.imgUrl = imgUrl;
		this.intent = intent;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public Intent getIntent() {
		return intent;
	}

	public boolean isClick() {
		return click;
	}

}
