/*
 * Gson target for a homework status reply: result is a single object, not a list, and splits
 * students into three lists for passed, failed and not yet submitted. The three entry classes are
 * Serializable, so entries can be placed in an Intent or Bundle as extras.
 */
package com.peltator.suiyixue.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 作业完成状态：已通过、未通过、未提交的学生
 */
public class WorksStutaData {
    /**
     * Gson expects a JSON object here, so a reply with an array under result fails to parse.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<hasPassEntity> hasPass;
        private List<noPassEntity> noPass;
        private List<noSubmitEntity> noSubmit;

        public List<hasPassEntity> getHasPass() {
            return hasPass;
        }

        public List<noPassEntity> getNoPass() {
            return noPass;
        }

        public List<noSubmitEntity> getNoSubmit() {
            return noSubmit;
        }
    }

    /**
     * Field names, including nikename, must match the JSON keys exactly for Gson to fill them.
     */
    public static class hasPassEntity implements Serializable {
        private String uid;
        private String name;
        private String nikename;
        private String thumb;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getNikename() {
            return nikename;
        }

        public String getThumb() {
            return thumb;
        }
    }

    public static class noPassEntity implements Serializable {
        private String uid;
        private String name;
        private String nikename;
        private String thumb;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getNikename() {
            return nikename;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * Unlike the other two entry types it has no uid field, so a uid in the JSON is dropped.
     */
    public static class noSubmitEntity implements Serializable {
        private String name;
        private String nikename;
        private String thumb;

        public String getName() {
            return name;
        }

        public String getNikename() {
            return nikename;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
