/*
 * Holds a mini class response nested three levels deep. ResultEntity has a title, image URL, QR
 * code and share info, plus a list of MiniArrayEntity. Each MiniArrayEntity has a title, url, id
 * and a list of BarsEntity. Each BarsEntity has an id, title and url. Getters return stored values
 * as set, but some accessor names do not follow their field names.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class MiniClassDatil {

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
        private Object shareInfo;
        private String imageURL;
        private String title;

        private List<MiniArrayEntity> miniArray;
        /**
         * Typed String here, unlike the Object-typed QR code fields in the other response holders.
         */
        private String QrCode;

        public String getQrCode() {
            return QrCode;
        }

        public void setQrCode(String qrCode) {
            QrCode = qrCode;
        }

        public void setShareInfo(Object shareInfo) {
            this.shareInfo = shareInfo;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMiniArray(List<MiniArrayEntity> miniArray) {
            this.miniArray = miniArray;
        }

        public Object getShareInfo() {
            return shareInfo;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getTitle() {
            return title;
        }

        public List<MiniArrayEntity> getMiniArray() {
            return miniArray;
        }

        public static class MiniArrayEntity {
            private String title;
            private String url;
            private String id;

            private List<BarsEntity> bars;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * The id accessors are setid and getid, with a lowercase i; there is no setId or getId
             * in this class.
             */
            public void setid(String id) {
                this.id = id;
            }

            public void setBars(List<BarsEntity> bars) {
                this.bars = bars;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getid() {
                return id;
            }

            public List<BarsEntity> getBars() {
                return bars;
            }

            public static class BarsEntity {
                private String id;
                private String title;
                /**
                 * Typed Object, while the parent MiniArrayEntity's url is a String. Callers check
                 * its type before use.
                 */
                private Object url;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setUrl(Object url) {
                    this.url = url;
                }

                /**
                 * BarsEntity's id is read and written only through getmove_id and setmove_id.
                 */
                public String getmove_id() {
                    return id;
                }

                public void setmove_id(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public Object getUrl() {
                    return url;
                }
            }
        }
    }
}
