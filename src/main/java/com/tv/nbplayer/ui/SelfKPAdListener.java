package com.tv.nbplayer.ui;

import com.tv.nbplayer.downloadAPK.download.ADBean;

/**
* 自定义开屏监听器
*/
public interface SelfKPAdListener {

	/**
	 * 广告点击监听
	 * @param adBean 广告bean
	 */
	void onAdClick(ADBean adBean);
	
	/**
	 * 广告关闭事件
	 * @param adBean  广告bean
	 */
	void onAdDismissed(ADBean adBean);
	
	/**
	 * 广告出错时回调监听
	 * @param adBean 广告bean
	 */
	void onAdFailed(ADBean adBean);
	
	/**
	 * 广告展示时回调监听
	 * @param adBean 广告bean
	 */
	void onAdPresent(ADBean adBean);
}
