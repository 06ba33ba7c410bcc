/*
 * Static strings whose values equal their own names: errorCode, errorMsg, result and sonlist.
 */
package com.ixveria.aqtc.model;

public class Node {
    public static String errorCode = "errorCode";
    public static String errorMsg = "errorMsg";
    public static String result = "result";
    public static String sonlist = "sonlist";
}
