/*
 * Constants shared by every class that implements the interface: folders on external storage, one
 * cached thread pool for background work and a Handler bound to the main thread. The paths are
 * computed once, when the interface is initialised.
 */
package com.tv.nbplayer.data;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 全局常量：存储目录(都以"/"结尾)、后台线程池和主线程Handler
 */
public interface IData {

    /**
     * 磁盘缓存目录
     */
    String DEFAULT_DISK_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbplayer/cache/";
    /**
     * 下载目录
     */
    String DEFAULT_DOWNLOADE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbplayer/download/";
    /**
     * 文件目录(直播地址等)
     */
    String DEFAULT_FILES_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbplayer/files/";
    /**
     * 公众号图片目录
     */
    String DEFAULT_GZH_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbplayer/gzh/";

    /**
     * 后台任务线程池(守护线程,空闲60秒后回收)
     */
    ExecutorService SERVICE = Executors.newCachedThreadPool(new ThreadFactory() {
        // Used only for thread names; newThread is synchronized so two threads started at once get
        // distinct numbers.
        private int count = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "IData-SERVICE-" + (++count));
            // Daemon threads do not keep the process's JVM alive when only they remain.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 主线程Handler
     */
    Handler HANDLER = new Handler(Looper.getMainLooper());
}
