package com.peltator.suiyixue.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper whose result is a list of discussion entries.
 */
public class DiscussDatilDate {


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
     * Only id and imageReply are typed. The user, text, time, video and audio fields are Object
     * and must be checked before use.
     */
    public static class ResultEntity {
        private String id;
        private Object userImageURL;
        private Object username;
        private Object textReplay;
        private Object time;
        private Object videoURl;
        private Object audioURL;
        /**
         * The field is named imageReply, while its element class is ImageReplayEntity.
         */
        private ArrayList<ImageReplayEntity> imageReply;

        public Object getTextReplay() {
            return textReplay;
        }

        public void setTextReplay(Object textReplay) {
            this.textReplay = textReplay;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserImageURL(Object userImageURL) {
            this.userImageURL = userImageURL;
        }

        public void setUsername(Object username) {
            this.username = username;
        }

        public void setTime(Object time) {
            this.time = time;
        }

        public void setVideoURl(Object videoURl) {
            this.videoURl = videoURl;
        }

        public void setAudioURL(Object audioURL) {
            this.audioURL = audioURL;
        }

        public void setImageReply(ArrayList<ImageReplayEntity> imageReply) {
            this.imageReply = imageReply;
        }

        public String getId() {
            return id;
        }

        public Object getUserImageURL() {
            return userImageURL;
        }

        public Object getUsername() {
            return username;
        }

        public Object getTime() {
            return time;
        }

        public Object getVideoURl() {
            return videoURl;
        }

        public Object getAudioURL() {
            return audioURL;
        }

        public ArrayList<ImageReplayEntity> getImageReply() {
            return imageReply;
        }
    }

    /**
     * getImageURL and setImageURL read and write the public URL field. Code may also set URL
     * directly and skip the setter.
     */
    public static class ImageReplayEntity {

        public String URL;

        public String getImageURL() {
            return URL;
        }

        public void setImageURL(String URL) {
            this.URL = URL;
        }
    }
}
