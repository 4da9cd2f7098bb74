/*
 * Hands in paper 501 with chosen answers, then opens the wrong-question list. The list must show
 * only the two choice questions answered wrongly, and opening one must show the student's answer
 * beside the correct one. The list and detail screens both load asynchronously, so their contents
 * are polled with waitFor.
 */
package com.peltator.suiyixue.exam;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.my.MyWrongActivity;
import com.peltator.suiyixue.testpage.MyWrongTestActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T4: the wrong-question book lists the questions answered wrongly, and shows one of them. */
public class WrongBookTest extends ExamTest {

    @Test
    public void wrongQuestionsAreListedAndExplained() throws Exception {
        String uid = student("13900004001");
        handedIn(uid, "501", "0", "5011:50112", "5012:50121", "5013:50131", "50161:501612,501613");
        MyWrongActivity w = start(MyWrongActivity.class, new Intent());
        ListView lv = (ListView) w.findViewById(R.id.mywrong_lv);
        // the wrong pick, the missing pick; right answers and fill-ins are not listed
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("下列哪些是偶数？", text(row, R.id.wrong_title));
        assertTrue(text(row, R.id.wrong_type).startsWith("书籍试卷"));

        // Row 1 is question 5012. The intent carries the paper's type string, paper id and
        // question id, and the detail screen built from it shows the saved answer A against the
        // correct AC.
        lv.performItemClick(null, 1, 1);
        Intent open = started(w, MyWrongTestActivity.class);
        assertEquals("书籍试卷", open.getStringExtra("type"));
        assertEquals("501", open.getStringExtra("id"));
        assertEquals("5012", open.getStringExtra("QuestionId"));
        MyWrongTestActivity d = start(MyWrongTestActivity.class, open);
        assertTrue(waitFor(() -> text(d, R.id.myanswer).equals("我的答案是：A")));
        assertEquals("正确答案是：AC", text(d, R.id.currentanswer));
        assertEquals("多选题", text(d, R.id.title));
    }
}
