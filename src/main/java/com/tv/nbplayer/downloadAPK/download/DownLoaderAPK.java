/*
 * Downloads an APK from a URL into the app cache while a dialog shows progress, then opens the
 * system installer for it. downLoadAPK shows the dialog on the calling thread, hands the transfer
 * to one background thread, and every dialog or UI change from there is posted back to the main
 * thread through handler. Because the executor has a single thread, downloads started together run
 * one after another.
 */
package com.tv.nbplayer.downloadAPK.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.tv.nbplayer.cache.name.Md5FileNameGenerator;
import com.tv.nbplayer.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * apk下载：显示进度，完成后打开安装界面
 */
public class DownLoaderAPK {
    private static DownLoaderAPK instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownLoaderAPK() {
    }

    public static synchronized DownLoaderAPK getInstance() {
        if (instance == null) {
            instance = new DownLoaderAPK();
        }
        return instance;
    }

    /**
     * The name is the MD5 hex of the URL, so the same URL always maps to cacheDir/apk/<hash>.apk
     * and a repeated download overwrites it.
     */
    public static File getApkFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "apk");
        dir.mkdirs();
        return new File(dir, new Md5FileNameGenerator().getName(url) + ".apk");
    }

    /**
     * Must be called on the main thread, because it creates and shows the ProgressDialog directly.
     */
    public void downLoadAPK(final Context context, final String url, String name) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载 " + name);
        dialog.setMax(100);
        dialog.show();
        final File file = getApkFile(context, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(url, file, dialog);
                finish(context, file, dialog, ok);
            }
        });
    }

    private boolean download(String url, File file, final ProgressDialog dialog) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            // getContentLength returns -1 when the server sends no length; then no progress is
            // posted and the bar stays at 0 until the dialog closes.
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            long sum = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                if (total > 0) {
                    // Computed in long before the cast: 3145728 of 12582912 bytes gives 3145728 *
                    // 100 / 12582912 = 25.
                    final int progress = (int) (sum * 100 / total);
                    // The worker thread must not touch the dialog, so each 8 KB chunk posts one
                    // update to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setProgress(progress);
                        }
                    });
                }
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread whatever the result, so the dialog is always dismissed; a failure
     * only shows a toast.
     */
    private void finish(final Context context, final File file, final ProgressDialog dialog, final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (!ok) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The authority must match a FileProvider declared as packageName +
                // ".fileprovider" that exposes the cache apk folder, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK allows starting from a context that is not an Activity; the read grant
                // lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }
}
