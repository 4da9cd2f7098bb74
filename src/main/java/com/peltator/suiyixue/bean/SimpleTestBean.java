/*
 * Holds one exam question: the paper and question ids, the question type, the description,
 * analysis, standard score, answer text and a list of choice options. Getters and setters only
 * store and return values, and getOptionses and setOptionses expose the Options list. The option
 * class is an inner, non-static class, so each option instance belongs to an enclosing
 * SimpleTestBean.
 */
package com.peltator.suiyixue.bean;

import java.util.ArrayList;

public class SimpleTestBean {

    /**
     * ResId : 试卷id
     * TypesId : 题号id
     * QuestionTypeId : 试题类型（1：问答题  2：选择题）
     * Describe : 题目说明
     * QuestionAnalysis: 试题解析
     * Options : [{
     *          "itemsContent": "选项内容",
     *          "itemsId": "选项ID", "itemsOption": "选项编号默认（A,B,C,D）",
     *          "IsCorrect": "是否正确（True,False）"},
     *          {"itemsContent": "选项内容","itemsId": "选项ID", "itemsOption": "选项编号默认（A,B,C,D）"
     *          ,"IsCorrect": "是否正确（True,False）"}]
     * QuestionAnswer ：题目答案
     *
     */

    private String ResId;
    private String TypesId;
    private String QuestionTypeId;
    private String Describe;
    private String QuestionAnalysis;
    /**
     * Standard score kept as text; parse it before adding scores.
     */
    private String StandScore;
    /**
     * A separate field from Describe, reached only through getdescribe and setdescribe; toString
     * prints Describe, not this one.
     */
    private String describe;

    public String getdescribe() {
        return describe;
    }

    public void setdescribe(String describe) {
        this.describe = describe;
    }

    public String getStandScore() {
        return StandScore;
    }

    public void setStandScore(String standScore) {
        StandScore = standScore;
    }

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        QuestionAnswer = questionAnswer;
    }

    /**
     * Answer text as one string; it is set only through setQuestionAnswer.
     */
    private String QuestionAnswer;
    /**
     * Choices in the order given; null until setOptionses runs, and getOptionses returns the list
     * by reference.
     */
    private ArrayList<Options> Options;

    @Override
    public String toString() {
        // Prints Options through ArrayList.toString, which calls each option's default toString,
        // so options print as class name and hash rather than their fields.
        return "SimpleTestBean{" +
                "ResId='" + ResId + '\'' +
                ", TypesId='" + TypesId + '\'' +
                ", QuestionTypeId='" + QuestionTypeId + '\'' +
                ", Describe='" + Describe + '\'' +
                ", QuestionAnalysis='" + QuestionAnalysis + '\'' +
                ", Options=" + Options +
                ", QuestionAnswer='" + QuestionAnswer + '\'' +
                ", StandScore='" + StandScore + '\'' +
                '}';
    }

    public String getResId() {
        return ResId;
    }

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
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getQuestionAnalysis() {
        return QuestionAnalysis;
    }

    public void setQuestionAnalysis(String questionAnalysis) {
        QuestionAnalysis = questionAnalysis;
    }

    public ArrayList<Options> getOptionses() {
        return Options;
    }

    public void setOptionses(ArrayList<Options> Optionses) {
        this.Options = Optionses;
    }

    /**
     * One choice. The class is non-static, so building one needs an enclosing SimpleTestBean, e.g.
     * bean.new Options(). Its fields are public as well as having accessors.
     */
    public class Options {
        /**
         * itemsContent : 选项内容
         * itemsId : 选项ID
         * itemsOption : 选项编号默认（A,B,C,D）
         * IsCorrect : 是否正确（True,False）"
         */

        public String itemsContent;
        public String itemsId;
        public String itemsOption;
        /**
         * Correctness held as text, such as True or False, so test it by string comparison, not as
         * a boolean.
         */
        public String IsCorrect;

        public String getItemsContent() {
            return itemsContent;
        }

        public void setItemsContent(String itemsContent) {
            this.itemsContent = itemsContent;
        }

        public String getItemsOption() {
            return itemsOption;
        }

        public void setItemsOption(String itemsOption) {
            this.itemsOption = itemsOption;
        }

        public String getIsCorrect() {
            return IsCorrect;
        }

        public void setIsCorrect(String isCorrect) {
            IsCorrect = isCorrect;
        }

        public String getItemsId() {
            return itemsId;
        }

        public void setItemsId(String itemsId) {
            // the given value is ignored
        }
    }

}
