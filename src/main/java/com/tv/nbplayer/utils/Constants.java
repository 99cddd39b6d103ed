/*
 * Fixes storage paths once at class load under the external storage directory; each ends with a
 * slash so file names can be appended directly.
 */
package com.tv.nbplayer.utils;

import android.os.Environment;

public class Constants {
    public static final String FILE_BASEPATH = Environment.getExternalStorageDirectory() + "/demoUser/";
    public static final String AVATAR_SAVEPATH = FILE_BASEPATH + "avatar/";
    public static final String DOWNLOAD_PATH = FILE_BASEPATH + "download/";
    public static final String FILERECV_PATH = FILE_BASEPATH + "fileRecv/";
}
