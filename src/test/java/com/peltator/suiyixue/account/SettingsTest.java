/*
 * Covers SettingActivity and the password and feedback screens it opens. The version row shows
 * 1.0, offers 1.1 in a dialog and downloads it while showing progress. The password screen checks
 * the old password and the repeat before the server changes it, and feedback is refused empty and
 * stored otherwise. Clearing the cache empties the cache folder after confirmation. Logging out
 * clears every stored user key, finishes the open screens and goes to login.
 */
package com.peltator.suiyixue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.my.Alter_Password;
import com.peltator.suiyixue.my.FeedBackActivity;
import com.peltator.suiyixue.my.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A7: settings — version, update download, password change, feedback, cache, log out. */
public class SettingsTest extends AccountTest {

    @Test
    public void showsTheVersionAndDownloadsTheNewerOneWithProgress() {
        // Marks external storage mounted before the update download below is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loggedIn(newUser("13900000071", "123456", "1"));
        SettingActivity a = start(SettingActivity.class);
        assertEquals("当前版本号：1.0", text(a, R.id.versioncode));

        click(a, R.id.versionupdata);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本号:1.1", shadowOf(d).getTitle().toString());
        // Confirming the dialog starts the download; progress reaches 100% before the outcome is
        // shown.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> text(a, R.id.tv_progress).equals("下载进度:100%")));
        // the stand-in's file is no APK signed like this app, so the installer is not opened
        assertTrue(waitForToast("下载失败!"));
        // A failed download starts no installer screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksTheOldOneThenTheServerTakesTheNew() {
        JsonObject u = newUser("13900000072", "123456", "1");
        loggedIn(u);
        SettingActivity s = start(SettingActivity.class);
        click(s, R.id.alter_password);
        Alter_Password a = start(Alter_Password.class, shadowOf(s).getNextStartedActivity());
        // A wrong old password is refused even though the new and repeat fields match.
        type(a, R.id.old_pwd, "111111");
        type(a, R.id.new_pwd, "654321");
        type(a, R.id.repeat_pwd, "654321");
        click(a, R.id.sale);
        assertTrue(waitForToast("密码输入错误"));
        type(a, R.id.old_pwd, "123456");
        // Right old password now, but the repeat is one digit off.
        type(a, R.id.repeat_pwd, "654320");
        click(a, R.id.sale);
        assertTrue(waitForToast("重复密码有误"));
        // settle lets any request finish, so the unchanged pwd shows neither refused attempt
        // changed it.
        settle();
        assertEquals("123456", u.get("pwd").getAsString());

        type(a, R.id.repeat_pwd, "654321");
        click(a, R.id.sale);
        assertTrue(waitForToast("密码修改成功"));
        assertTrue(a.isFinishing());
        // The server's record and the stored pwd key both take the new password.
        assertEquals("654321", u.get("pwd").getAsString());
        assertEquals("654321", sp(MApplication.pwd));
    }

    @Test
    public void feedbackIsRefusedEmptyAndStoredOtherwise() {
        loggedIn(newUser("13900000073", "123456", "1"));
        SettingActivity s = start(SettingActivity.class);
        click(s, R.id.feedback);
        FeedBackActivity f = start(FeedBackActivity.class, shadowOf(s).getNextStartedActivity());
        click(f, R.id.tv_submit);
        // The empty-input message is a string resource, so it is read through f.
        assertTrue(waitForToast(f.getString(R.string.suggess_not_empty)));
        type(f, R.id.ed_content, "希望增加夜间模式");
        click(f, R.id.tv_submit);
        assertTrue(waitForToast("提交成功，感谢您的反馈"));
        assertTrue(f.isFinishing());
        boolean stored = false;
        for (JsonElement e : SERVER.list("suggestions")) {
            JsonObject o = e.getAsJsonObject();
            // |= keeps stored true once any suggestion matches both this user's phone and the
            // text, so rows from other tests do not matter.
            stored |= o.get("uid").getAsString().equals("13900000073") && o.get("suggest").getAsString().equals("希望增加夜间模式");
        }
        assertTrue(stored);
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        SettingActivity s = start(SettingActivity.class);
        // A file in the screen's cache folder, which clearing the cache must delete.
        File f = new File(s.getCacheDir(), "img.cache");
        assertTrue(f.createNewFile());
        click(s, R.id.clean_cache);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog has its own layout, so its OK button is found by the id but_ok.
        d.findViewById(R.id.but_ok).performClick();
        assertFalse(f.exists());
        // The file is gone right after the click, while the dialog is awaited until it closes.
        assertTrue(waitFor(() -> !d.isShowing()));
    }

    @Test
    public void logOutClearsTheStoredUserAndGoesToLogin() {
        loggedIn(newUser("13900000074", "123456", "0"));
        MainActivity main = start(MainActivity.class);
        SettingActivity s = start(SettingActivity.class);
        click(s, R.id.returnlogin);
        // Every key the login fills must read as the empty string after logging out; sp returns ""
        // for a missing key too.
        for (String key : new String[]{MApplication.name, MApplication.pwd, MApplication.nike, MApplication.sex,
                MApplication.touxiang, MApplication.bindphone, MApplication.roel}) {
            assertEquals(key, "", sp(key));
        }
        assertFalse(MApplication.getInstance().isLogin());
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("activeLogin", next.getStringExtra("activeLogin"));
        // The MainActivity started earlier is finished as well as the settings screen.
        assertTrue(main.isFinishing());
        assertTrue(s.isFinishing());
    }
}
