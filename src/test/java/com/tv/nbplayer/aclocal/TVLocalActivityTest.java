/*
 * Tests the three pages of the ViewPager in TVLocalActivity. Page 0 lists media store videos
 * together with finished downloads grouped into album rows. Page 1 browses folders of external
 * storage. Page 2 starts an FTP service, but only on Wi-Fi. setUp deletes the downloads on disk,
 * resets the static DBHelper, DataHelper, DownLoader and TVLocalActivity.index, and removes a
 * service start recorded earlier, so each test starts empty. download writes a finished
 * DownloadInfo into the disk cache, as a completed download leaves it.
 */
package com.tv.nbplayer.aclocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.cache.manager.VideoDiskCacheManager;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.ysdqbfq.taaz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

import be.mirenia.swiftp.FsService;


@RunWith(RobolectricTestRunner.class)
public class TVLocalActivityTest {

    private Application app;
    /**
     * This is the external storage root, where the folder and FTP tests place their files.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // downloads left on disk by earlier tests in this JVM
        PlayerFileUtil.deleteDirectory(IData.DEFAULT_DOWNLOADE_FOLDER);
        // Clearing the static instance makes the next getInstance open a new helper.
        DBHelper.dbHelper = null;
        DataHelper.ReleaseDataHelper(app);
        DownLoader.ReleaseDownLoader(app);
        // The static index outlives each activity, so it is set back to 0.
        TVLocalActivity.index = 0;
        // Removes one recorded service start, so the null check in the no-Wi-Fi test and the
        // service check in the FTP test see only starts from their own test.
        shadowOf(app).getNextStartedService();
    }

    private static File write(File file, String text) throws Exception {
        // Creates missing parents, so nested paths such as Movies/trip.mp4 can be written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static void download(String vid) {
        // Every episode shares album id "qt01" and the same title, which is why downloads end up
        // in a single album row.
        DownloadInfo info = new DownloadInfo("qt01", vid, vid, "qq", "1", "云上人家", 0, 1.2f, 1.2f, "", "", 1.2f, 1.2f, "", "");
        info.setStatus(DownloadInfo.OVER);
        info.setDir(IData.DEFAULT_DOWNLOADE_FOLDER + vid + "/");
        // The record is saved as the file "info" inside the episode's folder under the default
        // download folder.
        VideoDiskCacheManager.getDownloadInfoDiskCache().save(info, new File(info.getDir() + "info"));
    }

    private TVLocalActivity open(int page) {
        TVLocalActivity activity = Robolectric.buildActivity(TVLocalActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        // Idling lets the page switch and any loads it posted run before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ListView list, int position, int id) {
        // Builds a new row view for the position instead of reading the one on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void videoPageListsMediaStoreVideosAndDownloads() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "trip.mp4");
        values.put(MediaStore.Video.Media.DURATION, 60000);
        values.put(MediaStore.Video.Media.SIZE, 5);
        // The inserted row is read back because the media store chooses the file's full path.
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = app.getContentResolver().query(uri, null, null, null, null);
        row.moveToFirst();
        // the media store picks the file's name and path
        File movie = write(new File(row.getString(row.getColumnIndex(MediaStore.Video.Media.DATA))), "movie");
        download("qt01e1");
        TVLocalActivity activity = open(0);
        ListView list = activity.findViewById(R.id.lv_local);
        // The download album row comes first, and the media store video follows it.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("云上人家", text(list, 0, R.id.fileName));
        assertEquals("trip.mp4", text(list, 1, R.id.fileName));
        assertTrue(((TextView) activity.findViewById(R.id.tv_kongjian)).getText().toString().startsWith("可用空间"));

        // a finished download is announced: the album row now holds two videos
        download("qt01e2");
        // This broadcast action makes the page reload its list.
        app.sendBroadcast(new Intent("finishdownload|delete"));
        // The count stays at 2 because the second episode joins the existing album row instead of
        // adding a row.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 2 && "2个视频".equals(text(list, 0, R.id.tv_videoCount)));
        // the refresh button drops a video no longer on disk
        movie.delete();
        // Refresh rescans, drops the deleted movie and leaves only the album row.
        activity.findViewById(R.id.la_refresh).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void dirPageOpensFolderAndGoesBack() throws Exception {
        write(new File(root, "Movies/trip.mp4"), "movie");
        write(new File(root, "a.txt"), "a");
        TVLocalActivity activity = open(1);
        ListView list = activity.findViewById(R.id.lv_dir);
        TextView path = activity.findViewById(R.id.tv_path);
        // Folders are listed before files, with "Movies" first and a.txt last.
        assertEquals("Movies", text(list, 0, R.id.tv_name));
        assertEquals("a.txt", text(list, list.getAdapter().getCount() - 1, R.id.tv_name));

        // Clicking position 0 enters Movies, and the path label then shows its absolute path.
        list.performItemClick(null, 0, 0);
        assertEquals(new File(root, "Movies").getAbsolutePath(), path.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("trip.mp4", text(list, 0, R.id.tv_name));
        write(new File(root, "Movies/b.mp4"), "b");
        activity.findViewById(R.id.la_refresh).performClick();
        // Refresh re-reads the current folder, which now also holds b.mp4.
        assertEquals(2, list.getAdapter().getCount());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), path.getText().toString());
        // Going back from a subfolder returns to the root without any dialog, so the latest dialog
        // is still the same object.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        // At the root, back asks for confirmation before quitting.
        assertEquals("确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static String fetch(String url) throws Exception {
        // The JDK's built-in ftp: URL handler lets this same code read from the FTP service.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void ftpPageServesStorageOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network, which the page needs before it starts
        // the service.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        // Using the loopback address as the Wi-Fi IP lets the test reach the service locally.
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        // Binding port 0 finds a free port, and closing the socket frees it so the FTP service can
        // bind it.
        free.close();
        // The service reads its port from the "portNum" default preference, as the address check
        // below confirms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("portNum", String.valueOf(port)).commit();
        write(new File(root, "Movies/hello.txt"), "hello ftp");

        TVLocalActivity activity = open(2);
        // The page shows the SSID wrapped in quotes.
        assertEquals("\"home\"", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        Button button = activity.findViewById(R.id.btn_start_stop);
        // The click only requests the start. The service is then built by hand from the recorded
        // intent, because Robolectric does not run it.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FsService.class.getName(), start.getComponent().getClassName());
        ServiceController<FsService> service = Robolectric.buildService(FsService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        String address = ((TextView) activity.findViewById(R.id.tv_ipaddress)).getText().toString();
        // The address shown is built from the Wi-Fi IP and the configured port, with a trailing
        // slash.
        assertEquals("ftp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/", address);
        assertEquals("停止服务", button.getText().toString());
        assertEquals("hello ftp", fetch(address + "Movies/hello.txt"));
        // Writing to an ftp: URL connection uploads a file, and closing the stream ends the
        // transfer.
        URLConnection upload = new URL(address + "Movies/from-pc.txt").openConnection();
        upload.setDoOutput(true);
        OutputStream out = upload.getOutputStream();
        out.write("from the pc".getBytes("UTF-8"));
        out.close();
        assertEquals("from the pc", new String(Files.readAllBytes(new File(root, "Movies/from-pc.txt").toPath()), "UTF-8"));

        // A second click on the same button requests the stop.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Destroying the service by hand completes the recorded stop, after which isRunning is
        // false and the button label switches back.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FsService.isRunning());
        assertEquals("启动服务", button.getText().toString());
    }

    @Test
    public void ftpPageWithoutWifiDoesNotStart() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is not enough, so the page reports that there is no Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TVLocalActivity activity = open(2);
        assertEquals("无WiFi网络", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        activity.findViewById(R.id.btn_start_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请连接上wifi后启动服务.", ShadowToast.getTextOfLatestToast());
        // No service start is recorded without Wi-Fi, and because setUp removed the earlier one,
        // this null means something.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
