/*
 * Holds one answer to a test question: its type id, resource id, the answer strings and any
 * attachments. It is Parcelable, so it can travel between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: type id, resource id, answer
 * string list, then the typed attachment list. CREATOR rebuilds an instance from a Parcel through
 * that constructor.
 */
package com.peltator.suiyixue.testpage;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltator.suiyixue.bean.Attachments;

import java.util.ArrayList;
import java.util.List;

public class TestAnswerInfo2 implements Parcelable {
    private String QuestionTypeId;//试题类型
    private String ResId;
    private List<String> Answer;//答案

    private  ArrayList<Attachments> attachments;//接口文件集合

    /**
     * Reads the fields in the exact order writeToParcel writes them. Changing one side without the
     * other would shift every later field.
     */
    protected TestAnswerInfo2(Parcel in) {
        QuestionTypeId = in.readString();
        ResId = in.readString();
        Answer = in.createStringArrayList();
        // Attachments are rebuilt with the element type's own CREATOR, matching the writeTypedList
        // call in writeToParcel.
        attachments = in.createTypedArrayList(Attachments.CREATOR);
    }



    public String getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public void setResId(String resId) {
        ResId = resId;
    }

    public void setAnswer(List<String> answer) {
        Answer = answer;
    }

    public void setAttachments(ArrayList<Attachments> attachments) {
        this.attachments = attachments;
    }

    public String getResId() {
        return ResId;
    }

    public List<String> getAnswer() {
        return Answer;
    }

    public ArrayList<Attachments> getAttachments() {
        return attachments;
    }

    public TestAnswerInfo2() {
    }

    /**
     * The Android framework looks up this static field when it unparcels instances or arrays of
     * this class.
     */
    public static final Creator<TestAnswerInfo2> CREATOR = new Creator<TestAnswerInfo2>() {
        @Override
        public TestAnswerInfo2 createFromParcel(Parcel in) {
            return new TestAnswerInfo2(in);
        }

        @Override
        public TestAnswerInfo2[] newArray(int size) {
            return new TestAnswerInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the parcelled content holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(QuestionTypeId);
        dest.writeString(ResId);
        // The answers are written as a plain string list, so the constructor reads them back with
        // createStringArrayList.
        dest.writeStringList(Answer);
        dest.writeTypedList(attachments);
    }

    @Override
    public String toString() {
        return "TestAnswerInfo2{" +
                "QuestionTypeId='" + QuestionTypeId + '\'' +
                ", ResId='" + ResId + '\'' +
                ", Answer=" + Answer +
                ", Attachments=" + attachments +
                '}';
    }
}
