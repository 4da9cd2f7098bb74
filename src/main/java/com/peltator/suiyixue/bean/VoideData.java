/*
 * Models a response that returns a resource address: a success flag, a message and one result
 * holding a url string and a content value. It only stores and returns these values.
 */
package com.peltator.suiyixue.bean;

public class VoideData {

    /**
     * success : true
     * info : 获取资源URL成功
     * result : {"url": "地址","content": "视频截图列表"}
     */

    private boolean success;
    private String info;
    private ResultEntity result;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * url : 地址
         * content : 视频截图列表
         */

        private String url;
        /**
         * Typed Object so any shape can be held; cast or convert it before reading, e.g. as a list
         * of screenshots.
         */
        private Object content;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public Object getContent() {
            return content;
        }
    }
}
