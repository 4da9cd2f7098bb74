/*
 * Plain holder for a composite test item. It keeps a resource id, type id, description and
 * attachment path, plus three lists: simpleTestBeans and doubleList of SimpleTestBean, and
 * middleTestBeans of MiddleTestBean. Unlike ComplexTestBean it is not Parcelable. Each list is
 * null until its setter runs, and each setter keeps the reference it is given.
 */
package com.peltator.suiyixue.bean;

import java.util.ArrayList;

public class MyComplexTestBean {
    private String ResId;
    private String TypesId;
    private String Describe;
    private String AttachmentFilePath;
    private ArrayList<SimpleTestBean> simpleTestBeans;
    private ArrayList<MiddleTestBean> middleTestBeans;

    public ArrayList<SimpleTestBean> getDoubleList() {
        return doubleList;
    }

    public void setDoubleList(ArrayList<SimpleTestBean> doubleList) {
        this.doubleList = doubleList;
    }

    /**
     * Shares its element type with simpleTestBeans but is a separate field; setting one never
     * changes the other.
     */
    private ArrayList<SimpleTestBean> doubleList;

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
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getAttachmentFilePath() {
        return AttachmentFilePath;
    }

    public void setAttachmentFilePath(String attachmentFilePath) {
        AttachmentFilePath = attachmentFilePath;
    }



    public ArrayList<SimpleTestBean> getSimpleTestBeans() {
        return simpleTestBeans;
    }

    public void setSimpleTestBeans(ArrayList<SimpleTestBean> simpleTestBeans) {
        this.simpleTestBeans = simpleTestBeans;
    }

    public ArrayList<MiddleTestBean> getMiddleTestBeans() {
        return middleTestBeans;
    }

    public void setMiddleTestBeans(ArrayList<MiddleTestBean> middleTestBeans) {
        this.middleTestBeans = middleTestBeans;
    }
}
