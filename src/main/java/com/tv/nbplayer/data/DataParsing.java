package com.tv.nbplayer.data;

import android.content.Context;

import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.SlidingBean;
import com.tv.nbplayer.bean.Table;
import com.tv.nbplayer.bean.VideoAddrBean;

import java.util.List;

/**
 * 一个视频平台的数据解析接口(VideoBaseParsing实现)
 */
public interface DataParsing {

    /**
     * 分类菜单
     */
    List<SlidingBean> getsSlidingBeans();

    /**
     * 分类下的标签
     */
    List<Table> getTables(QueryParam qp);

    /**
     * 视频的播放/下载地址
     */
    VideoAddrBean getVideoAddrBeans(Context context, QueryParam qp);
}
