/*
 * Reports free external storage as readable text, using formatSize with binary units. It also
 * builds a DownloadInfo for a local video file so the file can be handled like a downloaded item,
 * reading the video's length from media metadata through getDurationSeconds.
 */
package com.tv.nbplayer.utils;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.tv.nbplayer.bean.DownloadInfo;

import java.io.File;
import java.util.Locale;

/**
 * 存储空间与本地视频文件信息
 */
public class FileUtils {

    /**
     * 外部存储的可用空间,例如 "可用空间: 1.2G"
     */
    public static String showFileAvailable() {
        long available = 0;
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                // Any failure leaves available at 0, which is shown as "0B".
                available = dir.getUsableSpace();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return "可用空间: " + formatSize(available);
    }

    /**
     * 字节数 -> "1.2G" / "350.0M" / "12.0K" / "100B"
     */
    public static String formatSize(long size) {
        // The thresholds are powers of 1024. Examples: 1288490188 bytes gives "1.2G", 1500 gives
        // "1.5K" and 0 gives "0B". Locale.US keeps the decimal point a dot.
        double kb = 1024;
        double mb = kb * 1024;
        double gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1fG", size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1fM", size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1fK", size / kb);
        }
        return size + "B";
    }

    /**
     * 本地视频文件的信息(用于播放本地文件)
     * @param path 视频文件路径
     * @param thumbnail 缩略图,为空时用视频文件本身
     */
    public static DownloadInfo getVideoInfo(String path, String thumbnail) {
        File file = new File(path);
        String title = file.getName();
        // When no thumbnail is given, the video path itself is used as the image source.
        String thumb = TextUtils.isEmpty(thumbnail) ? path : thumbnail;
        // The duration string is passed twice to the constructor, and it is "0" when the metadata
        // cannot be read.
        String seconds = getDurationSeconds(path) + "";
        return new DownloadInfo(TextUtil.getVidFromUrl(path), title, path,
                file.length(), seconds, seconds, TimeUtil.getTime(file.lastModified()), title, 0,
                0.75f, 0.75f, thumb, thumb, 0.75f, 0.75f, thumb, thumb);
    }

    /**
     * 视频时长(秒),取不到时为0
     */
    private static long getDurationSeconds(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                // The metadata value is in milliseconds, and integer division drops the remainder:
                // 125500 gives 125.
                return Long.parseLong(duration.trim()) / 1000;
            }
        } catch (Exception | LinkageError e) {
            // 取不到时长不影响播放
            Logger.debug("getVideoInfo duration: " + e);
        } finally {
            // The retriever is released on every path, and an error while releasing is ignored.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }
}
