/*
 * Gson target shared by a category's book list and the user's own books; each entry is one book
 * with id, title, author, description and cover.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 书籍列表（某分类的书籍、我的图书）
 * result : [{"id": "ID","title": "书名","author": "作者","description": "简介","thumb": "封面地址"}]
 */
public class MyBooksData {

    /**
     * Null when the reply has no result key; Gson does not create an empty list.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String title;
        private String author;
        private String description;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
