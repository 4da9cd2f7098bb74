/*
 * Parcelable holder for a composite test item: four strings and a list of TestBean. writeToParcel
 * writes the four strings and then the list. The Parcel constructor reads them back in the same
 * order. CREATOR is the entry point Android uses to rebuild instances and arrays of them.
 */
package com.peltator.suiyixue.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ComplexTestBean implements Parcelable {
    private String ResId;
    private String TypesId;
    private String describe;
    private String AttachmentFilePath;
    private ArrayList<TestBean> Items;

    public ArrayList<TestBean> getItems() {
        return Items;
    }

    public void setItems(ArrayList<TestBean> items) {
        Items = items;
    }

    public String getResId() {
        return ResId;
    }

    public void setResId(String resId) {
        ResId = resId;
    }

    public String getTypesId() {
        return TypesId;
    }

    public void setTypesId(String typesId) {
        TypesId = typesId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAttachmentFilePath() {
        return AttachmentFilePath;
    }

    public void setAttachmentFilePath(String attachmentFilePath) {
        AttachmentFilePath = attachmentFilePath;
    }

    @Override
    public int describeContents() {
        // 0 declares that no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ResId);
        dest.writeString(this.TypesId);
        dest.writeString(this.describe);
        dest.writeString(this.AttachmentFilePath);
        // writeList writes each element through Parcel's generic value writing, so every TestBean
        // must be a type a Parcel can write.
        dest.writeList(this.Items);
    }

    public ComplexTestBean() {
    }

    protected ComplexTestBean(Parcel in) {
        this.ResId = in.readString();
        this.TypesId = in.readString();
        this.describe = in.readString();
        this.AttachmentFilePath = in.readString();
        // readList appends into an existing list, so a new empty list is created here first.
        this.Items = new ArrayList<TestBean>();
        // TestBean's class loader is passed so each element can be re-created as a TestBean.
        in.readList(this.Items, TestBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ComplexTestBean> CREATOR = new Parcelable.Creator<ComplexTestBean>() {
        @Override
        public ComplexTestBean createFromParcel(Parcel source) {
            return new ComplexTestBean(source);
        }

        @Override
        public ComplexTestBean[] newArray(int size) {
            return new ComplexTestBean[size];
        }
    };
}
