/*
 * Builds the list of playable videos by first taking the app's own downloaded videos from the disk
 * data and then adding every video that the device media store lists outside the download
 * directory. Each media store row becomes a DownloadInfo whose id comes from the file path and
 * whose duration is turned into whole seconds. Rows with no path, with a path inside the download
 * directory, or whose file no longer exists are skipped. The cursor is always closed, and a null
 * cursor returns only the downloaded videos.
 */
package com.tv.nbplayer.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TextUtil;
import com.tv.nbplayer.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSearch implements IMediaSearch, IData {

    @Override
    public List<DownloadInfo> getAllVideos(Context context) {
        // Media store paths containing this directory are skipped, because those files were
        // already added by getOwerVideos.
        String owerDir = DataHelper.getInstance(context).getDownloadDir(context);
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.addAll(getOwerVideos(context));
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                null);
        // A null cursor means the query returned nothing usable, so only the downloaded videos are
        // returned.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                Logger.debug("tt", "path:" + path);
                if (path == null || path.trim().contains(owerDir.trim())) {
                    continue;
                }
                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }
                // The media store gives the duration in milliseconds; dividing by 1000 gives whole
                // seconds, so 125400 becomes "125".
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                DownloadInfo info = new DownloadInfo(TextUtil.getVidFromUrl(path), title, path,
                        size, duration / 1000 + "", duration / 1000 + "", TimeUtil.getTime(new File(path).lastModified()), title, 0,
                        0.75f, 0.75f, path, path, 0.75f, 0.75f, path, path);
                if (info != null) {
                    list.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public List<DownloadInfo> getOwerVideos(Context context) {
        return Data.initDiskData(context);
    }

}
