package com.tv.nbplayer.ui;

/**
* 加载方式
*/
public enum LoadType {
	
	/**
	 * 下拉刷新加载方式
	 */
	REFRESH,
	
	/**
	 * 上拉加载更多加载方式
	 */
	LOAD;
}
