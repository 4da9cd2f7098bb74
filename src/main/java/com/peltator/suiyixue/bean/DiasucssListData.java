/*
 * Gson target for a discussion list response: each ResultEntity is one post with its author, time,
 * text and media links, and its images come as a nested list of ImageReplayEntity.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 讨论列表：{success, info, result:[{id,UName,time,thumb,description,imageReplay:[{URL}],audioURL,videoURL}]}
 */
public class DiasucssListData {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        /**
         * Gson matches fields by name, so UName must keep the exact case of the JSON key.
         */
        private String UName;
        private String time;
        private String thumb;
        private String description;
        /**
         * Null when the post's JSON has no imageReplay key.
         */
        private List<ImageReplayEntity> imageReplay;
        private String audioURL;
        private String videoURL;

        public String getId() {
            return id;
        }

        public String getUName() {
            return UName;
        }

        public String getTime() {
            return time;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDescription() {
            return description;
        }

        public List<ImageReplayEntity> getImageReplay() {
            return imageReplay;
        }

        public String getAudioURL() {
            return audioURL;
        }

        public String getVideoURL() {
            return videoURL;
        }
    }

    public static class ImageReplayEntity {
        private String URL;

        /**
         * Returns the field filled from the JSON key URL; the getter name differs from the key.
         */
        public String getImageURL() {
            return URL;
        }
    }
}
