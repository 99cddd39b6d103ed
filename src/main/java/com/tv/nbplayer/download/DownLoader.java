/*
 * Keeps a process-wide list of download records loaded from the database and runs each one as a
 * Command on a five-thread pool. A Command resolves the video's segment URLs, writes each segment
 * to a numbered .mp4 file in a per-video folder, and resumes partial files with an HTTP Range
 * request. The public add, stop, pause, resume and remove methods change a record's status and
 * persist it. A running Command polls that status between reads and exits once it is STOP, ERROR,
 * REMOVE or OVER. Progress and outcome reach the UI as messages on the Handler passed to
 * setHandler, and Commands are kept by video id so a resumed record reuses its task.
 */
package com.tv.nbplayer.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoAddrListBean;
import com.tv.nbplayer.cache.IDiskCache;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.cache.manager.VideoDiskCacheManager;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.tv.nbplayer.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载器
 */
public class DownLoader implements IData, IDownLoader {
    /**
     * Singleton created lazily by getInstance and dropped by ReleaseDownLoader; the list, disk
     * cache, executor and command cache are static, so they outlive a released instance.
     */
    private static DownLoader downLoader;
    private final DataHelper dataHelper;
    private final Context context;
    private final DBHelper dbHelper;
    private Handler uiHandler;
    /**
     * In-memory mirror of the download table; every method finds records here by getVid, and the
     * Command threads mutate these same DownloadInfo objects.
     */
    private static final List<DownloadInfo> DOWNLOAD_INFOS = new ArrayList<DownloadInfo>();
    private static IDiskCache<DownloadInfo> DOWNLOAD_DISK_CACHE; //下载的磁盘
    private String baseDir = "";
    /**
     * Five core and five maximum threads over an unbounded queue, so at most five downloads run at
     * once and the rest wait in submission order. The constructor always rebuilds it; the other
     * entry points create it only when it is null.
     */
    public static ThreadPoolExecutor EXECUTOR_SERVICE = null;

    /**
     * Video id to Command, so startDownload and resumeDownload can check isRuning and resubmit the
     * same task instead of starting a second one for the same record.
     */
    private static final IMemoryCache<Command> commandCache = new VideoMemoryCache<>();

    /**
     * Only clears the singleton reference; the static list, command cache and executor keep their
     * state until a new instance is built.
     */
    public static void ReleaseDownLoader(Context context) {
        downLoader = null;
    }

    /**
     * The first call builds the instance under the class lock; later calls return it without
     * locking.
     */
    public static DownLoader getInstance(Context context) {
        if (downLoader == null) {
            synchronized (DownLoader.class) {
                if (downLoader == null) {
                    downLoader = new DownLoader(context);
                }
            }
        }
        return downLoader;
    }

