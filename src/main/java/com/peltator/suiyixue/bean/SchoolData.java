/*
 * Models a school list response: a success flag, a message and a list of schools, each with an id
 * and a title. Values pass through setters and getters unchanged, and the list is null until
 * setResult runs.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 学校类
 */
public class SchoolData {

    /**
     * success : true
     * info : 获取学校信息成功
     * result : [{
     *             "SchoolId": "ID",
     *             "title": "标题"
     *             }]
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
     * One school; SchoolId and title are both strings.
     */
    public static class ResultEntity  {
        /**
         * SchoolId : ID
         * title : 标题
         */

        private String SchoolId;
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSchoolId(String SchoolId) {
            this.SchoolId = SchoolId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * School id as text; the getter and setter keep the capital S of the field.
         */
        public String getSchoolId() {
            return SchoolId;
        }
    }
}
