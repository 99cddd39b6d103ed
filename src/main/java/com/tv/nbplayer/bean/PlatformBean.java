/*
 * One tile of the platform grid (TVPlatformActivity): a name, an image (an http URL or the name of
 * a drawable) and the Intent the tile starts. A tile responds to clicks unless setClick(false).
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

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
