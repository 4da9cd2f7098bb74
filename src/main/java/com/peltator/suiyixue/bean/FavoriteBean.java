/*
 * Gson-filled favourite entry with getters only; type stays a string, so telling a book from a
 * course means comparing text, not a number.
 */
package com.peltator.suiyixue.bean;

/*
 * 我的收藏条目：type "1" 书籍，"0" 课程
 */
public class FavoriteBean {
    private String id;
    private String title;
    private String thumb;
    private String describe;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescribe() {
        return describe;
    }

    public String getType() {
        return type;
    }
}
