/*
 * Adapts Glide to the image selector's ImageLoader: each path is loaded into the given view,
 * centre-cropped, with course_nopic shown while it loads.
 */
package com.peltator.suiyixue.resouce;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.yancy.imageselector.ImageLoader;

/**
 * 图片选择器用 Glide 加载本地图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.course_nopic)
                .centerCrop()
                .into(imageView);
    }
}
