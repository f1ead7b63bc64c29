/*
 * Stand-in for the social share and sign-in SDK (not served): its log, handed on to Android's.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
