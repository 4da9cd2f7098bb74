/*
 * Holds one exam paper: its id, its title and the ordered list of TestBean questions, each stored
 * and returned unchanged.
 */
package com.peltator.suiyixue.bean;

import java.util.ArrayList;

public class paperBean {
    private String Examld;
    private String ResTitle;

    public String getExamld() {
        return Examld;
    }

    public void setExamld(String examld) {
        this.Examld = examld;
    }

    public String getResTitle() {
        return ResTitle;
    }

    public void setResTitle(String resTitle) {
        this.ResTitle = resTitle;
    }

    public ArrayList<TestBean> getItems() {
        return Items;
    }

    public void setItems(ArrayList<TestBean> items) {
        this.Items = items;
    }

    /**
     * Questions in paper order; getItems returns this list itself, which is null until setItems
     * runs.
     */
    private ArrayList<TestBean> Items;

}
