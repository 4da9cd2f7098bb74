/*
 * Models a practice-record response: a success flag, a message, and one result object that splits
 * exam papers into finished and unfinished lists. Both lists hold entries with the same four
 * fields, but as separate classes, so code handling both must treat them as distinct types. Every
 * member is a plain setter or getter with no checks, so any list or field not set stays null.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 我的练习数据
 */
public class MyExerciseData {


    /**
     * success : true
     * info : 获取收藏列表成功
     * result : {"finished": [{"examId": "考卷编号", "title": "考卷名称","totalNum": 57,
     *             "type": "类型（value值）"}],
     *             "unfinished": [{"examId": "考卷编号","title": "考卷名称","totalNum": 57,
     *             "type": "类型（value值）"}]
     *              }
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
     * Result object rather than a list; it groups the two lists so one response carries both sets
     * of papers.
     */
    public static class ResultEntity {
        /**
         * Papers listed under the finished key; null until setFinished runs.
         */
        private List<FinishedEntity> finished;
        private List<UnfinishedEntity> unfinished;

        public void setFinished(List<FinishedEntity> finished) {
            this.finished = finished;
        }

        public void setUnfinished(List<UnfinishedEntity> unfinished) {
            this.unfinished = unfinished;
        }

        public List<FinishedEntity> getFinished() {
            return finished;
        }

        public List<UnfinishedEntity> getUnfinished() {
            return unfinished;
        }

        /**
         * One finished paper: its id, name, question count and type value, each stored as text.
         */
        public static class FinishedEntity {
            /**
             * examId : 考卷编号
             * title : 考卷名称
             * totalNum : 57
             * type : 类型（value值）
             */

            private String examId;
            private String title;
            /**
             * Question count kept as a String although the sample shows a number, so parse it
             * before doing arithmetic.
             */
            private String totalNum;
            private String type;

            public void setExamId(String examId) {
                this.examId = examId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getExamId() {
                return examId;
            }

            public String getTitle() {
                return title;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * One unfinished paper, with the same fields as FinishedEntity except that title is typed
         * Object.
         */
        public static class UnfinishedEntity {
            /**
             * examId : 考卷编号
             * title : 考卷名称
             * totalNum : 57
             * type : 类型（value值）
             */

            private String examId;
            /**
             * Typed Object, so callers must check or cast it before using it as text; getTitle
             * returns it unchanged.
             */
            private Object title;
            private String totalNum;
            private String type;

            public void setExamId(String examId) {
                this.examId = examId;
            }

            public void setTitle(Object title) {
                this.title = title;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getExamId() {
                return examId;
            }

            public Object getTitle() {
                return title;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public String getType() {
                return type;
            }
        }
    }
}
