/*
 * Stand-in for the SwiFTP library's FsSettings: the FTP server's settings, read from the app's
 * default SharedPreferences (key "portNum", a string as a settings screen stores it; default 2121).
 */
package be.mirenia.swiftp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FsSettings {

    static final String KEY_PORT = "portNum";
    static final int DEFAULT_PORT = 2121;

    private FsSettings() {
    }

    public static int getPortNumber() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FsApp.getAppContext());
        return Integer.parseInt(sp.getString(KEY_PORT, String.valueOf(DEFAULT_PORT)));
    }
}
