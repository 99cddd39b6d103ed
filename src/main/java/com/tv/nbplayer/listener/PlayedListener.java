/*
 * Callback for a click, passing a VideoDataListBean and its position.
 */
package com.tv.nbplayer.listener;

import com.tv.nbplayer.bean.VideoDataListBean;

public interface PlayedListener {
	void onClickWhere(VideoDataListBean beans,int position);
}
