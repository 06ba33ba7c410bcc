/*
 * Gives Glide its own caches: a 100 MB disk LRU cache in a "lifepass" folder located through
 * Universal Image Loader's StorageUtils, and a 10 MB in-memory LRU cache; no extra components are
 * registered.
 */
package com.ixveria.aqtc.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixveria.aqtc.SHTApp;

import java.io.File;

public class MyGlideModule implements GlideModule {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * Resolved once during class initialization, so SHTApp.applicationContext must already be set
     * when Glide loads this module.
     */
    private static final File cacheDir = StorageUtils.getOwnCacheDirectory(
            SHTApp.applicationContext, "lifepass");

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The factory defers creating the disk cache until Glide calls build.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return DiskLruCacheWrapper.get(cacheDir, DISK_CACHE_SIZE);
            }
        });

        LruResourceCache lruResourceCache = new LruResourceCache(MAX_MEMORY_CACHE_SIZE);
        builder.setMemoryCache(lruResourceCache);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
