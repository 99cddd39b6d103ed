/*
 * Stand-in for Fresco's SimpleDraweeView: an ImageView that loads the image of a URI itself.
 * res://<package>/<id> is set directly; file:// and http:// are read and decoded with BitmapFactory on a small shared executor, down-
 * sampled to the view's size, kept in a small memory cache and posted back to the UI thread. A view
 * recycled for another URI ignores the late result of the previous one. Like Fresco the default
 * scale type is centerCrop (unless android:scaleType is set).
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SimpleDraweeView extends ImageView {

    private static final String TAG = "SimpleDraweeView";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static ExecutorService executor;
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    /** the URI this view shows or is loading; results for any other URI are dropped */
    private String currentUri;
    /** true while the loader works on currentUri */
    private boolean loading;

    public SimpleDraweeView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public void setImageURI(String uriString) {
        setImageURI(TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString.trim()));
    }

    @Override
    public void setImageURI(Uri uri) {
        final String key = uri == null ? null : uri.toString();
        if (key != null && key.equals(currentUri) && (loading || getDrawable() != null)) {
            return; // already shown (or loading) for this URI
        }
        currentUri = key;
        loading = false;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            showResource(uri);
            return;
        }
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageDrawable(null);
        final int reqWidth = targetSize(getWidth(), getLayoutParams() == null ? 0 : getLayoutParams().width, true);
        final int reqHeight = targetSize(getHeight(), getLayoutParams() == null ? 0 : getLayoutParams().height, false);
        final Uri source = uri;
        loading = true;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source, reqWidth, reqHeight);
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(currentUri)) {
                            loading = false;
                            if (bitmap != null) {
                                setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    /** res://<package>/<id> (Fresco's form) */
    private void showResource(Uri uri) {
        setImageResource(Integer.parseInt(uri.getLastPathSegment()));
    }

    private int targetSize(int measured, int param, boolean width) {
        if (measured > 0) {
            return measured;
        }
        if (param > 0) {
            return param;
        }
        return width ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels;
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                private int count = 0;

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "drawee-loader-" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    /** Runs on the loader thread: reads the bytes the URI names and decodes them. */
    private static Bitmap load(Uri uri, int reqWidth, int reqHeight) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) {
                String path = uri.getPath();
                if (path == null || !new File(path).isFile()) {
                    return null;
                }
                in = new FileInputStream(path);
            } else if ("http".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(15 * 1000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + uri);
                    return null;
                }
                in = connection.getInputStream();
            } else {
                // Only file and http URIs are read here, so https, content and asset URIs, which
                // Fresco itself loads, end in this stub with a logged warning and no image.
                Log.w(TAG, "unsupported uri " + uri);
                return null;
            }
            if (in == null) {
                return null;
            }
            byte[] data = readAll(in);
            return decode(data, reqWidth, reqHeight);
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + uri + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes with the largest power-of-two sample size that keeps both sides at least the request. */
    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        if (bounds.outWidth > 0 && bounds.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
