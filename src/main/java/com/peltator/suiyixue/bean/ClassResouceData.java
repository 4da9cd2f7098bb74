/*
 * Data holder for a class resource response: a success flag, info text and one ResultEntity.
 * ResultEntity carries an id, a QR code, share info and a list of ResourcesEntity rows. Each row
 * has thumb, title, id, type, isFree and pay, all as Strings. Nothing validates or converts
 * values; getters return exactly what was set, including null.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class ClassResouceData {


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
        private String id;
        /**
         * QRCode and shareinfo are typed Object, so any value fits. Callers check the type before
         * casting.
         */
        private Object QRCode;
        private Object shareinfo;

        /**
         * Stays null until setResources is called, so callers iterating it should check for null
         * first.
         */
        private List<ResourcesEntity> resources;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setShareinfo(Object shareinfo) {
            this.shareinfo = shareinfo;
        }

        public void setQRCode(Object QRCode) {
            this.QRCode = QRCode;
        }

        public void setResources(List<ResourcesEntity> resources) {
            this.resources = resources;
        }

        public Object getShareinfo() {
            return shareinfo;
        }

        public Object getQRCode() {
            return QRCode;
        }

        public List<ResourcesEntity> getResources() {
            return resources;
        }

        public static class ResourcesEntity {
            private String thumb;
            private String title;
            private String id;
            private String type;
            /**
             * isFree and pay are kept as text. Any numeric or boolean reading is up to the caller
             * and must handle null.
             */
            private String isFree;
            private String pay;

            /**
             * Lists all six fields, with String values in single quotes. For example:
             * ResourcesEntity{thumb='a.png', title='Intro', id='7', type='1', isFree='1',
             * pay='0'}.
             */
            @Override
            public String toString() {
                return "ResourcesEntity{" +
                        "thumb='" + thumb + '\'' +
                        ", title='" + title + '\'' +
                        ", id='" + id + '\'' +
                        ", type='" + type + '\'' +
                        ", isFree='" + isFree + '\'' +
                        ", pay='" + pay + '\'' +
                        '}';
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setIsFree(String isFree) {
                this.isFree = isFree;
            }

            public void setPay(String pay) {
                this.pay = pay;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getIsFree() {
                return isFree;
            }

            public String getPay() {
                return pay;
            }
        }
    }
}
