/*
 * Holds one saved search keyword behind a getter and setter.
 */
package com.peltator.suiyixue.db.Dao;

/**
 * 一条搜索记录
 */
public class SearchKey {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
