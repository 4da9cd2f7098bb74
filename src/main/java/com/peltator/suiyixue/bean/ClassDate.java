/*
 * Gson maps a class query response onto this bean; only result has a field, so the other keys in
 * the JSON are dropped.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 课堂查询结果：{success, info, result:[{id,title,describe,thumb,isPublic}]}，isPublic 为 "True"/"False"
 */
public class ClassDate {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String title;
        private String describe;
        private String thumb;
        /**
         * Kept as the text the server sends, so checks must compare strings rather than booleans.
         */
        private String isPublic;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getThumb() {
            return thumb;
        }

        public String getIsPublic() {
            return isPublic;
        }
    }
}
