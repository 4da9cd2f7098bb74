/*
 * Tests class 701's homework from the teacher's side and the student's side. classmate adds a
 * student and appends their phone to the class's students array on the server. works opens
 * MyCreatClassWork for the class with a type and waits for its three homework rows. clock reads a
 * row's lock label, or "" when the label is hidden. The teacher test follows the class list, the
 * homework, its status tabs, a student's submissions and the permit dialog. The student test hands
 * in paper 601 twice and checks that the next homework unlocks only after a full score.
 */
package com.peltator.suiyixue.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonPrimitive;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.mycreatclass.MyCreatClass;
import com.peltator.suiyixue.mycreatclass.MyCreatClassWork;
import com.peltator.suiyixue.mycreatclass.NoPassWorksFragment;
import com.peltator.suiyixue.mycreatclass.StudentSubmitRecord;
import com.peltator.suiyixue.mycreatclass.WorksStuta;
import com.peltator.suiyixue.testpage.TestpageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.peltator.suiyixue.resource.ResourceTest.recreated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T5: the teacher's classes and homework; students unlock homework in order as each is passed. */
public class ClassWorkTest extends ExamTest {

    /** A new student of the seeded class 701. */
    static String classmate(String phone) {
        student(phone);
        // student only adds a user and logs them in. The phone must also be in the class's
        // students array before the class screens count this person as a member.
        SERVER.find("classes", "id", "701").getAsJsonArray("students").add(new JsonPrimitive(phone));
        return phone;
    }

