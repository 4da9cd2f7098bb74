package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 搜索结果
 */
public class SearchDatil {

    /**
     * success : true
     * info : 搜索成功
     * result : [{"id": "id", "type": "1 书籍 / 2 课程 / 3 试卷", "title": "标题", "author": "作者",
     *            "thumb": "图片地址", "descrip": "简介"}]
     */

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String type;
        private String title;
        private String author;
        private String thumb;
        private String descrip;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDescrip() {
            return descrip;
        }
    }
}
