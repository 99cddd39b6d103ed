/*
 * Keeps three process-wide in-memory caches as static singletons, one for fragments and two for
 * live lists, each a VideoMemoryCache exposed through a static getter so all callers share the
 * same instance.
 */
package com.tv.nbplayer.cache.manager;

import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;

import java.util.List;

/**
 * 操作内存缓存
 */
public class VideoMemoryCacheManager {


    private static final IMemoryCache<BaseFragment> BASE_FRAGMENT_CACHE = new VideoMemoryCache<>();
    private static final IMemoryCache<List<LiveBean>> LIST_LIVEBEAN_CACHE = new VideoMemoryCache<>();
    private static final IMemoryCache<List<LiveInfo>> LIST_LIVEINFO_CACHE = new VideoMemoryCache<>();


    public static IMemoryCache<BaseFragment> getBaseFragmentCache() {
        return BASE_FRAGMENT_CACHE;
    }

    public static IMemoryCache<List<LiveBean>> getListLivebeanCache() {
        return LIST_LIVEBEAN_CACHE;
    }

    public static IMemoryCache<List<LiveInfo>> getListLiveinfoCache() {
        return LIST_LIVEINFO_CACHE;
    }

    /**
     * Empties all three caches in one call; the cache objects stay in place and can be filled
     * again afterwards.
     */
    public static void clearAll() {
        BASE_FRAGMENT_CACHE.clear();
        LIST_LIVEBEAN_CACHE.clear();
        LIST_LIVEINFO_CACHE.clear();
    }
}
