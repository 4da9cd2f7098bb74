/*
 * Collects the fields of a question or reply before it is sent: it has setters only, so values
 * leave it through toString or through code that reads fields directly, such as Gson. Fields never
 * set stay null.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/**
 * 提问/回复提交的内容
 */
public class QuestionBean {
    private String uid;
    private String type;
    private String id;
    private String txt;
    private String video;
    private String audio;
    /**
     * Holds the list reference passed in, so later changes to that list show up here.
     */
    private List<String> pic;
    private String subjectId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and pic uses the list's own toString.
        return "QuestionBean{uid='" + uid + "', type='" + type + "', id='" + id + "', txt='" + txt
                + "', video='" + video + "', audio='" + audio + "', pic=" + pic + ", subjectId='" + subjectId + "'}";
    }
}
