/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR yields an empty instance for any parcel.
 */
package com.peltator.suiyixue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyContent implements Parcelable {
    @Override
    public int describeContents() {
        // Zero flags: no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public MyContent() {
    }

    protected MyContent(Parcel in) {
    }

    public static final Creator<MyContent> CREATOR = new Creator<MyContent>() {
        @Override
        public MyContent createFromParcel(Parcel source) {
            return new MyContent(source);
        }

        @Override
        public MyContent[] newArray(int size) {
            return new MyContent[size];
        }
    };
}
