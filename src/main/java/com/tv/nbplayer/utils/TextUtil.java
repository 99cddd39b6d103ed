/*
 * Static helpers that turn raw numbers and strings into display text: half-up rounding, seconds to
 * and from HH:mm:ss, view counts, download status labels, percentages, byte sizes and a short id
 * from a URL. getTimes chains get4s5r and getTime(int) to total a comma list of seconds. The only
 * shared state is the constant platform map filled in the static block.
 */
package com.tv.nbplayer.utils;

import android.text.TextUtils;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.cache.name.Md5FileNameGenerator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class TextUtil {

    private static final int XIAOSHI = 60 * 60;
    private static final int FEN = 60;
    private static final String WORDS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final String NUMBERS = "01234567890123456789";
    private static final char[] C_WORDS = WORDS.toCharArray();
    private static final char[] C_NUMBERS = NUMBERS.toCharArray();
    private static final double KB = 1024d;
    private static final double MB = KB * KB;

    /**
     * Lookup from platform display names to lowercase keys, filled once in the static block below
     * and visible to the whole package.
     */
    static HashMap<String, String> platformMap = new HashMap<String, String>();

    static {
        platformMap.put("乐视", "letv");
        platformMap.put("优酷", "youku");
        platformMap.put("土豆", "tudou");
        platformMap.put("酷6", "ku6");
        platformMap.put("搜狐", "sohu");
        platformMap.put("爱奇艺", "iqiyi");
        platformMap.put("pps", "pps");
        platformMap.put("pptv", "pptv");
        platformMap.put("qq", "qq");
        platformMap.put("新浪", "sina");
    }

    /**
     * Rounds a decimal string half up via BigDecimal, e.g. "2.5" gives 3 and "2.4" gives 2; null
     * or empty gives 0, while text BigDecimal cannot parse throws NumberFormatException.
     */
    public static int get4s5r(String num) {// 有的数据取出4s5舍
        if (!TextUtils.isEmpty(num)) {
            return new BigDecimal(num).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        }

        return 0;
    }

    /**
     * Parses "HH:mm:ss" into total seconds, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723; any other
     * number of parts returns 0.
     */
    public static int getTime(String time) {
        int re = 0;
        String[] times = time.split(":");
        if (times.length == 3) {
            re = Integer.parseInt(times[0]) * XIAOSHI;
            int fen = Integer.parseInt(times[1]);// 分
            re += fen * FEN;
            re += Integer.parseInt(times[2]);// 秒
        }

        return re;
    }

    /**
     * Formats seconds with each field zero-padded to two digits, e.g. 3723 gives "01:02:03" and 59
     * gives "00:00:59"; hours above 99 print in full.
     */
    public static String getTime(int times) {
        StringBuffer sBuffer = new StringBuffer();
        int temp = times;
        if (temp >= XIAOSHI) {
            int xiaoshi = temp / XIAOSHI;
            sBuffer.append(xiaoshi < 10 ? "0" + xiaoshi : xiaoshi);
            sBuffer.append(":");
            temp = temp - (XIAOSHI * xiaoshi);
        } else {
            sBuffer.append("00");
            sBuffer.append(":");
        }
        if (temp >= FEN) {
            int fen = temp / FEN;
            sBuffer.append(fen < 10 ? "0" + fen : fen);
            sBuffer.append(":");
            temp = temp - (FEN * fen);
        } else {
            sBuffer.append("00");
            sBuffer.append(":");
        }

        sBuffer.append(temp < 10 ? "0" + temp : temp);
        return sBuffer.toString();
    }

    /**
     * Below 10000 the count gets the 次 suffix; otherwise it is integer-divided by 10000, so 25999
     * becomes "2 万次" with the remainder dropped.
     */
    public static String getDianji(long dianji) {
        String res = "";
        if (dianji < 10000) {
            res = dianji + " 次";
        } else {
            dianji = dianji / 10000;
            res = dianji + " 万次";
        }
        return res;
    }

    public static String getStatus(int status) {
        switch (status) {
            case DownloadInfo.WAIT:
                return "等待下载";
            case DownloadInfo.DOWN:
                return "下载中";
            case DownloadInfo.STOP:
                return "下载暂停";
            case DownloadInfo.OVER:
                return "下载完成";
            case DownloadInfo.ERROR:
                return "下载出错";
            default:
                break;
        }
        return "等待中";
    }


    /**
     * Clamps count to at least 1 and num to 0..count, so the result lies in 0..100 with one
     * decimal, e.g. 1 of 3 gives 33.3. Locale.US symbols keep a dot separator that Double.valueOf
     * can parse.
     */
    public static double getBaifenbi(double num, double count) {
        if (count <= 0) count = 1;
        if (num < 0) num = 0;
        if (num >= count) num = count;
        String str = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US)).format(num / count * 100);

        return Double.valueOf(str);
    }

    /**
     * Thresholds are 1024 and 1024*1024: bytes print as a raw double, e.g. 500 gives "500.0 B",
     * larger sizes go through getDouble, e.g. 1536 gives "1.5 KB".
     */
    public static String getFileSize(double filesize) {
        String re = "";
        if (filesize < KB) {
            re = filesize + " B";
        } else if (filesize >= KB && filesize < MB) {
            re = getDouble(filesize / KB) + " KB";
        } else if (filesize >= MB) {
            re = getDouble(filesize / MB) + " MB";
        }
        return re;
    }

    /**
     * Uses the default locale, so unlike getBaifenbi the decimal separator may be a comma.
     */
    public static String getDouble(double num) {
        return new DecimalFormat("#0.0").format(num);
    }

    /**
     * Rounds each comma-separated part with get4s5r and formats the sum, e.g. "10.5,20" gives 11 +
     * 20 = 31, shown as "00:00:31"; an empty string splits into one empty part counted as 0,
     * giving "00:00:00".
     */
    public static String getTimes(String csize) {
        int num = 0;
        String re = "";
        String[] times = csize.split(",");
        if (times == null) re = "00:00";
        else {
            for (int i = 0; i < times.length; i++) {
                num += TextUtil.get4s5r(times[i]);
            }
            re = TextUtil.getTime(num);
        }
        return re;
    }

    /**
     * Keeps at most the last 11 characters of the MD5-based file name of the URL; a null or empty
     * name gives null.
     */
    public static String getVidFromUrl(String url) {
        Md5FileNameGenerator md5 = new Md5FileNameGenerator();
        String vid = md5.getName(url);
        if (vid != null && vid.length() != 0) {
            if (vid.length() > 11) {
                vid = vid.substring(vid.length() - 11, vid.length());
            }
        } else {
            vid = null;
        }
        return vid;
    }

}
