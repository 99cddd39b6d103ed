/*
 * Stand-in for the StandOut floating-window library's StandOutWindow: a Service that shows floating
 * windows over other apps. static show/hide send an intent to the service; onStartCommand handles
 * it: show builds a Window, lets the subclass fill its RelativeLayout body (createAndAttachView) and
 * adds it to the WindowManager with getParams(id, window); hide removes it again, keeping it for a
 * later show (the app's window sets FLAG_WINDOW_HIDE_ENABLE). Without the overlay permission the window is not added, but the
 * window's views exist and the service keeps running.
 */
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

    private static final String TAG = "StandOutWindow";

    public static final int DEFAULT_ID = 0;

    private static final String ACTION_SHOW = "wei.mark.standout.ACTION_SHOW";
    private static final String ACTION_HIDE = "wei.mark.standout.ACTION_HIDE";
    private static final String EXTRA_ID = "wei.mark.standout.EXTRA_ID";

    private WindowManager windowManager;
    /** windows created and not closed, by id */
    private final SparseArray<Window> windows = new SparseArray<Window>();
    /** ids whose window is currently added to the WindowManager */
    private final SparseBooleanArray attached = new SparseBooleanArray();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_HIDE).putExtra(EXTRA_ID, id));
    }

    public abstract String getAppName();

    /** icon of the app's windows (this stand-in shows no notification or title bar that would use it) */
    public abstract int getAppIcon();

    /** Fills the window's body with the window's content. */
    public abstract void createAndAttachView(int id, RelativeLayout frame);

    /** Size and position of the window. */
    public abstract StandOutLayoutParams getParams(int id, Window window);

    /** StandOutFlags bits for the window; none by default. */
    public int getFlags(int id) {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra(EXTRA_ID, DEFAULT_ID);
            if (ACTION_SHOW.equals(intent.getAction())) {
                showWindow(id);
            } else if (ACTION_HIDE.equals(intent.getAction())) {
                detach(id);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < windows.size(); i++) {
            detach(windows.keyAt(i));
        }
        windows.clear();
        super.onDestroy();
    }

    private void showWindow(int id) {
        Window window = windows.get(id);
        if (window == null) {
            window = new Window(this);
            createAndAttachView(id, window.getBody());
            windows.put(id, window);
        }
        if (attached.get(id)) {
            return;
        }
        StandOutLayoutParams params = getParams(id, window);
        params.setTitle(getAppName());
        try {
            windowManager.addView(window, params);
            attached.put(id, true);
        } catch (RuntimeException e) {
            // e.g. WindowManager.BadTokenException without the "draw over other apps" permission
            Log.w(TAG, "cannot show window " + id + ": " + e);
        }
    }

    private void detach(int id) {
        Window window = windows.get(id);
        if (window != null && attached.get(id)) {
            try {
                windowManager.removeView(window);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot remove window " + id + ": " + e);
            }
        }
        attached.delete(id);
    }

    /** Window parameters of a floating window: w x h pixels at x,y from the top left of the screen. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {

        @SuppressWarnings("deprecation")
        public StandOutLayoutParams(int id, int w, int h, int x, int y) {
            super(w, h,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            this.gravity = Gravity.TOP | Gravity.LEFT;
            this.x = x;
            this.y = y;
        }
    }
}
