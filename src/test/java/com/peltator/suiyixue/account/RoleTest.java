/*
 * Submits role-verification requests from RoelApproveActivity and reads them back from the
 * server's authentications records, where uid holds the user's phone. Typing in the teacher page's
 * school field opens a lookup popup, and only a school picked from it is accepted. The press page
 * sends its own set of fields. A request missing a name or naming an unknown school must be
 * refused with nothing stored.
 */
package com.peltator.suiyixue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.my.RoelApproveActivity;

import org.junit.Test;

/** A6: role verification, teacher page with the school lookup, press page. */
public class RoleTest extends AccountTest {

    /**
     * The newest record whose uid equals the phone, or null if there is none.
     */
    private static JsonObject request(String phone) {
        return lastRecord("authentications", "uid", phone);
    }

    @Test
    public void teacherPicksASchoolFromTheLookupAndSubmits() {
        loggedIn(newUser("13900000061", "123456", "1"));
        RoelApproveActivity a = start(RoelApproveActivity.class);
        type(a, R.id.ed_name_teacher, "张老师");
        type(a, R.id.ed_sdept_teacher, "数学系");
        type(a, R.id.ed_class_teacher, "高等数学");
        type(a, R.id.ed_school_teacher, "师范");
        // Typing part of a name brings the popup up once the lookup answers, so the test waits for
        // it to show.
        assertTrue(waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.lv_school);
        // The lookup for 师范 returns three schools, and the second, at position 1, is picked.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("华东师范大学", text(a, R.id.ed_school_teacher));
        // Picking fills the field with the full name and closes the popup.
        assertFalse(latestPopup().isShowing());

        click(a, R.id.submit);
        assertTrue(waitForToast("提交成功，请等待审核"));
        assertTrue(a.isFinishing());
        JsonObject r = request("13900000061");
        assertEquals("teacher", r.get("type").getAsString());
        assertEquals("华东师范大学", r.get("school").getAsString());
        assertEquals("张老师", r.get("name").getAsString());
        assertEquals("数学系", r.get("department").getAsString());
        assertEquals("高等数学", r.get("majorCourse").getAsString());
    }

    @Test
    public void pressPageSubmitsItsCapitalisedFields() {
        loggedIn(newUser("13900000062", "123456", "1"));
        RoelApproveActivity a = start(RoelApproveActivity.class);
        // The publicshed tab switches to the press form, whose fields are typed next.
        click(a, R.id.publicshed);
        type(a, R.id.ed_name_published, "赵编辑");
        type(a, R.id.ed_published, "高等教育出版社");
        type(a, R.id.ed_email_published, "zhao@example.com");
        type(a, R.id.ed_phone_published, "13600000062");
        click(a, R.id.submit);
        assertTrue(waitForToast("提交成功，请等待审核"));
        JsonObject r = request("13900000062");
        assertEquals("press", r.get("type").getAsString());
        assertEquals("赵编辑", r.get("name").getAsString());
        assertEquals("高等教育出版社", r.get("pressName").getAsString());
        assertEquals("zhao@example.com", r.get("email").getAsString());
        assertEquals("13600000062", r.get("phone").getAsString());
    }

    @Test
    public void noNameOrATypedSchoolNotPickedIsRefused() {
        loggedIn(newUser("13900000063", "123456", "1"));
        RoelApproveActivity a = start(RoelApproveActivity.class);
        click(a, R.id.submit);
        // With nothing typed, the name check is the one that fails.
        assertTrue(waitForToast("姓名不能为空"));
        type(a, R.id.ed_name_teacher, "张老师");
        type(a, R.id.ed_school_teacher, "不存在的大学");
        click(a, R.id.submit);
        // The school text was typed, not picked from the lookup, so it is refused.
        assertTrue(waitForToast("该学校不存在"));
        settle();
        assertFalse(a.isFinishing());
        // settle ran first, so a null here means no request was stored.
        assertEquals(null, request("13900000063"));
    }
}
