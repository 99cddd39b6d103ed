/*
 * Stand-in for the SwiFTP library's FsSettings: the FTP server's settings, read from the app's
 * default SharedPreferences (key "portNum", a string as a settings screen stores it; default 2121).
 */
package be.mirenia.swiftp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FsSettings {

    static final String KEY_PORT = "portNum";
    static final int DEFAULT_PORT = 2121;

    private FsSettings() {
    }

    public static int getPortNumber() {
        Context context = FsApp.getAppContext();
        if (context == null) {
            return DEFAULT_PORT;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String value = sp.getString(KEY_PORT, String.valueOf(DEFAULT_PORT));
        try {
            int port = Integer.parseInt(value.trim());
            return port > 0 && port < 65536 ? port : DEFAULT_PORT;
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }
}
