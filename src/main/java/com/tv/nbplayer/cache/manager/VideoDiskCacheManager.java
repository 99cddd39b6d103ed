/*
 * Holds two process-wide disk caches as static singletons, one for video data lists and one for
 * download records, both VideoDiskCache instances; callers reach them only through the static
 * getters, so every caller shares one instance per type.
 */
package com.tv.nbplayer.cache.manager;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.cache.IDiskCache;
import com.tv.nbplayer.cache.VideoDiskCache;

/**
 * 操作磁盘缓存
 */
public class VideoDiskCacheManager {


    private static final IDiskCache<VideoDataListBean> VIDEO_DATA_DISK_CACHE = new VideoDiskCache<>();
    private static final IDiskCache<DownloadInfo> DOWNLOADINFO_DISK_CACHE = new VideoDiskCache<>();

    public static IDiskCache<VideoDataListBean> getVideoDataDiskCache() {
        return VIDEO_DATA_DISK_CACHE;
    }
    /**
     * 获取下载任务磁盘缓存
     */
    public static IDiskCache<DownloadInfo> getDownloadInfoDiskCache() {
        return DOWNLOADINFO_DISK_CACHE;
    }

}
