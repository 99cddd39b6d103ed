/*
 * Callback for a live item click, passing its LiveInfo and channel id.
 */
package com.tv.nbplayer.listener;

import com.tv.nbplayer.bean.LiveInfo;

public interface LiveListener {
	void onClickWhere(LiveInfo liveInfo,String channelId);
}
