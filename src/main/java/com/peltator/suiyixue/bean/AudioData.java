/*
 * Data holder for a response with a success flag, info text and a single ResultEntity that carries
 * content and a url. Setters and getters store and return values unchanged, with no checks.
 */
package com.peltator.suiyixue.bean;

public class AudioData {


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
         * content is typed Object, so its shape is not fixed here and callers must check it before
         * use. url is a plain String.
         */
        private Object content;
        private String url;

        public void setContent(Object content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Object getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
