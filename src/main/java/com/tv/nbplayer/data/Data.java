/*
 * Prepares local storage at startup and rebuilds download records from disk. initAll creates the
 * working folders named by IData constants, then has initDiskData scan the download directory and
 * hands the restored records to DBHelper for insertion.
 */
package com.tv.nbplayer.data;

import android.content.Context;

import com.google.gson.Gson;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.cache.manager.VideoDiskCacheManager;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.utils.PlayerFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Data implements IData{


    public static void initAll(Context context){

        PlayerFileUtil.creatFolder(DEFAULT_DISK_CACHE);
        PlayerFileUtil.creatFolder(DEFAULT_DOWNLOADE_FOLDER);
        PlayerFileUtil.creatFolder(DEFAULT_FILES_CACHE);
        PlayerFileUtil.creatFolder(DEFAULT_GZH_CACHE);

        // Times the scan together with the database insert and prints the elapsed milliseconds.
        long t1 = System.currentTimeMillis();
        DBHelper.getInstance(context).insertDownloadInfo(initDiskData(context));
        long t2 = System.currentTimeMillis();
        System.out.println("初始化时长:" + (t2 - t1));
    }
    /**
     * Treats each entry directly under the download directory as a task folder and reads its
     * serialized record from the file named info inside it; entries without that file are skipped,
     * and a missing directory yields an empty list.
     */
    public static List<DownloadInfo> initDiskData(Context context) {

        String downloadDir = DataHelper.getInstance(context).getDownloadDir(context);
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        File file = new File(downloadDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; files!=null && i < files.length; i++) {
                File f = files[i];
                String path;
                // Ensures one trailing slash before appending info, so a child at downloads/abc
                // becomes downloads/abc/info.
                if (f.getPath().endsWith("/")) {
                    path = f.getPath();
                } else {
                    path = f.getPath() + "/";
                }
                String info = path + "info";
                File finfo = new File(info);
                if (finfo.exists()) {
                    DownloadInfo dfinfo = VideoDiskCacheManager.getDownloadInfoDiskCache().get(finfo);
                    // A null result is printed and that folder is left out of the list.
                    if(dfinfo == null){
                        System.out.println("奇怪，VideoDiskCacheManager.getDownloadInfoDiskCache().get(finfo)==null");
                    }else{
                        // Fills defaults so later code sees no nulls here: qingxidu becomes 1 when
                        // null or empty, and null cid and name_cid become empty strings.
                        if(dfinfo.getQingxidu() == null||dfinfo.getQingxidu().equals("")){
                            dfinfo.setQingxidu("1");
                        }
                        if(dfinfo.getCid()==null){
                            dfinfo.setCid("");
                        }
                        if(dfinfo.getName_cid()==null){
                            dfinfo.setName_cid("");
                        }
                        downloadInfos.add(dfinfo);
                    }
                }
            }
        }
        System.out.println("初始化本地文件进入数据库:"+ new Gson().toJson(downloadInfos));
        return downloadInfos;
    }

}
