/*
 * Gson target for the e-book category list; each entry pairs a category id with its display title,
 * both read only through getters.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 电子书分类
 * result : [{"id": "ID","title": "分类名"}]
 */
public class EbookTypeData {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
