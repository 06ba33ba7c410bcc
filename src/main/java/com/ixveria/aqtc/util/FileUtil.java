package com.ixveria.aqtc.util;

import android.os.Environment;

import java.io.File;

/**
 * The download target of the update and launcher-advert services, in the app's folder on the
 * external storage (where LauncherActivity reads the advert).
 */
public class FileUtil {

    public static File updateFile;

    /**
     * The update package: name.apk.
     */
    public static void createFile(String name) {
        updateFile = create(name + ".apk");
    }

    /**
     * The launcher advert picture: name.png.
     */
    public static void createFile2(String name) {
        updateFile = create(name + ".png");
    }

    private static File create(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/com.ixveria.aqtc");
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
