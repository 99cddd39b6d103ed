/*
 * The self-promotion ("ad") fields a list row may carry. A row whose ad_platform is "ad" is an
 * app or page to promote: ad_name, ad_description, ad_thumbnail (image URL) and ad_thumbnailscal
 * (height/width of the thumbnail) are shown, ad_packagename/ad_apkurl/ad_weburl say what opening
 * it installs or shows. The field names are those of the config JSON (Gson fills them).
 * Not Serializable itself: its subclasses (DownloadInfo, FavoriteBean, HistoryBean,
 * VideoDataListBean) are, and rebuild these fields through the no-arg constructor.
 */
package com.tv.nbplayer.downloadAPK.download;

public class ADBean {
	private String ad_platform = "";// "ad" 表示自推广条目
	private String ad_name = "";// 名称
	private String ad_description = "";// 描述
	private String ad_thumbnail = "";// 图片地址
	private float ad_thumbnailscal = 1.0f;// 图片高宽比
	private String ad_packagename = "";// 应用包名
	private String ad_apkurl = "";// apk下载地址
	private String ad_weburl = "";// 网页地址

	public ADBean() {

	}

	public String getAd_platform() {
		return ad_platform;
	}

	public void setAd_platform(String ad_platform) {
		this.ad_platform = ad_platform;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_description() {
		return ad_description;
	}

	public void setAd_description(String ad_description) {
		this.ad_description = ad_description;
	}

	public String getAd_thumbnail() {
		return ad_thumbnail;
	}

	public void setAd_thumbnail(String ad_thumbnail) {
		this.ad_thumbnail = ad_thumbnail;
	}

	public float getAd_thumbnailscal() {
		return ad_thumbnailscal;
	}

	public void setAd_thumbnailscal(float ad_thumbnailscal) {
		this.ad_thumbnailscal = ad_thumbnailscal;
	}

	public String getAd_packagename() {
		return ad_packagename;
	}

	public void setAd_packagename(String ad_packagename) {
		this.ad_packagename = ad_packagename;
	}

	public String getAd_apkurl() {
		return ad_apkurl;
	}

	public void setAd_apkurl(String ad_apkurl) {
		this.ad_apkurl = ad_apkurl;
	}

	public String getAd_weburl() {
		return ad_weburl;
	}

	public void setAd_weburl(String ad_weburl) {
		this.ad_weburl = ad_weburl;
	}
}