    static ActivityController<MyCreatClassWork> works(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCreatClassWork.class).putExtra("id", "701").putExtra("type", type);
        // The activity is built through a controller so a test can pause and resume this same
        // instance and then read the list again.
        ActivityController<MyCreatClassWork> c = Robolectric.buildActivity(MyCreatClassWork.class, i).setup();
        ListView lv = (ListView) c.get().findViewById(R.id.works_listview);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
        return c;
    }

    static String clock(MyCreatClassWork a, int row) {
        ListView lv = (ListView) a.findViewById(R.id.works_listview);
        View v = lv.getAdapter().getView(row, null, lv).findViewById(R.id.clock);
        // A hidden label reads as "", so the tests compare one string per row: "" when there is no
        // lock label, otherwise the label text.
        return v.getVisibility() == View.GONE ? "" : text(v, R.id.clock);
    }

    @Test
    public void teacherSeesCompletionAndLetsAStudentPass() throws Exception {
        String s = classmate("13900005001");
        handedIn(s, "601", "1", "5021:50212", "5022:50221");   // 10 of the 20 needed
        loggedIn(TEACHER);
        MyCreatClass mine = start(MyCreatClass.class, new Intent());
        ListView classes = (ListView) mine.findViewById(R.id.myclass_lv);
        assertTrue(waitFor(() -> classes.getAdapter().getCount() > 0));
        assertEquals("大学英语（1）班", text(classes.getAdapter().getView(0, null, classes), R.id.class_title));
        // Row 0 must open MyCreatClassWork with the class id and type "2". works("2") gives this
        // teacher view, and works("1") later gives the student view.
        classes.performItemClick(null, 0, 0);
        Intent open = started(mine, MyCreatClassWork.class);
        assertEquals("701", open.getStringExtra("id"));
        assertEquals("2", open.getStringExtra("type"));

        MyCreatClassWork list = works("2").get();
        // In the teacher view the second row shows no lock label.
        assertEquals("", clock(list, 1));
        ((ListView) list.findViewById(R.id.works_listview)).performItemClick(null, 0, 0);
        ActivityController<WorksStuta> shown = Robolectric.buildActivity(WorksStuta.class, started(list, WorksStuta.class)).setup();
        assertTrue(waitFor(() -> fragmentView(shown.get(), NoPassWorksFragment.class) != null));
        WorksStuta stuta = recreated(shown);   // turned: the rebuilt tabs keep their lists
        click(stuta, R.id.nocheck);
        ListView[] nopass = new ListView[1];
        // The tab's fragment view may appear only after the switch settles, so the lookup and the
        // non-empty check are retried together. The one-element array carries the ListView out of
        // the lambda.
        assertTrue(waitFor(() -> {
            View v = fragmentView(stuta, NoPassWorksFragment.class);
            if (v != null) nopass[0] = (ListView) v.findViewById(R.id.nopass_work);
            return nopass[0] != null && nopass[0].getAdapter().getCount() > 0;
        }));
        // The test expects the newly added student in the last row of the not-passed list.
        int row = nopass[0].getAdapter().getCount() - 1;
        assertEquals("学生5001", text(nopass[0].getAdapter().getView(row, null, nopass[0]), R.id.soundsfragment_uptotime));
        nopass[0].performItemClick(null, row, row);
        Intent record = started(stuta, StudentSubmitRecord.class);
        assertEquals(s, record.getStringExtra("studentid"));
        assertEquals("nopass", record.getStringExtra("score"));

        StudentSubmitRecord r = start(StudentSubmitRecord.class, record);
        ListView submits = (ListView) r.findViewById(R.id.lv_submitrecord);
        assertTrue(waitFor(() -> submits.getAdapter().getCount() == 1));
        View submit = submits.getAdapter().getView(0, null, submits);
        // There is one hand-in. Question 5021 is right and 5022 is missing 50222, so the score is
        // 10 and one of two questions is right, which gives 50%.
        assertEquals("客观题得分：10", text(submit, R.id.objective_mark));
        assertEquals("客观题正确率：50%", text(submit, R.id.rate));
        assertEquals(View.VISIBLE, r.findViewById(R.id.permit).getVisibility());
        click(r, R.id.permit);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitForToast("已允许该学生通过"));
        assertEquals("601", started(r, WorksStuta.class).getStringExtra("id"));

        // the permitted pass unlocks the student's next homework
        loggedIn(s);
        // The student view shows the second homework unlocked, without the student having taken
        // paper 601 again.
        assertEquals("已解锁", clock(works("1").get(), 1));
    }

    @Test
    public void nextHomeworkStaysLockedUntilThePreviousOnePasses() {
        classmate("13900005002");
        ActivityController<MyCreatClassWork> c = works("1");
        MyCreatClassWork a = c.get();
        // The first homework has no lock label, and the second stays locked until 601 is passed.
        assertEquals("", clock(a, 0));
        assertEquals("未解锁", clock(a, 1));
        ListView lv = (ListView) a.findViewById(R.id.works_listview);
        lv.performItemClick(null, 1, 1);
        // Tapping a locked row starts no screen; it only toasts which homework to finish first.
        assertTrue(ShadowToast.showedToast("您未通关请继续第1题"));
        assertNull(shadowOf(a).getNextStartedActivity());

        lv.performItemClick(null, 0, 0);
        Intent first = started(a, TestpageActivity.class);
        assertEquals("601", first.getStringExtra("paperId"));
        assertEquals("1", first.getStringExtra("type"));
        // 10 of 20: not passed, still locked
        TestpageActivity t = startTest("601", "1");
        pick(t, "50212");
        next(t);
        pick(t, "50221");
        card(t);
        assertEquals("10", handIn(t).getStringExtra("result"));
        // Pausing and resuming makes the list load again. settle is used instead of a wait because
        // the label is expected to stay unchanged, so there is no change to wait for.
        c.pause().resume();
        settle();
        assertEquals("未解锁", clock(a, 1));
        // all right: passed, the next one opens
        t = startTest("601", "1");
        pick(t, "50212");
        next(t);
        // Question 5022 needs both 50221 and 50222. Together with 50212 on question 5021, that
        // makes 10 + 10 = 20, the full mark.
        pick(t, "50221", "50222");
        card(t);
        assertEquals("20", handIn(t).getStringExtra("result"));
        c.pause().resume();
        assertTrue(waitFor(() -> clock(a, 1).equals("已解锁")));
        // Only the next homework unlocks; the third stays locked while 602 has not been passed.
        assertEquals("未解锁", clock(a, 2));
        lv.performItemClick(null, 1, 1);
        // The second row, now unlocked, opens paper 602.
        assertEquals("602", started(a, TestpageActivity.class).getStringExtra("paperId"));
    }
}
