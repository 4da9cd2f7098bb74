/*
 * Models a trial-reading history response: a success flag, a message and a list of entries, each
 * with an image, a page URL, a score and a list of comments. Each comment holds a user name, its
 * text, a time and an avatar address. All classes are plain holders with no checks, so unset lists
 * and strings stay null and the score reads 0.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

public class TryReadData {

    /**
     * success : true
     * info : 获取试读历史成功
     * result : [{"bookUrl": "试读页面URL","score": 8,
     *             "comments": [{"uName": "用户名",
     *             "describe": "评论内容",
     *             "time": "时间",
     *             "thumb": "图片地址(用户头像)"}]}]
     */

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
     * One trial-read entry, with its comments nested inside.
     */
    public static class ResultEntity  {
        /**
         * bookUrl : 试读页面URL
         * score : 8
         * comments : [{"uName": "用户名","describe": "评论内容","time": "时间","thumb": "图片地址(用户头像)"}]
         */
        private String img;
        private String bookUrl;
        /**
         * Score as an int, e.g. 8 in the sample. It is 0 until setScore runs, so 0 does not by
         * itself mean a real zero score.
         */
        private int score;
        /**
         * Comments on this entry, held by reference; null until setComments runs.
         */
        private List<CommentsEntity> comments;

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setComments(List<CommentsEntity> comments) {
            this.comments = comments;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public int getScore() {
            return score;
        }

        public List<CommentsEntity> getComments() {
            return comments;
        }

        /**
         * One comment; all four fields are strings, with time kept unparsed.
         */
        public static class CommentsEntity  {
            /**
             * uName : 用户名
             * describe : 评论内容
             * time : 时间
             * thumb : 图片地址(用户头像)
             */

            private String uName;
            private String describe;
            private String time;
            private String thumb;

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public void setTime(String time) {
                this.time = time;
            }

            /**
             * The setter and getter keep the lower-case u after set and get: setuName and
             * getuName.
             */
            public void setuName(String uName) {
                this.uName = uName;
            }

            public String getDescribe() {
                return describe;
            }

            public String getTime() {
                return time;
            }

            public String getuName() {
                return uName;
            }

            public String getThumb() {
                return thumb;
            }

        }
    }
}
