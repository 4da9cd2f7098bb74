/*
 * Seeds one student's records through the same requests the app sends: a finished paper 502, a
 * homework 601 hand-in, and a pass record for 601. It then checks what MyCredit shows: a credit of
 * 30, two finished papers and one passed homework, all as the server computes them from those
 * records.
 */
package com.peltator.suiyixue.exam;

import android.content.Intent;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.my.MyCredit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T6: my credits, as the server computes them from my finished papers and passed homework. */
public class CreditTest extends ExamTest {

    @Test
    public void creditsCountScoresAndPassedHomework() throws Exception {
        String uid = student("13900006001");
        handedIn(uid, "502", "0", "5021:50212", "5022:50221,50222");
        handedIn(uid, "601", "1", "5021:50211");
        post("Course/PostWorkPassing", "{\"uid\":\"" + uid + "\",\"workid\":\"601\"}");
        MyCredit c = start(MyCredit.class, new Intent());
        // The info line is read only after the credit text has appeared, so the load has finished
        // by then.
        assertTrue(waitFor(() -> text(c, R.id.credit).equals("我的学分：30")));
        assertEquals("已完成试卷2份，已通过作业1个", text(c, R.id.credit_info));
    }
}
