/*
 * Gson target for the wrong-answer list; each entry has its own id, the id of its question, and
 * title, type and time as strings.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 我的错题列表
 */
public class MyWrongData {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        /**
         * Capitalised to match the JSON key, since Gson maps by exact field name.
         */
        private String QuestionId;
        private String title;
        private String type;
        private String time;

        public String getId() {
            return id;
        }

        public String getQuestionId() {
            return QuestionId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }
    }
}
