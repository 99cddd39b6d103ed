/*
 * Builds TVTuijianActivity and checks its list against AppConfig.selfAdBeans: two rows, the first
 * showing the bean's name with 下载, and the second showing 已安装. The second row changes because its
 * package is installed through the PackageManager shadow.
 */
package com.tv.nbplayer.aconline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVTuijianActivityTest {

    @Test
    public void listsSelfPromotionAppsAndMarksInstalledOnes() {
        PackageInfo info = new PackageInfo();
        // Only the second bean's package is installed, so only row 1 should read 已安装.
        info.packageName = AppConfig.selfAdBeans.get(1).getAd_packagename();
        TVTuijianActivity activity = Robolectric.buildActivity(TVTuijianActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).installPackage(info);
        ListView list = (ListView) activity.findViewById(R.id.lv_tuijian);
        // Idling the main looper runs any pending list work before the rows are built.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(AppConfig.selfAdBeans.get(0).getAd_name(), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("下载", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("已安装", ((TextView) second.findViewById(R.id.tv_status)).getText().toString());
    }
}
