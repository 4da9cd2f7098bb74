/*
 * Stand-in for the Vitamio video library (io.vov.vitamio), which cannot be had: a plain layer over
 * Android's own VideoView / MediaController / MediaPlayer with the members the app calls.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    public MediaController(Context context) {
        super(context);
    }

    /** The title of the playing file: Android's controller has no title line, so it is dropped. */
    public void setFileName(String name) {
    }
}
