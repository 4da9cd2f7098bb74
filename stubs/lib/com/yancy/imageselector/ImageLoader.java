/*
 * Stand-in for the image picker com.yancy.imageselector, which cannot be had: a small picker
 * Activity that lists the image files on the device and hands back the chosen absolute paths
 * (request code 1002, extra "select_result"), with the config members the app calls.
 */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
