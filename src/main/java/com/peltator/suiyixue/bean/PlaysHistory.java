/*
 * Models a playback history response: a success flag, a message and a list of entries, each with a
 * title, a thumbnail and an id. It only stores and returns what it is given, with no checks or
 * copying.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class PlaysHistory {

    /**
     * success : true
     * info : 获取列表成功
     * result : [{"title": "标题","thumb": null,"id": "播放症例历史id"}]
     */

    private boolean success;
    private String info;
    private List<ResultEntity> result;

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
     * One history entry; title and id are strings, while thumb may hold any value.
     */
    public static class ResultEntity {
        /**
         * title : 标题
         * thumb : null
         * id : 播放症例历史id
         */

        private String title;
        /**
         * Typed Object because the sample gives null; cast it before using it as an image address.
         */
        private Object thumb;
        private String id;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setThumb(Object thumb) {
            this.thumb = thumb;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public Object getThumb() {
            return thumb;
        }

        public String getId() {
            return id;
        }
    }
}
