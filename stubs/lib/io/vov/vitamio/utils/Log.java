/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which cannot be had: a plain layer over
 * Android's own VideoView / MediaController / MediaPlayer with the members the app calls.
 */
package io.vov.vitamio.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
