/*
 * Checks that UIApplication fills appMap with installed packages at start, its own package
 * included, and adds a package once a package-added broadcast arrives.
 */
package com.zalmelio.brothers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = UIApplication.class)
public class UIApplicationTest {

    @Test
    public void iconMapFilledAtStartAndRebuiltOnPackageBroadcast() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.appMap.get(app.getPackageName()) != null);
        assertFalse(app.appMap.containsKey("com.example.added"));

        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.added";
        shadowOf(app.getPackageManager()).installPackage(added);
        // installPackage only changes the shadow package manager; the map is updated by the
        // broadcast, which idle then delivers on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.appMap.get("com.example.added") != null);
    }
}
