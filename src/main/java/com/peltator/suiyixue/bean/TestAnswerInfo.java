/*
 * Holds one answer submission for a practice question: a resource id, an array of answer strings
 * and a list of attachments, each with a type and a url. Setters and getters store and return
 * these references unchanged.
 */
package com.peltator.suiyixue.bean;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * 练习答案内容
 */
public class TestAnswerInfo {

    /**
     * ResId : null
     * Answer : null
     * Attachments : [{"type": "附件类型","url": "local://122"}]
     */

    private String ResId;
    private String[] Answer;
    private ArrayList<Attachments> Attachments;

    @Override
    public String toString() {
        // Arrays.toString prints each answer, or null when unset; Attachments print using the
        // default toString of each element.
        return "TestAnswerInfo{" +
                "ResId='" + ResId + '\'' +
                ", Answer='" + Arrays.toString(Answer) + '\'' +
                ", Attachments=" + Attachments +
                '}';
    }

    public void setResId(String ResId) {
        this.ResId = ResId;
    }

    public void setAnswer(String[] answer) {
        Answer = answer;
    }

    public void setAttachments(ArrayList<Attachments> Attachments) {
        this.Attachments = Attachments;
    }

    public String getResId() {
        return ResId;
    }

    public String[] getAnswer() {
        return Answer;
    }

    public ArrayList<Attachments> getAttachments() {
        return Attachments;
    }

    /**
     * Package-private inner class, so only code in this package can name it, and each instance
     * needs an enclosing TestAnswerInfo.
     */
    class Attachments {
        /**
         * type : 附件类型
         * url : local://122
         */

        private String type;
        private String url;

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
