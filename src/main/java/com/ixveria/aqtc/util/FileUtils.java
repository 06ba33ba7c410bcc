package com.ixveria.aqtc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Writes a smaller JPEG copy of the picture at oldPath to newPath: down-sampled so that no side
     * is much above 1280 pixels, at quality 80. Returns the new file.
     */
    public static File compressFile(String oldPath, String newPath) {
        File newFile = new File(newPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
        if (bitmap == null) {
            return newFile;
        }
        try {
            newFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(newFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return newFile;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void DeleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        file.delete();
    }
}
