/*
 * Runs the app under Robolectric as one JUnit test. It starts StubServer, asks the package manager
 * for each launcher activity of the app's package, builds and sets up each one and prints its
 * visible view tree. For the main TV activity it also starts the intent of the current tab,
 * because the TabHost only stores that intent. show runs the main looper for two simulated seconds
 * before printing, so that posted work can fill the views. print then walks the tree depth first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.nbplayer.activity.TVMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start example: Robolectric is the host. Starts the network stand-in, points the JVM proxy at it,
 * launches each launcher entry of the manifest (Robolectric creates PlayerApp from the manifest) and prints its visible screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        int port = StubServer.start();
        System.out.println("stand-in server on 127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Copying the launcher intent keeps its action and category, and setClassName picks
            // out the one entry.
            Intent intent = new Intent(launcher).setClassName(app, entry.activityInfo.name);
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            show(activity);
            if (activity instanceof TVMainActivity) {
                // Robolectric's TabHost keeps the tab intents without starting them: start the current tab as a device would
                Intent tab = shadowOf(shadowOf(((TVMainActivity) activity).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
                show(Robolectric.buildActivity(activityClass(tab), tab).setup().get());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component; its class is loaded by name and cast without a
            // check.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        // Twenty steps of 100 ms move the main looper's clock on by 2 s and run the delayed tasks
        // that fall due in that time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("=== " + activity.getClass().getName() + " ===");
        print(activity.getWindow().getDecorView(), activity, "");
    }

    private static void print(View view, Activity activity, String indent) {
        // An invisible view hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = activity.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                // An id that has no resource entry name is printed as hex instead.
                id = "#" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id nor text is not printed, but its children are still visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), activity, indent + "  ");
            }
        }
    }
}
