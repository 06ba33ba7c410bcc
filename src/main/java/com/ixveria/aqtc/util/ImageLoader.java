package com.ixveria.aqtc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own image loader (besides Universal Image Loader): pictures are kept in memory and as
 * files in FileHelper.getSDPath()/lifepass, the folder whose size the settings screen shows and
 * clears. A small loader decodes the pictures down-sampled to about 100 pixels (share thumbnails).
 */
public class ImageLoader {

    private static final int SMALL_SIZE = 100;

    private final boolean isSmall;
    private final File cacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, boolean isSmall) {
        this.isSmall = isSmall;
        cacheDir = new File(FileHelper.getSDPath() + "/lifepass");
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Shows the picture at url in the view, from memory at once or else once it is loaded. A view
     * that was given another url in the meantime keeps that one.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitMapByImageUrl(url);
                if (loaded != null) {
                    memoryCache.put(url, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the picture synchronously (from the file cache, else from the network) into a new
     * bitmap that the caller owns and may recycle; null when it cannot be had. Call it off the
     * main thread when it may have to download.
     */
    public Bitmap getBitMapByImageUrl(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                cacheDir.mkdirs();
                File tmp = File.createTempFile("img", null, cacheDir);
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setInstanceFollowRedirects(true);
                    in = conn.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    out = null;
                    tmp.renameTo(file);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    tmp.delete();
                }
            }
            bitmap = decodeFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return bitmap;
    }

    private Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (isSmall) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= SMALL_SIZE && options.outHeight / (sample * 2) >= SMALL_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public void clearCache() {
        memoryCache.evictAll();
        FileUtils.DeleteFile(cacheDir);
    }
}
