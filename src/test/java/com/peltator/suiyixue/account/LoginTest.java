/*
 * Checks the login screen against the seeded accounts 13800000001 and 13800000002, both with
 * password 123456. On success the profile lands in shared preferences and the screen finishes.
 * Whether it then reopens the main screen depends on the activeLogin extra it was started with.
 * Failed attempts must leave the screen open and the app logged out. The links must start the
 * register, find-password and main screens.
 */
package com.peltator.suiyixue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.login.FindActivity;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.login.RegisterActivity;
import com.peltator.suiyixue.main.MainActivity;

import org.junit.Test;

/** A1: log in. */
public class LoginTest extends AccountTest {

    /**
     * The activeLogin extra marks a login reached from the personal tab, the case in which a
     * successful login starts MainActivity again with sroce set to login.
     */
    private LoginActivity loginFromPersonalTab() {
        return start(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("activeLogin", "activeLogin"));
    }

    @Test
    public void loginStoresTheProfileAndOpensMyTab() {
        LoginActivity a = loginFromPersonalTab();
        type(a, R.id.username, "13800000001");
        type(a, R.id.pwd, "123456");
        click(a, R.id.login_loginbut);

        assertTrue(waitFor(a::isFinishing));
        assertEquals("13800000001", sp(MApplication.name));
        assertEquals("王老师", sp(MApplication.nike));
        // Roles are stored as strings: 0 for this user, 1 for the student in the next test.
        assertEquals("0", sp(MApplication.roel));
        assertEquals("account/avatar_teacher.png", sp(MApplication.touxiang));
        assertTrue(MApplication.getInstance().isLogin());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("sroce"));
    }

    @Test
    public void loginFromAnotherScreenJustReturns() {
        start(MainActivity.class);
        // Started without the activeLogin extra, so after success the screen only finishes and
        // starts nothing.
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.username, "13800000002");
        type(a, R.id.pwd, "123456");
        click(a, R.id.login_loginbut);

        assertTrue(waitFor(a::isFinishing));
        assertEquals("李同学", sp(MApplication.nike));
        assertEquals("1", sp(MApplication.roel));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity a = loginFromPersonalTab();
        type(a, R.id.username, "13800000001");
        // Only the username is typed; the empty password alone must bring the refusal.
        click(a, R.id.login_loginbut);
        assertTrue(waitForToast("用户名或密码不能为空！"));
        assertFalse(a.isFinishing());
        assertFalse(MApplication.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordOrUnknownUserShowsTheServersInfo() {
        LoginActivity a = loginFromPersonalTab();
        type(a, R.id.username, "13800000001");
        type(a, R.id.pwd, "654321");
        click(a, R.id.login_loginbut);
        assertTrue(waitForToast("密码错误"));

        // The password field still holds 654321 from before; only the phone changes, to one no
        // user has, so the server's other message comes back.
        type(a, R.id.username, "13811112222");
        click(a, R.id.login_loginbut);
        assertTrue(waitForToast("用户不存在"));
        assertFalse(a.isFinishing());
        assertFalse(MApplication.getInstance().isLogin());
    }

    @Test
    public void linksOpenRegisterFindPasswordAndBackToMain() {
        LoginActivity a = loginFromPersonalTab();
        click(a, R.id.login_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.findpwd_tv);
        assertEquals(FindActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen is used for the back link, so the check reads only the Intent that this
        // click starts.
        LoginActivity b = loginFromPersonalTab();
        click(b, R.id.tv_back);
        Intent back = shadowOf(b).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The back link reopens the main screen with isFirst set to no rather than just finishing.
        assertEquals("no", back.getStringExtra("isFirst"));
    }
}
