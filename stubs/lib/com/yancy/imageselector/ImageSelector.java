/*
 * Stand-in for the image picker com.yancy.imageselector, which cannot be had: a small picker
 * Activity that lists the image files on the device and hands back the chosen absolute paths
 * (request code 1002, extra "select_result"), with the config members the app calls.
 */
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    /** The config of the picker being shown (the real library keeps it statically too). */
    static ImageConfig config;

    public static ImageConfig getImageConfig() {
        return config;
    }

    public static void open(Activity activity, ImageConfig imageConfig) {
        config = imageConfig;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }

    public static void open(Fragment fragment, ImageConfig imageConfig) {
        config = imageConfig;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}
