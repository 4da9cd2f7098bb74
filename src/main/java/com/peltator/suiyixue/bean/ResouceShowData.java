/*
 * Models a resource display response: a success flag, a message and one result object that groups
 * five lists, for videos, pictures, audios, documents and tests. Each list holds its own entry
 * class. Every entry class implements Serializable so a single entry can be written out on its
 * own, while the outer classes do not. The entries are plain holders: upload times and counts are
 * text, nothing is validated, and any list not set stays null.
 */
package com.peltator.suiyixue.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 资源信息展示
 */
public class ResouceShowData {

    /**
     * success : true
     * info : 获取资源信息成功
     * result : {"videos": [{"url": "视频地址（随意一个上传）",
     *             "id": "视频编号",
     *             "title": "标题",
     *             "upTime": "发布时间",
     *             "thumb": "图片地址"}],"pictures": [{
     *             "thumb": "图片地址（随意一个上传）",
     *             "title": "标题",
     *             "upTime": "发布时间",
     *             "content": "内容"}],"audios": [{
     *             "title": "标题",
     *             "upTime": "发布时间",
     *             "thumb": "图片地址（专辑封面）",
     *             "url": "地址"}],"docArray": [{
     *             "title": "标题",
     *             "upTime": "时间",
     *             "thumb": "图片地址",
     *             "url": "保存地址"}],
     *             "testArray": [{
     *             "title": "试题标题",
     *             "testNum": "试题数量",
     *             "testID": "试题编号"}]}
     */

    private boolean success;
    /**
     * Server message text, kept as given.
     */
    private String info;
    /**
     * Result object grouping all five resource lists; null until setResult runs.
     */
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

    /**
     * Reads false until setSuccess(true) runs, because the boolean defaults to false.
     */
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
     * Holder for the five lists. It is not Serializable itself, so pass single entries rather than
     * the whole result where serialization is needed.
     */
    public static class ResultEntity  {
        /**
         * Video entries, each with a playback url, id, title, upload time and thumbnail.
         */
        private List<VideoEntity> videos;
        /**
         * Picture entries; unlike the others these carry content text and no url.
         */
        private List<PicturesEntity> pictures;
        /**
         * Audio entries, each with a cover thumbnail and a url.
         */
        private List<AudiosEntity> audios;
        /**
         * Document entries; they have the same four fields as audio entries but are a separate
         * type.
         */
        private List<DocArrayEntity> docArray;
        /**
         * Test entries, each with a title, a question count and an id.
         */
        private List<TestArrayEntity> testArray;

        public void setVideos(List<VideoEntity> videos) {
            this.videos = videos;
        }

        public void setPictures(List<PicturesEntity> pictures) {
            this.pictures = pictures;
        }

        public void setAudios(List<AudiosEntity> audios) {
            this.audios = audios;
        }

        public void setDocArray(List<DocArrayEntity> docArray) {
            this.docArray = docArray;
        }

        public void setTestArray(List<TestArrayEntity> testArray) {
            this.testArray = testArray;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this object.
         */
        public List<VideoEntity> getVideos() {
            return videos;
        }

        public List<PicturesEntity> getPictures() {
            return pictures;
        }

        public List<AudiosEntity> getAudios() {
            return audios;
        }

        public List<DocArrayEntity> getDocArray() {
            return docArray;
        }

        public List<TestArrayEntity> getTestArray() {
            return testArray;
        }

        /**
         * One video; Serializable so it can be written out on its own, with all five fields held
         * as strings.
         */
        public static class VideoEntity implements Serializable {
            /**
             * url : 视频地址（随意一个上传）
             * id : 视频编号
             * title : 标题
             * upTime : 发布时间
             * thumb : 图片地址
             */

            private String url;
            /**
             * Video id as text; apart from tests, this is the only entry type here that carries an
             * id.
             */
            private String id;
            private String title;
            /**
             * Upload time kept as a raw string; parse it before sorting or comparing dates.
             */
            private String upTime;
            /**
             * Thumbnail address for the video, held separately from url.
             */
            private String thumb;

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One picture; thumb is its image address and content its text body.
         */
        public static class PicturesEntity implements Serializable {
            /**
             * thumb : 图片地址（随意一个上传）
             * title : 标题
             * upTime : 发布时间
             * content : 内容
             */

            private String thumb;
            private String title;
            private String upTime;
            /**
             * Body text shown with the picture, a field no other entry type has.
             */
            private String content;

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * One audio item; it is the only entry class here with a toString.
         */
        public static class AudiosEntity implements Serializable {
            /**
             * title : 标题
             * upTime : 发布时间
             * thumb : 图片地址（专辑封面）
             * url : 地址
             */

            private String title;
            private String upTime;
            private String thumb;
            /**
             * Audio address as text; it is not checked or parsed here.
             */
            private String url;

            @Override
            public String toString() {
                // Prints every field in quotes, so a null field shows as 'null' and cannot be told
                // apart from the text null.
                return "AudiosEntity{" +
                        "title='" + title + '\'' +
                        ", upTime='" + upTime + '\'' +
                        ", thumb='" + thumb + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One document; url is where the file is stored and thumb is its image.
         */
        public static class DocArrayEntity implements Serializable {
            /**
             * title : 标题
             * upTime : 时间
             * thumb : 图片地址
             * url : 保存地址
             */

            private String title;
            private String upTime;
            private String thumb;
            /**
             * Storage address of the document, kept as text.
             */
            private String url;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One test set; title, count and id are all strings.
         */
        public static class TestArrayEntity implements Serializable {
            /**
             * title : 试题标题
             * testNum : 试题数量
             * testID : 试题编号
             */

            private String title;
            /**
             * Question count kept as text; parse it before doing arithmetic or showing a total.
             */
            private String testNum;
            /**
             * Test id as a string; its getter is getTestID, matching the field's casing.
             */
            private String testID;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTestNum(String testNum) {
                this.testNum = testNum;
            }

            public void setTestID(String testID) {
                this.testID = testID;
            }

            public String getTitle() {
                return title;
            }

            public String getTestNum() {
                return testNum;
            }

            public String getTestID() {
                return testID;
            }
        }
    }
}
