/*
 * Gson target for e-textbook announcements; each ResultEntity pairs a time string with content
 * kept as an unparsed string for the caller to render.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 电子教材公告
 * result : [{"time": "时间","content": "公告内容(HTML)"}]
 */
public class NoticeData {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String time;
        private String content;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
