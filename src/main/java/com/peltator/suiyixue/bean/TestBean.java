/*
 * Holds one exam question as listed in a paper: its question id, question type, an attachment
 * path, a description and a contents value. It is Serializable, so instances can be written with
 * Java serialization. Every field is a string except contents.
 */
package com.peltator.suiyixue.bean;

import java.io.Serializable;

/*
 * 考卷试题类
 */
public class TestBean implements Serializable{

    private String TypesId;

    public String getTypesId() {
        return TypesId;
    }

    public void setTypesId(String typesId) {
        this.TypesId = typesId;
    }

    private String AttachmentFilePath;

    public String getAttachmentFilePath() {
        return AttachmentFilePath;
    }

    public void setAttachmentFilePath(String attachmentFilePath) {
        this.AttachmentFilePath = attachmentFilePath;
    }

    private String describe;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * QuestionTypeId : 1
     * contents : {"stem":"问答题","TypesId":"4f31e61b-bb65-4457-8b36-619beca6dba8"}
     */

    private Object contents;
    private String QuestionTypeId;

    /**
     * Returns contents as stored. It is typed Object because the sample holds a nested object, so
     * cast or convert it before reading the stem or TypesId inside.
     */
    public Object getContents() {
        return contents;
    }

    public void setContents(Object contents) {
        this.contents = contents;
    }

    public String getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(String QuestionTypeId) {
        this.QuestionTypeId = QuestionTypeId;
    }
}
