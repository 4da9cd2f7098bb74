/*
 * Data holder for a response made of a success flag, an info message, and a list of ResultEntity
 * items. Each item carries an image URL and a QR code value. Setters and getters store and return
 * values with no checks. toString prints every field, and the nested list through
 * ResultEntity.toString.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class AdvPic {

    private boolean success;
    private String info;

    /**
     * Null until setResult is called; toString then prints "null" for it.
     */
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

    public static class ResultEntity {
        private String imageURL;
        /**
         * Typed Object, so any value fits here. Callers must check its type before casting.
         */
        private Object QRCode;

        @Override
        public String toString() {
            return "ResultEntity{" +
                    "imageURL='" + imageURL + '\'' +
                    ", QRCode=" + QRCode +
                    '}';
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public void setQRCode(Object QRCode) {
            this.QRCode = QRCode;
        }

        public String getImageURL() {
            return imageURL;
        }

        public Object getQRCode() {
            return QRCode;
        }
    }

    @Override
    public String toString() {
        return "AdvPic{" +
                "success=" + success +
                ", info='" + info + '\'' +
                ", result=" + result +
                '}';
    }
}
