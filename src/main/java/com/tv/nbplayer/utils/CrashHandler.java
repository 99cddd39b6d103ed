/*
 * Installs itself, through the singleton's init, as the process-wide default uncaught-exception
 * handler and remembers the handler it replaced. On a crash it writes a log of the time, thread,
 * package version, device build fields and stack trace into the app cache directory. It then
 * passes the exception to the replaced handler, or prints it to stderr when there is none. Without
 * a prior init there is no context, and no file is written.
 */
package com.tv.nbplayer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把异常堆栈和设备/应用信息写入缓存目录下的 crash-<时间>.log,
 * 然后交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 设为默认的未捕获异常处理器(保留原来的处理器)
     */
    public synchronized void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            // Keeps the application context so the long-lived singleton does not hold on to an
            // Activity.
            context = app != null ? app : ctx;
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Repeated init calls do not record this handler as its own delegate, which would
        // otherwise make chaining call itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging is swallowed so the crash still reaches the chained handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace();
        }
    }

    /**
     * 写入 crash 日志文件
     * @return 日志文件,没有Context或写入失败时为null
     */
    private File saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        Context ctx = context;
        if (ctx == null || ex == null) {
            return null;
        }
        File dir = ctx.getCacheDir();
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Date now = new Date();
        // The milliseconds in the name keep two crashes within the same second from sharing a
        // file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            writer.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("thread=" + (thread == null ? "" : thread.getName()));
            writer.println("package=" + ctx.getPackageName());
            // If the package lookup fails, the log records "unknown" and writing continues.
            try {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                writer.println("versionName=" + info.versionName);
                writer.println("versionCode=" + info.versionCode);
            } catch (Exception e) {
                writer.println("versionName=unknown");
            }
            writer.println("MANUFACTURER=" + Build.MANUFACTURER);
            writer.println("BRAND=" + Build.BRAND);
            writer.println("MODEL=" + Build.MODEL);
            writer.println("DEVICE=" + Build.DEVICE);
            writer.println("FINGERPRINT=" + Build.FINGERPRINT);
            writer.println("RELEASE=" + Build.VERSION.RELEASE);
            writer.println("SDK_INT=" + Build.VERSION.SDK_INT);
            writer.println();
            ex.printStackTrace(writer);
        } finally {
            // The writer is closed even if printing fails, and the exception then propagates to
            // uncaughtException.
            writer.close();
        }
        Logger.error("crash log: " + file.getAbsolutePath(), ex);
        return file;
    }
}
