package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * Response wrapper whose result is a list of ResultEntity entries. The field itself is declared
 * below its accessors.
 */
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

    private List<ResultEntity> result;

    /**
     * Only id is a String. title, thumb, describe and isPublic are Object, so isPublic is not a
     * boolean and must be inspected before use.
     */
    public static class ResultEntity {
        private String id;
        private Object title;
        private Object thumb;
        private Object describe;
        private Object isPublic;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public void setThumb(Object thumb) {
            this.thumb = thumb;
        }

        public void setDescribe(Object describe) {
            this.describe = describe;
        }

        public void setIsPublic(Object isPublic) {
            this.isPublic = isPublic;
        }

        public String getId() {
            return id;
        }

        public Object getTitle() {
            return title;
        }

        public Object getThumb() {
            return thumb;
        }

        public Object getDescribe() {
            return describe;
        }

        public Object getIsPublic() {
            return isPublic;
        }
    }
}
