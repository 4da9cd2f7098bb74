/*
 * Holds the result of a finished test. It keeps an exam id, a time, total, zhuGuan and keGuan
 * result strings, and a title. It also keeps two lists: Items of ItemsEntity answers and ExamItems
 * of TestBean. Each ItemsEntity has a resource id, answer text, a status value and a list of
 * AttachmentsEntity, each with a type and url. Scores and times are stored as Strings and nothing
 * here parses them.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class FinishTestData {


    private String ExamId;
    private String time;
    private String totalReuslt;
    private String zhuGuanResult;
    private String keGuanResult;
    private String ResTitle;

    /**
     * Nothing here keeps Items and ExamItems the same length or in step with each other. Both stay
     * null until set.
     */
    private List<ItemsEntity> Items;
    private List<TestBean> ExamItems;

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String examId) {
        ExamId = examId;
    }

    public List<ItemsEntity> getItems() {
        return Items;
    }

    public void setItems(List<ItemsEntity> items) {
        Items = items;
    }

    public List<TestBean> getExamItems() {
        return ExamItems;
    }

    public void setExamItems(List<TestBean> examItems) {
        ExamItems = examItems;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalReuslt() {
        return totalReuslt;
    }

    public void setTotalReuslt(String totalReuslt) {
        this.totalReuslt = totalReuslt;
    }

    public String getZhuGuanResult() {
        return zhuGuanResult;
    }

    public void setZhuGuanResult(String zhuGuanResult) {
        this.zhuGuanResult = zhuGuanResult;
    }

    public String getKeGuanResult() {
        return keGuanResult;
    }

    public void setKeGuanResult(String keGuanResult) {
        this.keGuanResult = keGuanResult;
    }

    public String getResTitle() {
        return ResTitle;
    }

    public void setResTitle(String resTitle) {
        ResTitle = resTitle;
    }

    public static class ItemsEntity {
        private String ResId;
        private String Answer;
        /**
         * Typed Object, so the shape of a status value is not fixed here.
         */
        private Object status;

        private List<AttachmentsEntity> Attachments;

        /**
         * Attachments is printed through List.toString. AttachmentsEntity has no toString
         * override, so each entry shows as its class name and hash code.
         */
        @Override
        public String toString() {
            return "ItemsEntity{" +
                    "ResId='" + ResId + '\'' +
                    ", Answer='" + Answer + '\'' +
                    ", status=" + status +
                    ", Attachments=" + Attachments +
                    '}';
        }

        public String getResId() {
            return ResId;
        }

        public void setResId(String resId) {
            ResId = resId;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public List<AttachmentsEntity> getAttachments() {
            return Attachments;
        }

        public void setAttachments(List<AttachmentsEntity> attachments) {
            Attachments = attachments;
        }

        public static class AttachmentsEntity {
            private String type;
            /**
             * url is typed Object while type is a String. Callers check url's type before use.
             */
            private Object url;

            public Object getUrl() {
                return url;
            }

            public void setUrl(Object url) {
                this.url = url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
