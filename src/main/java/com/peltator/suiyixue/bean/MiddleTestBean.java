/*
 * Plain holder for one question. It keeps ids for the resource, type and question type, plus the
 * description, analysis, answer and standard score, all as Strings. Getters and setters store and
 * return values unchanged, with no parsing, defaults or checks.
 */
package com.peltator.suiyixue.bean;

public class MiddleTestBean {
    private String ResId;
    private String TypesId;
    private String QuestionTypeId;
    private String describe;
    private String QuestionAnalysis;
    private String QuestionAnswer;
    /**
     * The score is text. Any arithmetic needs the caller to parse it, and parsing fails on null or
     * non-numeric values.
     */
    private String StandScore;

    public String getStandScore() {
        return StandScore;
    }

    public void setStandScore(String standScore) {
        StandScore = standScore;
    }

    public String getResId() {
        return ResId;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment targets the
     * field without this.
     */
    public void setResId(String resId) {
        ResId = resId;
    }

    public String getTypesId() {
        return TypesId;
    }

    public void setTypesId(String typesId) {
        TypesId = typesId;
    }

    public String getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getQuestionAnalysis() {
        return QuestionAnalysis;
    }

    public void setQuestionAnalysis(String questionAnalysis) {
        QuestionAnalysis = questionAnalysis;
    }

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        QuestionAnswer = questionAnswer;
    }
}
