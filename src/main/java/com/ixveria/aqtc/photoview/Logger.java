/*
 * Logging contract with debug, error, info, warn and verbose levels, each taking a tag and a
 * message and optionally a Throwable.
 */
package com.ixveria.aqtc.photoview;

public interface Logger {
    /**
     * Each method returns an int whose meaning is left to the implementation.
     */
    public int d(String tag, String messge);

    public int d(String tag, String messge, Throwable tr);

    public int e(String tag, String messge);

    public int e(String tag, String messge, Throwable tr);

    public int i(String tag, String messge);

    public int i(String tag, String messge, Throwable tr);

    public int w(String tag, String messge);

    public int w(String tag, String messge, Throwable tr);

    public int v(String tag, String messge);

    public int v(String tag, String messge, Throwable tr);
}
