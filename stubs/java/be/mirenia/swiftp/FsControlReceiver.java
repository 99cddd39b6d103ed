/*
 * Stand-in for the SwiFTP library's start/stop request receiver: ACTION_START_FTPSERVER starts
 * FsService, ACTION_STOP_FTPSERVER stops it. FsApp registers it at runtime (implicit broadcasts do
 * not reach manifest receivers from API 26 on).
 */
package be.mirenia.swiftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class FsControlReceiver extends BroadcastReceiver {

    public static final String ACTION_START_FTPSERVER = "be.mirenia.swiftp.ACTION_START_FTPSERVER";
    public static final String ACTION_STOP_FTPSERVER = "be.mirenia.swiftp.ACTION_STOP_FTPSERVER";

    static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_FTPSERVER);
        filter.addAction(ACTION_STOP_FTPSERVER);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Intent service = new Intent(context, FsService.class);
        if (ACTION_START_FTPSERVER.equals(intent.getAction())) {
            context.startService(service);
        } else if (ACTION_STOP_FTPSERVER.equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}