    /**
     * Queues every record whose status is not OVER, DOWN, WAIT or REMOVE, marking it WAIT and
     * persisting that first. An empty list is first reloaded from the database, which also forgets
     * all cached Commands.
     */
    public void startDownload() {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        if (DOWNLOAD_INFOS.size() == 0) {
            init();
        }

        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            DownloadInfo info = DOWNLOAD_INFOS.get(i);
            // 已完成、下载中、等待中或已删除的任务跳过
            if (info.getStatus() == DownloadInfo.OVER
                    || info.getStatus() == DownloadInfo.DOWN
                    || info.getStatus() == DownloadInfo.WAIT
                    || info.getStatus() == DownloadInfo.REMOVE) {
                continue;
            }
            //开始
            if (commandCache.containsKey(info.getVid())) {

                // A cached Command still inside run is left alone; otherwise the same object is
                // resubmitted, keeping its reference to this record.
                if (commandCache.get(info.getVid()).isRuning == false) {
                    info.setStatus(DownloadInfo.WAIT);
                    dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                    EXECUTOR_SERVICE.execute(commandCache.get(info.getVid()));
                } else {
                    System.out.println("当前任务依然在运行中，意思就是虽然改变了downinfo的statue，但是run方法还没来得及退出");
                }
            } else {
                // No cached Command yet, so one is built, cached under the video id and queued.
                info.setStatus(DownloadInfo.WAIT);
                dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                Command command = new Command(DOWNLOAD_INFOS.get(i));
                commandCache.put(info.getVid(), command);
                EXECUTOR_SERVICE.execute(command);
            }


        }
    }

    public void setHandler(Handler handler) {
        Logger.debug("set handler!");
        this.uiHandler = handler;
    }

    /**
     * The download directory is read once here; run later appends a trailing separator to it.
     */
    private DownLoader(Context context) {
        this.dataHelper = DataHelper.getInstance(context);
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
        baseDir = dataHelper.getDownloadDir(context);
        if (EXECUTOR_SERVICE != null) {
            // shutdown lets tasks already queued in the earlier pool still run, while new work
            // goes to the pool created next.
            EXECUTOR_SERVICE.shutdown();
        }
        EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        DOWNLOAD_DISK_CACHE = VideoDiskCacheManager.getDownloadInfoDiskCache();
        init();
    }


    /**
     * Replaces the list's contents with the database rows and forgets every Command; the list
     * object itself is kept, so references handed out by getDownloadInfos see the new rows.
     */
    private void init() {
        commandCache.clear();
        DOWNLOAD_INFOS.clear();
        DOWNLOAD_INFOS.addAll(dbHelper.queryDownloadInfos());
    }

    @Override
    public List<DownloadInfo> getDownloadInfos() {
        // Returns the live static list, not a copy, so callers see status and progress changes
        // made by the download threads.
        return DOWNLOAD_INFOS;
    }

    /**
     * 添加一个新的下载
     */
    @Override
    public boolean addDownload(DownloadInfo info) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        // A record whose video id is already listed makes this return false without touching the
        // database or the queue; otherwise the row is inserted, listed and queued as a new
        // Command.
        boolean re = true;
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
                re = false;
                break;
            }
        }
        if (re) {
            dbHelper.insertDownloadInfo(info);
            DOWNLOAD_INFOS.add(info);
            Command cmd = new Command(info);
            commandCache.put(info.getVid(), cmd);
            EXECUTOR_SERVICE.execute(cmd);
        }
        return re;
    }

    //增加一个新的下载
    @Override
    public boolean addDownload(List<DownloadInfo> list) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        boolean re = true;
        // 已在下载列表中的视频不再添加
        for (int i = list.size() - 1; i >= 0; i--) {
            for (DownloadInfo had : DOWNLOAD_INFOS) {
                if (had.getVid().equals(list.get(i).getVid())) {
                    list.remove(i);
                    break;
                }
            }
        }
        // The remaining entries are inserted in one database call, then each is cached and queued;
        // if every entry was a duplicate, an empty list is passed on and nothing is queued.
        if (re) {
            dbHelper.insertDownloadInfo(list, true);
            DOWNLOAD_INFOS.addAll(list);
            for (DownloadInfo info : list) {
                Command cmd = new Command(info);
                commandCache.put(info.getVid(), cmd);
                EXECUTOR_SERVICE.execute(cmd);
            }
        }
        return re;
    }

    /**
     * 删除一个下载任务
     */
    @Override
    public boolean removeDownload(DownloadInfo info) {
        // Deletes the row and drops the cached Command, then flags the shared object REMOVE before
        // unlisting it. A running Command holding that object sees REMOVE, leaves its segment loop
        // and deletes the folder; a still-queued one exits at once when it starts. The UI is
        // notified even when no record matched and false is returned.
        boolean re = false;
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
                dbHelper.deleteDownloadInfo(DOWNLOAD_INFOS.get(i));
                if (commandCache.containsKey(info.getVid())) {
                    commandCache.remove(info.getVid());
                }
                DOWNLOAD_INFOS.get(i).setStatus(DownloadInfo.REMOVE);
                DOWNLOAD_INFOS.remove(i);
                re = true;
                break;
            }
        }
        handlerNotify();
        return re;
    }

    /**
     * 停止一个下载任务
     */
    @Override
    public boolean stopDownload(DownloadInfo info) {
        // Sets STOP and persists it; remove only takes the Command off the executor queue if it
        // has not started yet, while a running one stops at its next status check after a buffer
        // read. Returns true whether or not a record matched.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {
                DOWNLOAD_INFOS.get(i).setStatus(DownloadInfo.STOP);
                dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                Command cmd = commandCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (cmd != null) {
                    boolean ret = EXECUTOR_SERVICE.remove(cmd);
                    System.out.println("remove任务了" + ret);
                }
                break;
            }
        }

        handlerNotify();
        return true;
    }

    /**
     * 停止所有的下载
     */
    @Override
    public void stopAll() {
        // Does what stopDownload does for every record not OVER, including ones already stopped or
        // in error, then sends a single UI notification.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getStatus() != DownloadInfo.OVER) {
                DOWNLOAD_INFOS.get(i).setStatus(DownloadInfo.STOP);
                dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                Command cmd = commandCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (cmd != null) {
                    boolean ret = EXECUTOR_SERVICE.remove(cmd);
                    System.out.println("remove任务了" + ret);
                }

            }
        }
        handlerNotify();
    }

    // 暂停、出错、已删除或已完成时任务不再继续
    private boolean isReturn(int status) {
        // The Command checks this before resolving addresses, before each segment and after each
        // buffer read; any other status, such as WAIT or DOWN, lets it go on.
        if (status == DownloadInfo.STOP
                || status == DownloadInfo.ERROR
                || status == DownloadInfo.REMOVE
                || status == DownloadInfo.OVER) {
            return true;
        }
        return false;
    }

    /**
     * 暂停一个任务
     */
    @Override
    public void pauseDownload(DownloadInfo info) {
        // Pausing is the same as stopping: status STOP, a queued task is dropped, and partial
        // segment files stay on disk for a later Range resume.
        stopDownload(info);
    }

    /**
     * 继续一个被暂停的任务
     */
    @Override
    public void resumeDownload(DownloadInfo info) {


        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        // Same reuse-or-create logic as startDownload, but only for the matching video id and
        // whatever its current status is.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(info.getVid())) {

                //开始
                if (commandCache.containsKey(info.getVid())) {
                    if (commandCache.get(info.getVid()).isRuning == false) {
                        info.setStatus(DownloadInfo.WAIT);
                        dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                        EXECUTOR_SERVICE.execute(commandCache.get(info.getVid()));
                    } else {
                        System.out.println("当前任务依然在运行中，意思就是虽然改变了downinfo的statue，但是run方法还没来得及退出");
                    }
                } else {
                    info.setStatus(DownloadInfo.WAIT);
                    dbHelper.updateDownloadInfo(DOWNLOAD_INFOS.get(i));
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commandCache.put(info.getVid(), command);
                    EXECUTOR_SERVICE.execute(command);
                }

            }
        }

        handlerNotify();
    }

    /**
     * 当有状态发生改变时通知ui改变
     */
    private void handlerNotify() {
        // Sends what=1000 with no obj; the Command uses the same code with a DownloadInfo or video
        // id attached.
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = 1000;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Disk cache that saves a finished record as a file named info inside its video folder.
     */
    public IDiskCache<DownloadInfo> getDownloaDiskCache() {
        return DOWNLOAD_DISK_CACHE;
    }

    /**
     * 下载文件
     */
    private class Command implements Runnable {
        /**
         * The same object held in the list, so status set from other threads is how this task is
         * told to stop.
         */
        private final DownloadInfo info;
        /**
         * Volatile so startDownload and resumeDownload on other threads see the current value; it
         * is claimed under the lock at the start of run.
         */
        private volatile boolean isRuning = false;


        public Command(DownloadInfo info) {
            info.setOurDown(true);
            this.info = info;

        }

        @Override
        public void run() {

            // Exits before claiming the running flag when the task was stopped or removed while it
            // waited in the queue.
            if (isReturn(info.getStatus())) {
                return;

            }
            System.out.println("队列大小" + EXECUTOR_SERVICE.getQueue().size());
            // Locking on this makes the check-and-set atomic, so if the same Command is submitted
            // twice only one thread proceeds.
            synchronized (this) {
                if (isRuning == true) {
                    System.out.println("线程在运行中");
                    return;
                }
                isRuning = true;
            }
            String dir;
            try {

                // Appends the separator to the shared baseDir once; later Commands find it already
                // there.
                if (!baseDir.endsWith(File.separator)) {
                    baseDir += File.separator;
                }
                dir = baseDir + info.getVid() + File.separator;
                // Trims the path and turns each run of whitespace into one underscore, e.g. "/d/my
                // vid/" becomes "/d/my_vid/".
                dir = dir.trim().replaceAll("\\s+", "_");
                File file = new File(dir);
                if (!file.exists()) {
                    PlayerFileUtil.creatFolder(dir);
                }
                // Network lookup of the segment list and sizes for the chosen quality; a stop
                // issued during this call is caught by the check just below.
                VideoAddrBean addrBean = dataHelper.getVideoAddrBeans(context, new QueryParam(info.getVid(), info.getPlatform()), info.getQingxidu());
                info.setDir(dir);
                info.setFileSize(addrBean.getFs());
                if (isReturn(info.getStatus())) {
                    return;
                }
                // 下载中
                info.setStatus(DownloadInfo.DOWN);
                info.setTd(addrBean.getTd());
                List<VideoAddrListBean> list = addrBean.getVideoAddrListBeans();
                String times = "";
                // With no segments the status becomes ERROR, so the end of run reports a failure.
                if (list.size() == 0) {
                    info.setStatus(DownloadInfo.ERROR);
                }
                // Joins segment durations with commas and no trailing comma: durations 30, 45 and
                // 12 give "30,45,12".
                for (int i = 0; i < list.size(); i++) {
                    times += list.get(i).getSecond() + (i == list.size() - 1 ? "" : ",");
                }
                info.setTimes(times);
                dbHelper.updateDownloadInfo(info);
                // Tells the UI which folder this video's segments go to, with the video id as obj.
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage(1000);
                    message.obj = info.getVid();
                    Bundle data = message.getData();
                    data.putString("dir", dir);
                    message.setData(data);
                    uiHandler.sendMessage(message);
                }

                // index numbers the segment files from 1; len starts from the saved byte count so
                // progress keeps growing across resumes.
                int index = 0;
                int len = info.getCurrenLoad();
                while (addrBean.hasNext()) {
                    if (isReturn(info.getStatus())) {
                        break;
                    }
                    String uri = addrBean.nextUrl();
                    HttpURLConnection conn = null;
                    FileOutputStream outstream = null;
                    InputStream instream = null;

                    boolean duandian = false;
                    long endPoint = 0;
                    // Pre-increment makes the first segment 1.mp4, and index - 1 is then that
                    // segment's position in getVideoAddrListBeans.
                    String currentFileName = dir + (dir.endsWith(File.separator) ? "" : File.separator) + (++index) + ".mp4";
                    File tempFile = new File(currentFileName);
                    // An existing file was written by an earlier run and its length becomes the
                    // resume offset. With an expected size of 5,000,000, a 5,000,000-byte file is
                    // skipped and a 2,000,000-byte file asks for bytes=2000000-.
                    if (tempFile.exists()) {
                        duandian = true;
                        endPoint = tempFile.length();
                        // 该分段已下载完整
                        if (endPoint >= addrBean.getVideoAddrListBeans().get(index - 1).getFileSize()) {
                            continue;
                        }
                    }

                    try {
                        URL url = new URL(uri);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(1000 * 20);
                        conn.setReadTimeout(1000 * 20);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        if (duandian) {
                            // A zero-length leftover file is fetched from the start with no Range
                            // header.
                            if (endPoint > 0) {
                                conn.setRequestProperty("Range", "bytes=" + endPoint + "-");
                            }//设置断点续传的头信息
                        }
                        // 服务器忽略Range返回整个文件(200)时从头写入
                        outstream = new FileOutputStream(currentFileName, conn.getResponseCode() != HttpURLConnection.HTTP_OK);
                        instream = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        int length;
                        long time = 0;
                        while ((length = instream.read(buffer)) != -1) {
                            outstream.write(buffer, 0, length);
                            len += length;
                            // time starts at 0, so the first buffer always saves progress; after
                            // that the database and UI are updated at most once per second.
                            if (System.currentTimeMillis() - time > 1000) {
                                time = System.currentTimeMillis();
                                info.setCurrenLoad(len);
                                dbHelper.updateDownloadInfo(info);
                                if (uiHandler != null) {
                                    Message message = uiHandler.obtainMessage();
                                    message.what = 1000;
                                    message.obj = info;
                                    uiHandler.sendMessage(message);
                                }
                            }
                            // Checked after every 1024-byte buffer, so a stop or remove takes
                            // effect within one read and leaves the partial file in place.
                            if (isReturn(info.getStatus())) {
                                break;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(e);
                        Logger.debug("DownloadInfo.ERROR");
                        // A failed segment sets ERROR, which the loop's next status check turns
                        // into a break, so later segments are not tried.
                        info.setStatus(DownloadInfo.ERROR);
                        dbHelper.updateDownloadInfo(info);
                    } finally {
                        try {
                            if (instream != null)
                                instream.close();
                            if (outstream != null)
                                outstream.close();
                            if (conn != null)
                                conn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // The folder is deleted only after the loop has ended, when no segment stream is
                // left open.
                if (info.getStatus() == DownloadInfo.REMOVE) {
                    PlayerFileUtil.deleteDirectory(dir);
                }
                // Still DOWN means every segment was fetched or skipped as complete: it becomes
                // OVER, gets a creation time, is saved as dir + "info" and what=2000 is sent.
                if (info.getStatus() == DownloadInfo.DOWN) {
                    info.setStatus(DownloadInfo.OVER);
                    info.setCreatTime(TimeUtil.getCurrentTime());
                    dbHelper.updateDownloadInfo(info);
                    File f = new File(info.getDir() + "info");
                    DOWNLOAD_DISK_CACHE.save(info, f);
                    if (uiHandler != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 2000;
                        msg.obj = info;
                        uiHandler.sendMessage(msg);
                    }
                } else if (info.getStatus() == DownloadInfo.ERROR) {
                    info.setStatus(DownloadInfo.ERROR);
                    dbHelper.updateDownloadInfo(info);

                    if (uiHandler != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 3000;
                        msg.obj = info;
                        uiHandler.sendMessage(msg);
                    }
                } else {
                    if (uiHandler != null) {
                        Message message = uiHandler.obtainMessage();
                        message.what = 1000;
                        message.obj = info;
                        uiHandler.sendMessage(message);
                    }
                }
                isRuning = false;
            } catch (Exception e) {
                info.setStatus(DownloadInfo.ERROR);
                dbHelper.updateDownloadInfo(info);
                if (uiHandler != null) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 3000;
                    msg.obj = info;
                    uiHandler.sendMessage(msg);
                }
                System.out.println("下载中出现了异常:");
            } finally {
                // Runs on every exit, including the early returns after the flag was claimed, so
                // the Command can be resubmitted later.
                isRuning = false;
            }


        }

        public boolean isRuning() {
            return isRuning;
        }
    }

}
