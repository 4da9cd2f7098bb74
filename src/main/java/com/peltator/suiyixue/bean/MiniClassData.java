/*
 * Gson target for the featured micro-course list; each ResultEntity gives a course id, title and
 * image address.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 精品微课列表
 */
public class MiniClassData {

    /**
     * success : true
     * info :
     * result : [{"id": "课程id", "title": "标题", "imageURL": "图片地址"}]
     */

    private List<ResultEntity> result;

    /**
     * Null, not empty, when the reply lacks a result key, since Gson leaves absent fields unset.
     */
    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String title;
        private String imageURL;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageURL() {
            return imageURL;
        }
    }
}
