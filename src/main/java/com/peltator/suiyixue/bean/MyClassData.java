/*
 * Holds a class list response: a success flag, info text and a list of ResultEntity rows. Each row
 * has an id, title, thumb, describe and isPublic. Setters and getters store and return values
 * unchanged.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class MyClassData {
    private boolean success;
    private String info;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour. It stays null until
     * setResult is called.
     */
    private List<ResultEntity> result;

    /**
     * Every field is a String; isPublic is the text "True" or "False", not a boolean.
     */
    public static class ResultEntity {
        private String id;
        private String title;
        private String thumb;
        private String describe;
        private String isPublic;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        /**
         * Checking visibility means comparing text. Boolean.parseBoolean ignores case, so it reads
         * "True" as true and "False" as false.
         */
        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDescribe() {
            return describe;
        }

        public String getIsPublic() {
            return isPublic;
        }
    }
}
