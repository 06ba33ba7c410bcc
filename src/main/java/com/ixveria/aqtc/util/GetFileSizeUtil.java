package com.ixveria.aqtc.util;

import java.io.File;
import java.text.DecimalFormat;

public class GetFileSizeUtil {

    /**
     * The size in bytes of the file, or of everything in the folder; 0 when it does not exist.
     */
    public long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * The size as text with two decimals and a unit: B, K, M or G. Nothing gives ".00B".
     */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        }
        return df.format((double) size / 1073741824) + "G";
    }
}
