/*
 * Models a response giving the detail of one practised question: a success flag, a message and a
 * result object. The result nests an item holding the question text, its choice list, the correct
 * answers and the user's own answers, and each choice nests its id, text and option label. Callers
 * walk result, then getItem, then getLsItem or the answer lists. Every level is a plain holder
 * with no checks, so any unset level is null.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class MyWrongDatilData {


    /**
     * success : true
     * info : 获取练习详情成功
     * result : {"QuestionId": "试题编号","title": "标题:",
     *             "id": "选项编号",
     *             "restype": "试题类型(1:问答题，2:选择题，)","item":{},"time": "答题所用时间：（平均）"}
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

    /**
     * Single result object for one question; QuestionId, title, id, restype and time are strings,
     * and item is the nested detail.
     */
    public static class ResultEntity {
        /**
         * QuestionId : 试题编号
         * title : 标题:
         * id : 选项编号
         * restype : 试题类型(1:问答题，2:选择题，)
         * item : {}
         * time : 答题所用时间：（平均）
         */

        private String QuestionId;
        private String title;
        private String id;
        /**
         * Stored as text, so compare it with string values, not ints.
         */
        private String restype;
        /**
         * Average answer time kept as text; parse it before doing any arithmetic.
         */
        private String time;
        /**
         * Nested question detail; null until setItem runs, so check it before calling
         * getItem().getLsItem().
         */
        private ItemEntity item;

        public void setQuestionId(String QuestionId) {
            this.QuestionId = QuestionId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRestype(String restype) {
            this.restype = restype;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setItem(ItemEntity item) {
            this.item = item;
        }

        public String getQuestionId() {
            return QuestionId;
        }

        /**
         * Declared to return Object though the field is a String, so callers must cast to read it
         * as text.
         */
        public Object getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public String getRestype() {
            return restype;
        }

        public String getTime() {
            return time;
        }

        public ItemEntity getItem() {
            return item;
        }

        /**
         * Question detail: id, title, content, the choices in LsItem, and two lists of option
         * labels, one for the correct answer and one for the user's.
         */
        public static class ItemEntity {
            /**
             * QueID : 问题编号
             * title : 标题
             * content : 内容
             * LsItem :[{"itemID": "选项id","itemContent": "选项内容","itemOption": "选项编号"}],
             * "correctAnswer": ["A"]
             */

            private String QueID;
            private String title;
            private String content;
            /**
             * Choices in the order given; null until setLsItem runs.
             */
            private List<LsItemEntity> LsItem;
            /**
             * Correct option labels as strings, e.g. ["A"]. Because it is a list, a question can
             * have several correct options.
             */
            private List<String> correctAnswer;
            /**
             * Same list-of-strings shape as correctAnswer, so the two can be compared element by
             * element.
             */
            private List<String> myAnswer;

            public void setQueID(String QueID) {
                this.QueID = QueID;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setLsItem(List<LsItemEntity> LsItem) {
                this.LsItem = LsItem;
            }

            public void setCorrectAnswer(List<String> correctAnswer) {
                this.correctAnswer = correctAnswer;
            }

            public String getQueID() {
                return QueID;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public List<String> getMyAnswer() {
                return myAnswer;
            }

            public void setMyAnswer(List<String> myAnswer) {
                this.myAnswer = myAnswer;
            }

            public List<LsItemEntity> getLsItem() {
                return LsItem;
            }

            public List<String> getCorrectAnswer() {
                return correctAnswer;
            }

            /**
             * One choice: its id, display text and option label.
             */
            public static class LsItemEntity {
                /**
                 * itemID : 选项id
                 * itemContent : 选项内容
                 * itemOption : 选项编号
                 */

                private String itemID;
                private String itemContent;
                private String itemOption;

                public void setItemID(String itemID) {
                    this.itemID = itemID;
                }

                public void setItemContent(String itemContent) {
                    this.itemContent = itemContent;
                }

                public void setItemOption(String itemOption) {
                    this.itemOption = itemOption;
                }

                public String getItemID() {
                    return itemID;
                }

                public String getItemContent() {
                    return itemContent;
                }

                public String getItemOption() {
                    return itemOption;
                }
            }
        }
    }
}
