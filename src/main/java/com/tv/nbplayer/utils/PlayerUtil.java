/*
 * Builds an mp4 URL by inserting the channel name twice and a TimeUtil.getBackTime minute stamp
 * into a fixed pattern.
 */
package com.tv.nbplayer.utils;

import com.tv.nbplayer.data.IData;

public class PlayerUtil implements IData {
    public static String getBackUrl(String chanal,long time){
        return  String.format("http://vod.cntv.lxdns.com/flash/live_back/nettv_%s/%s-%s.mp4",chanal,chanal, TimeUtil.getBackTime(time));
    }

}
