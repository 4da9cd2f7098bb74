/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which cannot be had: a plain layer over
 * Android's own VideoView / MediaController / MediaPlayer with the members the app calls.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    /** Android's own player needs no native libraries, so it is always ready. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
