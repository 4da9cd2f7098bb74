/*
 * Models a version-check response: a success flag, a message and one result with a version name,
 * update notes and a download address. Values are stored and returned unchanged, so result is null
 * until setResult runs and callers must check it before reading the version.
 */
package com.peltator.suiyixue.bean;

public class VersionInfoData {

    /**
     * success : true
     * info : 获取版本信息成功
     * result : {"versionName": "版本名称",
     *             "escription": "更新信息",
     *             "downloadUrl": "下载地址"}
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
     * Single result object, not a list, since the response describes one version.
     */
    public static class ResultEntity {
        /**
         * versionName : 版本名称
         * escription : 更新信息
         * downloadUrl : 下载地址
         */

        private String versionName;
        /**
         * Update notes, under the key escription as spelled in the sample; getEscription and
         * setEscription keep that spelling.
         */
        private String escription;
        private String downloadUrl;

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setEscription(String escription) {
            this.escription = escription;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getEscription() {
            return escription;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
