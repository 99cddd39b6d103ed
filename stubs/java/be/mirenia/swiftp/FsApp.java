/*
 * Stand-in for the SwiFTP library's FsApp: the Application base class. onCreate first keeps the
 * application context for getAppContext(), then registers the receiver that starts/stops FsService
 * on be.mirenia.swiftp.ACTION_START_FTPSERVER / ACTION_STOP_FTPSERVER.
 */
package be.mirenia.swiftp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class FsApp extends Application {

    private static Context sContext;

    private FsControlReceiver controlReceiver;

    @Override
    public void onCreate() {
        sContext = getApplicationContext() != null ? getApplicationContext() : this;
        super.onCreate();
        controlReceiver = new FsControlReceiver();
        // the requests come from this app's own screens
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, FsControlReceiver.filter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, FsControlReceiver.filter());
        }
    }

    public static Context getAppContext() {
        return sContext;
    }
}
