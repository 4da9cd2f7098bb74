/*
 * Hands in paper 502 three times for one student with different picks, then checks each report's
 * objective score and the answer-card colour of both questions. handIn502 answers the
 * single-choice question, moves on, answers the multiple-choice question, opens the card, hands
 * in, and opens the report from a parcelled copy of its intent.
 */
package com.peltator.suiyixue.exam;

import android.content.Intent;
import android.widget.GridView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.testpage.TestPagerReport;
import com.peltator.suiyixue.testpage.TestpageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A choice question is right only when the picks are exactly the correct options. */
public class GradingTest extends ExamTest {

    /** Hands in paper 502 with these picks; returns the report. */
    static TestPagerReport handIn502(String[] single, String[] multi) {
        TestpageActivity t = startTest("502", "0");
        pick(t, single);
        next(t);
        pick(t, multi);
        card(t);
        Intent report = handIn(t);
        // Parcelling copies only what the extras carry, so the report has to work from its extras
        // alone.
        return start(TestPagerReport.class, parcelled(report));
    }

    @Test
    public void exactPicksAreRightAndMissingExtraOrNoPicksAreWrong() {
        student("13900007001");
        // Question 1's right option is 50212, and question 2's right set is 50221 and 50222. Each
        // right answer gives 10, so case 0 scores 10 from the exact set, case 1 scores 10 from
        // question 1 alone, and case 2 scores 0.
        String[][][] cases = {
                {{}, {"50221", "50222"}},                 // unanswered / exact set
                {{"50212"}, {"50221"}},                   // right / one missing
                {{"50211"}, {"50221", "50222", "50223"}}, // wrong / one extra
        };
        // For each case and question, answer_bg_red_03 marks a wrong or unanswered cell and bg2 a
        // right one.
        int[][] colours = {
                {R.mipmap.answer_bg_red_03, R.mipmap.bg2},
                {R.mipmap.bg2, R.mipmap.answer_bg_red_03},
                {R.mipmap.answer_bg_red_03, R.mipmap.answer_bg_red_03},
        };
        String[] scores = {"10", "10", "0"};
        for (int i = 0; i < cases.length; i++) {
            TestPagerReport r = handIn502(cases[i][0], cases[i][1]);
            assertEquals("客观题得分：" + scores[i], text(r, R.id.keguanmarks));
            GridView gv = (GridView) r.findViewById(R.id.answercard_gv);
            assertEquals("case " + i, colours[i][0], cell(gv, 0));
            assertEquals("case " + i, colours[i][1], cell(gv, 1));
        }
    }
}
