/*
 * Gson target for an e-book detail reply: result is a list of ResultEntity, each holding the
 * book's catalogue fields plus nested lists of video links and chapters. Every field is a string
 * or a list of nested beans, and each is read only through getters.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 电子书详情
 * result : [{"name","sn","author","publisher","version","price","year","forObj","inventory",
 *            "description","thumb","video": [{"url"}],"chapters": [{"id","title"}]}]
 */
public class EleBooksDatilData {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String name;
        private String sn;
        private String author;
        private String publisher;
        private String version;
        /**
         * Price, year and inventory are kept as strings, so any arithmetic needs an explicit parse
         * first.
         */
        private String price;
        private String year;
        private String forObj;
        private String inventory;
        private String description;
        private String thumb;
        /**
         * Null when the JSON has no video key; each VideoEntity carries just one url.
         */
        private List<VideoEntity> video;
        /**
         * Chapters keep the order of the JSON array, each with its own id and title.
         */
        private List<ChaptersEntity> chapters;

        public String getName() {
            return name;
        }

        public String getSn() {
            return sn;
        }

        public String getAuthor() {
            return author;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getVersion() {
            return version;
        }

        public String getPrice() {
            return price;
        }

        public String getYear() {
            return year;
        }

        public String getForObj() {
            return forObj;
        }

        public String getInventory() {
            return inventory;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }

        public List<VideoEntity> getVideo() {
            return video;
        }

        public List<ChaptersEntity> getChapters() {
            return chapters;
        }

        public static class VideoEntity {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * Static nested, so Gson can create it without an enclosing ResultEntity instance.
         */
        public static class ChaptersEntity {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
