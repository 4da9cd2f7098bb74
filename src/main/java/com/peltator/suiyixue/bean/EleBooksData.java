/*
 * Gson target for a hot or newest e-book list; each ResultEntity is one book summary with id,
 * title, description, author and cover address.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 电子书列表（热门/最新）
 * result : [{"id": "ID","title": "书名","description": "简介","author": "作者","thumb": "封面地址"}]
 */
public class EleBooksData {

    /**
     * Gson leaves this null rather than empty when the reply has no result key.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String title;
        private String description;
        private String author;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getAuthor() {
            return author;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
