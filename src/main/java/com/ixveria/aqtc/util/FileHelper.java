package com.ixveria.aqtc.util;

import android.os.Environment;

public class FileHelper {

    /**
     * The root of the external storage, where the app keeps its image cache ("lifepass").
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
