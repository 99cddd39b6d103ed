package com.tv.nbplayer.data;

import android.content.Context;

import com.tv.nbplayer.bean.DownloadInfo;

import java.util.List;

/**
 * 本地视频搜索接口
 */
public interface IMediaSearch {

    /**
     * 手机中所有的视频(自己下载的 + 媒体库中的)
     */
    List<DownloadInfo> getAllVideos(Context context);

    /**
     * 自己下载的视频
     */
    List<DownloadInfo> getOwerVideos(Context context);
}
