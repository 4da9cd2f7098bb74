/*
 * Holds one attachment's type and url and implements Parcelable, so it can be put into an Intent
 * or Bundle and rebuilt on the other side.
 */
package com.peltator.suiyixue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 答题附件：type 为 "Image" / "Audio" / "Video"，url 为本地路径，上传后为服务器相对路径
 */
public class Attachments implements Parcelable {
    private String type;
    private String url;

    public Attachments() {
    }

    /**
     * Reads in the same order writeToParcel writes, type then url; changing one order without the
     * other swaps the two values.
     */
    protected Attachments(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Attachments> CREATOR = new Parcelable.Creator<Attachments>() {
        @Override
        public Attachments createFromParcel(Parcel in) {
            return new Attachments(in);
        }

        @Override
        public Attachments[] newArray(int size) {
            return new Attachments[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }
}
