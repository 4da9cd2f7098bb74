/*
 * Tests the two e-book application forms: the sample-book form and the teaching-resource form.
 * Each form is started with the book id as the "id" extra. loggedIn fills in the phone, and
 * pickSchool drives the school suggestion popup. Submitting either checks login first, then the
 * empty fields one by one, and only then stores a record on the stub server. The sample form
 * closes after a toast, while the resource form waits for its confirmation dialog to be dismissed.
 */
package com.peltator.suiyixue.ebook;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.BookResouceApply;
import com.peltator.suiyixue.elecbooks.ResouceAppleText;
import com.peltator.suiyixue.elecbooks.SampleBooksApply;
import com.peltator.suiyixue.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E5: the sample-book and the teaching-resource applications, with the school lookup. */
public class ApplyTest extends EbookTest {

    private static <T extends android.app.Activity> T form(Class<T> cls, String bookId) {
        // Both forms read the book id from the "id" extra.
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", bookId));
    }

    /** Types part of a school's name, a character at a time, and picks the school from the suggestions. */
    private static void pickSchool(android.app.Activity a, int field, String typed, String school) {
        // The first character alone must already open a suggestion popup.
        type(a, field, typed.substring(0, 1));
        assertTrue(waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
        PopupWindow first = latestPopup();
        type(a, field, typed);
        assertTrue(waitFor(() -> latestPopup() != first && latestPopup().isShowing()));
        assertFalse(first.isShowing());
        PopupWindow pop = latestPopup();
        ListView lv = pop.getContentView().findViewById(R.id.lv_school);
        // row ends as the index of the matching suggestion, or stays -1 if no row's text equals
        // school.
        int row = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (rowText(lv, i, R.id.tv_school).equals(school)) row = i;
        }
        tapRow(lv, row);
        // Tapping a suggestion copies its text into the field and closes the popup.
        assertEquals(school, text(a, field));
        assertFalse(pop.isShowing());
    }

    @Test
    public void aSampleBookApplicationIsStored() {
        loggedIn("13800000002");
        SampleBooksApply a = form(SampleBooksApply.class, "105");
        assertEquals("105", text(a, R.id.sample_id));
        // The phone field is filled from the logged-in user without typing.
        assertEquals("13800000002", text(a, R.id.sample_phone));
        type(a, R.id.sample_name, "李明");
        pickSchool(a, R.id.sample_school, "南京", "南京师范大学");
        type(a, R.id.sample_address, "南京市鼓楼区");
        type(a, R.id.sample_reason, "备课使用");
        click(a, R.id.samplebookapply_submit);
        assertTrue(waitForToast("申请已提交，请等待审核"));
        assertTrue(a.isFinishing());
        List<JsonObject> apps = records("bookApplications", "name", "李明");
        assertEquals(1, apps.size());
        assertEquals("105", apps.get(0).get("bookID").getAsString());
        assertEquals("南京师范大学", apps.get(0).get("school").getAsString());
        // The server stores the reason under the key "reson", so the lookup uses that key.
        assertEquals("备课使用", apps.get(0).get("reson").getAsString());
    }

    @Test
    public void theSampleFormRefusesEmptyFieldsAndALoggedOutUser() {
        // No loggedIn call comes before this, so the submit is checked for a logged-out user.
        SampleBooksApply out = form(SampleBooksApply.class, "105");
        click(out, R.id.samplebookapply_submit);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        loggedIn("13800000002");
        SampleBooksApply a = form(SampleBooksApply.class, "105");
        // Each step types one more field and expects the toast for the next empty one. Step 0
        // types nothing and gets 请输入姓名. Step 1 fills the name with 王五 and gets 请输入学校. Step 3 fills
        // the address and gets 请输入申请原因.
        String[][] steps = {{"", "请输入姓名"}, {"王五", "请输入学校"}, {"某大学", "请输入地址"}, {"某地", "请输入申请原因"}};
        // A 0 in this array means that step types nothing.
        int[] fields = {0, R.id.sample_name, R.id.sample_school, R.id.sample_address};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) type(a, fields[i], steps[i][0]);
            click(a, R.id.samplebookapply_submit);
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        // The condition never holds, so this waits out the full timeout. Any late submission would
        // have reached the server before the count below is read.
        waitFor(() -> false);
        assertEquals(0, records("bookApplications", "name", "王五").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aResourceApplicationIsStoredAndConfirmed() {
        loggedIn("13800000001");
        BookResouceApply a = form(BookResouceApply.class, "101");
        assertEquals("13800000001", text(a, R.id.applybooks_phone));
        // This link opens the explanation page, which is started and checked on its own before the
        // form is used.
        click(a, R.id.resouceappletext);
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(ResouceAppleText.class.getName(), help.getComponent().getClassName());
        start(ResouceAppleText.class, help);

        click(a, R.id.submit);
        // The first empty-field check on this form is the name, and the user is already logged in.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.applybooks_name, "王老师");
        pickSchool(a, R.id.applybooks_school, "北京", "北京大学");
        type(a, R.id.applybooks_reason, "高数课程教学");
        click(a, R.id.submit);
        // Success here shows a dialog instead of a toast, and the form stays open while the dialog
        // is up.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertFalse(a.isFinishing());
        List<JsonObject> apps = records("bookResourceApplications", "reson", "高数课程教学");
        assertEquals(1, apps.size());
        assertEquals("北京大学", apps.get(0).get("school").getAsString());
        assertEquals("101", apps.get(0).get("bookID").getAsString());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Dismissing the dialog is what closes the form.
        assertTrue(waitFor(a::isFinishing));
    }

    @Test
    public void theResourceFormSendsALoggedOutUserToLogin() {
        // Without loggedIn, the login check fires even though a name has been typed.
        BookResouceApply a = form(BookResouceApply.class, "101");
        type(a, R.id.applybooks_name, "赵六");
        click(a, R.id.submit);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
