/*
 * Tests downloads end to end against StubServer. A DownLoadService command queues a DownloadInfo
 * in the DownLoader singleton, which fetches the segments 1.mp4, 2.mp4 and so on into a folder per
 * vid under the default download folder. It also records the status through DBHelper and shows a
 * toast when the download ends. TVManagerActivity lists running tasks in lv_download and finished
 * albums on page 1. setUp resets the static DBHelper, DataHelper and DownLoader and deletes the
 * download folder, so each test starts with no records. Further tests cover resuming a partial
 * segment with and without Range support, failure and deletion, and a database stored with an
 * older version.
 */
package com.tv.nbplayer.aconline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.Data;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.ysdqbfq.taaz.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    private Application app;
    /**
     * A new DBHelper is obtained for each test in setUp, after the static one has been cleared.
     */
    private DBHelper db;

    @Before
    public void setUp() {
        TestUtil.server();
        app = RuntimeEnvironment.getApplication();
        // downloads left on disk by earlier tests in this JVM
        PlayerFileUtil.deleteDirectory(IData.DEFAULT_DOWNLOADE_FOLDER);
        // Clearing the static helper makes getInstance on the next line open a new one.
        DBHelper.dbHelper = null;
        DataHelper.ReleaseDataHelper(app);
        DownLoader.ReleaseDownLoader(app);
        db = DBHelper.getInstance(app);
    }

    private static DownloadInfo episode(String vid) {
        // Every episode shares album "qt01" and the same title and differs only by vid.
        return new DownloadInfo("qt01", vid, vid, "qq", "1", "云上人家", 1, 1.2f, 1.2f, "", "", 1.2f, 1.2f, "", "");
    }

    private static Intent command(int type, DownloadInfo info) {
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        list.add(info);
        // The service reads the command type from EXTRA_TYPE and a list of DownloadInfo from
        // EXTRA_DOWNINFO. Type 1 adds the listed downloads.
        return new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class)
                .putExtra("EXTRA_TYPE", type).putExtra("EXTRA_DOWNINFO", list);
    }

    private static int status(DBHelper db, String vid) {
        DownloadInfo info = db.queryDownloadInfoFromVid(vid);
        // -1 stands for no record at all, which the delete test checks for.
        return info == null ? -1 : info.getStatus();
    }

    @Test
    public void addedDownloadFinishesAndShowsUnderLocal() throws Exception {
        // A start of DownLoadService is already recorded when the test body begins.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownLoadService.class, command(1, episode("qt01e2"))).create().startCommand(0, 1);
        // a second add of the same video queues nothing more
        Robolectric.buildService(DownLoadService.class, command(1, episode("qt01e2"))).create().startCommand(0, 2);
        // The duplicate add leaves exactly one queued download.
        assertEquals(1, DownLoader.getInstance(app).getDownloadInfos().size());

        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        TestUtil.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("qt01e2下载成功!"));
        assertEquals(DownloadInfo.OVER, status(db, "qt01e2"));
        File dir = new File(IData.DEFAULT_DOWNLOADE_FOLDER, "qt01e2");
        // The two segments served for qt01e2 are 2560 and 2304 bytes long.
        assertEquals(2560, new File(dir, "1.mp4").length());
        assertEquals(2304, new File(dir, "2.mp4").length());
        // The info file next to the segments is what lets the download be found again later.
        assertTrue(new File(dir, "info").isFile());

        TVManagerActivity manager = Robolectric.buildActivity(TVManagerActivity.class).setup().get();
        ((ViewPager) manager.findViewById(R.id.pager)).setCurrentItem(1);
        ListView local = manager.findViewById(R.id.lv_local);
        TestUtil.waitUntil(() -> local.getAdapter().getCount() == 1);
        assertEquals("云上人家", ((TextView) row(local, 0, R.id.fileName)).getText().toString());
        // Clicking an album that has a single episode starts TVUIShowContent to play it locally.
        row(local, 0, R.id.fileLl).performClick();
        Intent play = shadowOf(manager).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), play.getComponent().getClassName());
        assertEquals("TYPE_LOCAL", play.getStringExtra("EXTRA_TYPE"));

        // at the next start the download is found on disk again
        db.deleteDownloadInfo(db.queryDownloadInfoFromVid("qt01e2"));
        // initAll rebuilds the database record from the info file on disk.
        Data.initAll(app);
        assertEquals(DownloadInfo.OVER, status(db, "qt01e2"));

        // a database record without a vid keeps no downloaded video from the list
        db.deleteDownloadInfo(db.queryDownloadInfoFromVid("qt01e2"));
        db.insertDownloadInfo(episode("qt01e3"));
        // Clears the vid of the new record with raw SQL on the downloadinfo table.
        db.getWritableDatabase().execSQL("UPDATE downloadinfo SET vid = NULL WHERE vid = ?", new Object[]{"qt01e3"});
        manager = Robolectric.buildActivity(TVManagerActivity.class).setup().get();
        ((ViewPager) manager.findViewById(R.id.pager)).setCurrentItem(1);
        ListView again = manager.findViewById(R.id.lv_local);
        // One album row still shows, even with a record whose vid is NULL.
        TestUtil.waitUntil(() -> again.getAdapter().getCount() == 1);
    }

    @Test
    public void albumOpensItsEpisodesAndDeletesAll() throws Exception {
        for (String vid : new String[]{"qt01e2", "qt01e1"}) {
            DownloadInfo done = episode(vid);
            // qt01e1 gets index 0 and qt01e2 gets index 1, so e1 is listed first even though it
            // was inserted second.
            done.setIndex(vid.endsWith("1") ? 0 : 1);
            done.setStatus(DownloadInfo.OVER);
            done.setDir(IData.DEFAULT_DOWNLOADE_FOLDER + vid + "/");
            // The folders exist so their removal can be checked after deletion.
            new File(done.getDir()).mkdirs();
            db.insertDownloadInfo(done);
        }
        TVManagerActivity manager = Robolectric.buildActivity(TVManagerActivity.class).setup().get();
        ((ViewPager) manager.findViewById(R.id.pager)).setCurrentItem(1);
        ListView local = manager.findViewById(R.id.lv_local);
        TestUtil.waitUntil(() -> local.getAdapter().getCount() == 1);
        assertEquals("2个视频", ((TextView) row(local, 0, R.id.tv_videoCount)).getText().toString());
        // With two episodes, the album row opens TVOverFinishDownloadActivity instead of playing.
        row(local, 0, R.id.fileLl).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(TVOverFinishDownloadActivity.class.getName(), open.getComponent().getClassName());

        TVOverFinishDownloadActivity album = Robolectric.buildActivity(TVOverFinishDownloadActivity.class, open).setup().get();
        ListView episodes = album.findViewById(R.id.lv_local);
        assertEquals(2, episodes.getAdapter().getCount());
        // The label combines the episode number, which is index plus one, with the vid.
        assertEquals("第1集 qt01e1", ((TextView) row(episodes, 0, R.id.fileName)).getText().toString());
        album.findViewById(R.id.la_more).performClick();
        // The more button opens a popup window, and its delete item asks for confirmation in an
        // alert dialog.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, episodes.getAdapter().getCount());
        assertTrue(db.queryDownloadInfos().isEmpty());
        // Deletion removes the database records and the episode folders as well as the rows.
        assertFalse(new File(IData.DEFAULT_DOWNLOADE_FOLDER, "qt01e1").exists());
        // The manager's finished list empties asynchronously after the album is deleted.
        TestUtil.waitUntil(() -> local.getAdapter().getCount() == 0);
    }

    @Test
    public void databaseOfAnOlderVersionIsRebuilt() {
        // The open helper is closed before the file's version is rewritten underneath it.
        db.close();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DBHelper.DB_NAME), null);
        // Storing a lower user_version makes the next open treat the file as older than
        // DBHelper.VERSION.
        old.setVersion(DBHelper.VERSION - 1);
        old.close();
        DBHelper.dbHelper = null;
        db = DBHelper.getInstance(app);
        db.insertDownloadInfo(episode("qt01e2"));
        // A new record reads back with WAIT status, so the table works after the rebuild.
        assertEquals(DownloadInfo.WAIT, status(db, "qt01e2"));
    }

    private static byte[] fetch(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1 KB chunks until the end of the stream, then closes it.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** A task left waiting by an earlier run, with 1000 bytes of its first segment on disk; gives the whole segment. */
    private byte[] waitingWithPartialSegment() throws Exception {
        // The whole first segment, fetched through the proxy, is the content expected after a
        // resume.
        byte[] whole = fetch("http://media.example/v/qt01e2/1.mp4?q=1");
        File dir = new File(IData.DEFAULT_DOWNLOADE_FOLDER, "qt01e2");
        dir.mkdirs();
        FileOutputStream partial = new FileOutputStream(new File(dir, "1.mp4"));
        // Only the first 1000 bytes are written, as an interrupted download would leave them.
        partial.write(whole, 0, 1000);
        partial.close();
        DownloadInfo waiting = episode("qt01e2");
        waiting.setOurDown(true);
        // The record is inserted with its default status, WAIT, as the database test shows.
        db.insertDownloadInfo(waiting);
        return whole;
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        byte[] whole = waitingWithPartialSegment();
        File dir = new File(IData.DEFAULT_DOWNLOADE_FOLDER, "qt01e2");
        TVManagerActivity manager = Robolectric.buildActivity(TVManagerActivity.class).setup().get();
        // Idling lets the manager load the waiting task from the database.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = manager.findViewById(R.id.lv_download);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("等待下载", ((TextView) row(list, 0, R.id.tv_status)).getText().toString());
        // The first click on the row pauses the task, and the second click below resumes it.
        row(list, 0, R.id.la_content).performClick();
        assertEquals(DownloadInfo.STOP, status(db, "qt01e2"));
        assertEquals("下载暂停", ((TextView) row(list, 0, R.id.tv_status)).getText().toString());

        row(list, 0, R.id.la_content).performClick();
        TestUtil.waitUntil(() -> status(db, "qt01e2") == DownloadInfo.OVER);
        // The file equals the whole segment, so the remaining bytes were added after the 1000
        // already on disk.
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "1.mp4").toPath()));
        assertEquals(2304, new File(dir, "2.mp4").length());
        // A finished task leaves the list of running downloads.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void resumeFromAServerWithoutRangesWritesTheSegmentAfresh() throws Exception {
        byte[] whole = waitingWithPartialSegment();
        // a proxy in front of the stand-in that drops the Range header, as a server without range support
        Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", TestUtil.server()));
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            // A request sent to a proxy carries the absolute URL, so toURL works on it directly.
            HttpURLConnection conn = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(standIn);
            byte[] body = read(conn.getInputStream());
            exchange.sendResponseHeaders(conn.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        // Only the proxy port is changed, and the host already set is kept.
        System.setProperty("http.proxyPort", String.valueOf(plain.getAddress().getPort()));
        try {
            DownLoader downLoader = DownLoader.getInstance(app);
            // Resumes the single queued task directly, without going through the UI.
            downLoader.resumeDownload(downLoader.getDownloadInfos().get(0));
            TestUtil.waitUntil(() -> status(db, "qt01e2") == DownloadInfo.OVER);
        } finally {
            // The proxy is pointed back at StubServer before the relay stops.
            TestUtil.server();
            plain.stop(0);
        }
        // The segment matches the whole body, so the full response replaced the partial file
        // instead of being appended to it.
        assertArrayEquals(whole, Files.readAllBytes(new File(IData.DEFAULT_DOWNLOADE_FOLDER, "qt01e2/1.mp4").toPath()));
    }

    @Test
    public void failedDownloadIsMarkedAndRemoved() throws Exception {
        // The download of qt01e9 fails, which the toast and the ERROR status below show.
        Robolectric.buildService(DownLoadService.class, command(1, episode("qt01e9"))).create().startCommand(0, 1);
        TestUtil.waitUntil(() -> "qt01e9下载失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DownloadInfo.ERROR, status(db, "qt01e9"));

        Locale.setDefault(Locale.GERMANY); // progress percentages are formatted with a decimal comma here
        TVManagerActivity manager = Robolectric.buildActivity(TVManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = manager.findViewById(R.id.lv_download);
        assertEquals("下载出错", ((TextView) row(list, 0, R.id.tv_status)).getText().toString());
        File dir = new File(IData.DEFAULT_DOWNLOADE_FOLDER, "qt01e9");
        // The folder of a failed download stays on disk until the task is deleted.
        assertTrue(dir.isDirectory());
        // A long click on the laid-out row asks for confirmation before the task is deleted.
        list.getChildAt(0).findViewById(R.id.la_content).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, status(db, "qt01e9"));
        assertFalse(dir.exists());
        // Confirming removes the record, the folder and the row together.
        assertEquals(0, list.getAdapter().getCount());
    }
}
