/*
 * Holds a login response: an outer success flag and info text, plus a ResultEntity. ResultEntity
 * has uid, phone, sex, pwd, nikeName, role, Info and thumb, and its own success flag. Setters and
 * getters store and return values unchanged. The outer toString embeds the nested toString, which
 * lists every field, pwd among them.
 */
package com.peltator.suiyixue.bean;

public class LoginData {


    @Override
    public String toString() {
        return "LoginData{" +
                "result=" + result +
                ", success=" + success +
                ", info='" + info + '\'' +
                '}';
    }

    private ResultEntity result;
    private boolean success;
    private String info;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ResultEntity getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public static class ResultEntity {
        private String uid;
        private String phone;
        private String sex;
        private String pwd;
        private String nikeName;
        private String role;
        /**
         * Differs from the outer info field only in case. The setInfo and getInfo in this class
         * touch this field.
         */
        private String Info;
        /**
         * A separate flag from the outer success. The two can hold different values, and nothing
         * here reconciles them.
         */
        private boolean success;
        private String thumb;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "uid='" + uid + '\'' +
                    ", phone='" + phone + '\'' +
                    ", sex='" + sex + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", nikeName='" + nikeName + '\'' +
                    ", role='" + role + '\'' +
                    ", Info='" + Info + '\'' +
                    ", success=" + success +
                    ", thumb='" + thumb + '\'' +
                    '}';
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setNikeName(String nikeName) {
            this.nikeName = nikeName;
        }

        public void setRole(String role) {
            this.role = role;
        }

        /**
         * The parameter has the same name as the field, so this.Info is needed to assign the field
         * rather than the parameter.
         */
        public void setInfo(String Info) {
            this.Info = Info;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getUid() {
            return uid;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public String getPwd() {
            return pwd;
        }

        public String getNikeName() {
            return nikeName;
        }

        public String getRole() {
            return role;
        }

        public String getInfo() {
            return Info;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getThumb() {
            return thumb;
        }
    }

}
