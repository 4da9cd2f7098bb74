/*
 * Holds a discussion detail response: a success flag, info text and a list of ResultEntity
 * replies. Each reply carries an id, username, reply text, time, user image, video and audio
 * values, and an ArrayList of ImageReplayEntity entries. Each ImageReplayEntity wraps one image
 * URL. Getters return stored values unchanged.
 */
package com.peltator.suiyixue.bean;

import java.util.ArrayList;
import java.util.List;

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
     * id, username, textReplay and time are Strings. The user image, video and audio fields are
     * Object and must be checked before use.
     */
    public static class ResultEntity {
        private String id;
        private Object userImageURL;
        private String username;
        private String textReplay;
        private String time;
        private Object videoURl;
        private Object audioURL;
        /**
         * Null until setImageReply is called, so callers should check before iterating.
         */
        private ArrayList<ImageReplayEntity> imageReply;

        public String getTextReplay() {
            return textReplay;
        }

        public void setTextReplay(String textReplay) {
            this.textReplay = textReplay;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserImageURL(Object userImageURL) {
            this.userImageURL = userImageURL;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setTime(String time) {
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

        public String getUsername() {
            return username;
        }

        public String getTime() {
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
     * Stores its value in the public field URL. getImageURL and setImageURL read and write that
     * same field, so direct access and the accessors stay in step.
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
