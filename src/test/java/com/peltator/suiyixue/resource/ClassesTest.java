/*
 * Exercises the class list on the main screen's 微课堂 tab, joining a class by its number, requesting
 * a private class, and the refusal cases. Each test checks the started intents and toasts, then
 * reads the server's classes and classRequests records to confirm what a tap changed. myClassRow
 * opens the tab and polls its adapter for a titled row. It tags the found view with its position
 * so callers can click it. classScreen starts ClassActivity for a class number and waits for
 * either a list or a toast. The tests that change records log in with distinct phone numbers, so
 * each contains check on a students array matches only that test's own join.
 */
package com.peltator.suiyixue.resource;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.miniclass.AddClassActivity;
import com.peltator.suiyixue.miniclass.ApplyprivateActivity;
import com.peltator.suiyixue.miniclass.ClassActivity;
import com.peltator.suiyixue.resouce.ResouceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 (my classes tab) and C2 (join a class), against the stand-in server. */
public class ClassesTest extends AppTest {

    /** Opens the 微课堂 tab and waits until its list shows the row with this title. */
    static View myClassRow(MainActivity main, String title) {
        click(main, R.id.rb_miniclass);
        ListView list = main.findViewById(R.id.miniclass_list);
        // A one-element array lets the lambda hand the found row out, since locals captured by a
        // lambda must be effectively final.
        View[] row = new View[1];
        assertTrue(waitFor(() -> {
            // Visibility is tested first in the loop condition, so while the list is hidden the
            // adapter is never touched and the poll just returns false. getView with a null
            // convertView builds a fresh row on each poll.
            for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (title.equals(text(v, R.id.title_class))) {
                    // The returned view is detached from the list, so its adapter position travels
                    // in the tag for the caller's performItemClick.
                    v.setTag(i);
                    row[0] = v;
                    return true;
                }
            }
            return false;
        }));
        // Non-null whenever this line is reached: if no row ever matched, the assertTrue above has
        // already failed.
        return row[0];
    }

    static ClassActivity classScreen(String number) {
        ClassActivity a = start(ClassActivity.class, new Intent().putExtra("id", number));
        ListView list = a.findViewById(R.id.privateclass_listview);
        // The wait is not asserted. An unknown class shows a toast instead of a list, and each
        // caller asserts whichever outcome it expects.
        waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void c1_myClassesTabListsTheJoinedClassAndOpensItsResourceIndex() {
        loggedIn("13800000002");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // This first lookup only brings rows onto the tab before the pause and resume; the row is
        // fetched again afterwards.
        myClassRow(main, "大学英语（1）班");
        // back on the tab while it shows rows: a layout pass before the list comes back must not throw
        c.pause().resume();
        ListView list = main.findViewById(R.id.miniclass_list);
        // Growing the bottom by one pixel forces a real layout pass while the tab still shows
        // rows, which is the case the comment above guards.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        View row = myClassRow(main, "大学英语（1）班");
        assertEquals("本学期大学英语课堂，经老师同意后加入。", text(row, R.id.discripe));
        // The tag set by myClassRow is the row's adapter position, used for both position and id.
        int position = (Integer) row.getTag();
        list.performItemClick(row, position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ResouceActivity.class.getName(), next.getComponent().getClassName());
        // ResouceActivity must receive the class id 701, type "1" and the class title as extras.
        assertEquals("701", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("大学英语（1）班", next.getStringExtra("title"));
    }

    @Test
    public void c2_joinAPublicClassByItsNumberThenItShowsUnderMiniClass() {
        String phone = "13900000021";
        loggedIn(phone);
        AddClassActivity add = start(AddClassActivity.class);
        ((EditText) add.findViewById(R.id.in_number)).setText("702");
        click(add, R.id.addclass_next);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(ClassActivity.class.getName(), next.getComponent().getClassName());

        ClassActivity klass = start(ClassActivity.class, next);
        ListView list = klass.findViewById(R.id.privateclass_listview);
        // Exactly one row is expected: the class matching the typed number.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("高等数学公开课", text(list.getAdapter().getView(0, null, list), R.id.title_class));
        // Tapping public class 702 joins it directly. The success toast, the screen finishing and
        // the phone appearing in the server's students array are all checked.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(waitForToast("加入课堂成功"));
        assertTrue(klass.isFinishing());
        assertTrue(SERVER.find("classes", "id", "702").getAsJsonArray("students").toString().contains(phone));

        // A freshly started MainActivity must list the newly joined class on its tab.
        MainActivity main = start(MainActivity.class);
        assertNotNull(myClassRow(main, "高等数学公开课"));
    }

    @Test
    public void aPrivateClassGoesToTheRequestFormWhichRecordsTheRequest() {
        String phone = "13900000022";
        loggedIn(phone);
        ClassActivity klass = classScreen("701");
        ListView list = klass.findViewById(R.id.privateclass_listview);
        // For private class 701 the tap opens the request form, with classID as an extra, instead
        // of joining. The students check confirms that no join took place.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(klass).getNextStartedActivity();
        assertEquals(ApplyprivateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("classID"));
        assertFalse(SERVER.find("classes", "id", "701").getAsJsonArray("students").toString().contains(phone));

        ApplyprivateActivity apply = start(ApplyprivateActivity.class, next);
        // A submit with every field empty must be refused with the name prompt before anything is
        // filled in.
        click(apply, R.id.submit_apply);
        assertTrue(waitForToast("请输入姓名"));
        ((EditText) apply.findViewById(R.id.apply_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.apply_school)).setText("第一中学");
        ((EditText) apply.findViewById(R.id.apply_reason)).setText("想旁听");
        click(apply, R.id.submit_apply);
        assertTrue(waitForToast("申请已提交，请等待老师审核"));
        assertTrue(apply.isFinishing());
        // lastRecord fetches the newest classRequests entry whose uid is this phone.
        JsonObject request = lastRecord("classRequests", "uid", phone);
        assertNotNull(request);
        assertEquals("701", request.get("classID").getAsString());
        assertEquals("张三", request.get("name").getAsString());
        // a request is not a join
        assertFalse(SERVER.find("classes", "id", "701").getAsJsonArray("students").toString().contains(phone));
    }

    @Test
    public void aTappedRowBelowTheFirstIsTheClassAskedForOrJoined() {
        String phone = "13900000023";
        loggedIn(phone);
        ClassActivity priv = classScreen("701"), pub = classScreen("702");
        // Each screen's row list is taken by reflection so rows can be appended without a server
        // call. Afterwards priv lists 701 then 702, and pub lists 702 then 701.
        List<Object> privRows = ReflectionHelpers.getField(priv, "resultentity");
        List<Object> pubRows = ReflectionHelpers.getField(pub, "resultentity");
        Object first = privRows.get(0);
        privRows.add(pubRows.get(0));   // 701 (private), then 702 (public)
        pubRows.add(first);             // 702 (public), then 701 (private)
        for (ClassActivity a : new ClassActivity[]{priv, pub}) {
            ListView list = a.findViewById(R.id.privateclass_listview);
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
            // Clicking position 1 with a null view checks that the screen picks the class by its
            // position in its own list. On priv, row 1 is public 702, which joins at once (the
            // toast and the students check below). On pub, row 1 is private 701, which opens the
            // request form with classID 701.
            list.performItemClick(null, 1, 1);
        }
        assertEquals("701", shadowOf(pub).getNextStartedActivity().getStringExtra("classID"));
        assertTrue(waitForToast("加入课堂成功"));
        assertTrue(SERVER.find("classes", "id", "702").getAsJsonArray("students").toString().contains(phone));
    }

    @Test
    public void joiningNeedsLoginAndAnExistingClass() {
        // No loggedIn call precedes this, so the tap must show the login toast and open
        // LoginActivity.
        ClassActivity klass = classScreen("702");
        ListView list = klass.findViewById(R.id.privateclass_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(waitForToast("请登录"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(klass).getNextStartedActivity().getComponent().getClassName());

        // No class has number 999, so the not-found toast is expected instead of a list.
        classScreen("999");
        assertTrue(waitForToast("对不起，您查找的课程不存在！"));
    }
}
