/*
 * Seeds a student with homework 601 started but not handed in and paper 501 finished with three
 * answers, then walks the exercise screens. The finished tab lists 501 and opens
 * FinishTestPagerActivity, whose answer card leads to explanation screens that show the stored
 * answers. The unfinished tab reopens 601 in TestpageActivity. list waits for a tab's fragment
 * view and returns its list; both tabs use the same list id.
 */
package com.peltator.suiyixue.exam;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.my.MyExerciseFinishFragment;
import com.peltator.suiyixue.my.MyExerciseUnFinishFragment;
import com.peltator.suiyixue.my.MyExercise_State;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.testpage.FinishTestPagerActivity;
import com.peltator.suiyixue.testpage.FinishTestSingleChoiceParseActivity;
import com.peltator.suiyixue.testpage.FinishZhuGuanParse;
import com.peltator.suiyixue.testpage.TestpageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T3: my exercises, a finished paper with its result and explanations, an unfinished one reopened. */
public class MyExerciseTest extends ExamTest {

    @Test
    public void finishedPaperShowsItsResultAndUnfinishedOneReopens() throws Exception {
        String uid = student("13900003001");
        // Status "start" with no Items leaves 601 unfinished, so it shows in the unfinished tab.
        post("my/PostTestInfo", "{\"ExamID\":\"601\",\"UserId\":\"" + uid + "\",\"type\":\"1\",\"status\":\"start\"}");
        // 5011 gets 50112, which is wrong. 5012 gets 50121 and 50123, which is right. Fill-in 5014
        // gets "北京" plus an audio attachment. The other questions of the seven get no answer.
        post("my/PostTestInfo", "{\"ExamID\":\"501\",\"UserId\":\"" + uid + "\",\"type\":\"0\",\"status\":\"end\",\"Items\":["
                + "{\"ResId\":\"5011\",\"Answer\":[\"50112\"]},{\"ResId\":\"5012\",\"Answer\":[\"50121\",\"50123\"]},"
                + "{\"ResId\":\"5014\",\"Answer\":[\"北京\"],\"attachments\":[{\"type\":\"Audio\",\"url\":\"upload/1/answer.mp3\"}]}]}");
        MyExercise_State m = start(MyExercise_State.class, new Intent());
        ListView done = list(m, MyExerciseFinishFragment.class);
        assertTrue(waitFor(() -> done.getAdapter().getCount() == 1));
        View row = done.getAdapter().getView(0, null, done);
        assertEquals("大学英语综合练习", text(row, R.id.test_title));
        assertEquals("共7道题", text(row, R.id.test_count));
        done.performItemClick(null, 0, 0);
        Intent open = started(m, FinishTestPagerActivity.class);
        assertEquals("501", open.getStringExtra("paperId"));
        assertEquals("0", open.getStringExtra("type"));

        FinishTestPagerActivity f = start(FinishTestPagerActivity.class, open);
        assertTrue(waitFor(() -> text(f, R.id.title).equals("大学英语综合练习")));
        // Only question 5012 is right, so the objective score is 10.
        assertEquals("客观题得分：10", text(f, R.id.keguan));
        GridView gv = (GridView) f.findViewById(R.id.answer);
        // Cell 1 is the only right cell, and cells 0, 2 and 5 are red. Cells 3, 4 and 6 use bg1
        // whether they were answered or not.
        int[] expected = {R.mipmap.answer_bg_red_03, R.mipmap.bg2, R.mipmap.answer_bg_red_03,
                R.mipmap.bg1, R.mipmap.bg1, R.mipmap.answer_bg_red_03, R.mipmap.bg1};
        for (int i = 0; i < expected.length; i++) assertEquals("cell " + i, expected[i], cell(gv, i));

        gv.performItemClick(null, 1, 1);
        FinishTestSingleChoiceParseActivity choice = start(FinishTestSingleChoiceParseActivity.class, started(f, FinishTestSingleChoiceParseActivity.class));
        // The picks 50121 and 50123 appear by letter as AC.
        assertEquals("我的答案是：AC", text(choice, R.id.myanswer));
        assertEquals("得分：10", text(choice, R.id.getmarks));
        // Back is sent as a key down followed by a key up. It must close the explanation without
        // starting another screen.
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(choice).getNextStartedActivity());

        gv.performItemClick(null, 3, 3);
        // Cell 3 is fill-in 5014, which carries the recorded audio.
        FinishZhuGuanParse fill = start(FinishZhuGuanParse.class, started(f, FinishZhuGuanParse.class));
        assertEquals("北京", text(fill, R.id.mytextanswer));
        click(fill, R.id.luyin_fram);
        Intent audio = started(fill, AudioPlays.class);
        assertEquals("1", audio.getStringExtra("score"));
        // AudioPlays receives the stored url exactly as it was posted, with score "1".
        assertEquals("upload/1/answer.mp3", audio.getStringExtra("url"));
        click(fill, R.id.next); // replaced by the next question, so back leads to the answer card
        // count is a zero-based question index, so next from cell 3 gives 4.
        assertEquals(4, started(fill, FinishZhuGuanParse.class).getIntExtra("count", -1));
        assertTrue(fill.isFinishing());

        ListView todo = list(m, MyExerciseUnFinishFragment.class);
        assertEquals("第一单元作业", text(todo.getAdapter().getView(0, null, todo), R.id.test_title));
        todo.performItemClick(null, 0, 0);
        Intent again = started(m, TestpageActivity.class);
        assertEquals("601", again.getStringExtra("paperId"));
        assertEquals("1", again.getStringExtra("type"));

        // a paper not handed in: the server answers success false and the screen stays empty
        FinishTestPagerActivity none = start(FinishTestPagerActivity.class, new Intent().putExtras(again));
        // settle is used rather than a wait because the expected outcome is that nothing arrives.
        settle();
        assertEquals(0, ((GridView) none.findViewById(R.id.answer)).getCount());
    }

    /**
     * The fragment view may not exist until its tab is created, so the lookup retries. The
     * one-element array carries the list out of the lambda.
     */
    static ListView list(AppCompatActivity a, Class<? extends Fragment> cls) {
        ListView[] lv = new ListView[1];
        assertTrue(waitFor(() -> {
            View v = fragmentView(a, cls);
            if (v != null) lv[0] = (ListView) v.findViewById(R.id.myexercise_lv);
            return lv[0] != null;
        }));
        return lv[0];
    }
}
