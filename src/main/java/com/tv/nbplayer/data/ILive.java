package com.tv.nbplayer.data;

import android.widget.TextView;

import com.tv.nbplayer.bean.LiveAndroidAddrBean;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.LiveIosAddrBean;
import com.tv.nbplayer.bean.QueryLiveParam;

import java.util.List;

/**
 * 直播数据接口
 */
public interface ILive {

    /**
     * 频道列表
     * @param url 频道列表地址
     */
    List<LiveBean> getLiveBeans(String url);

    /**
     * iphone直播地址
     */
    LiveIosAddrBean getlIphoneLiveAddrBean(QueryLiveParam param);

    /**
     * android直播地址
     */
    LiveAndroidAddrBean getlAndroidLiveAddrBean(QueryLiveParam param);

    /**
     * 节目单
     */
    List<LiveInfo> getLiveInfos(QueryLiveParam param);

    /**
     * 在textView中显示频道当前的节目(后台获取)
     */
    void displayText(TextView textView, LiveBean bean);
}
