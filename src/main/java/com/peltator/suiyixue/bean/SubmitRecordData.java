/*
 * Gson target for a student's homework submission history; each ResultEntity holds a submission
 * time and two score fields, all kept as strings.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 学生作业提交记录
 */
public class SubmitRecordData {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String time;
        private String kgScore;
        private String kgCorrect;

        public String getTime() {
            return time;
        }

        public String getKgScore() {
            return kgScore;
        }

        public String getKgCorrect() {
            return kgCorrect;
        }
    }
}
