/*
 * Drives the password-recovery flow end to end. A user asks the find screen for an SMS code and
 * types the code the server recorded. The reset screen then sets a new password, and the user logs
 * in with it. Each test makes its own user by phone, so the seeded users keep their passwords. The
 * second test checks that the find screen goes no further when the code is wrong or was sent to
 * another phone.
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
import com.peltator.suiyixue.login.FindPwdNextActivity;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.main.MainActivity;

import org.junit.Test;

/** A3: find the password by SMS code, set a new one, log in with it. */
public class FindPasswordTest extends AccountTest {

    @Test
    public void newPasswordBySmsCodeThenLoginTakesOnlyIt() {
        String phone = "13900000031";
        // old111 is the password the reset must replace; it is tried again after the reset to show
        // it no longer works.
        newUser(phone, "old111", "1");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.setting).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        click(login, R.id.findpwd_tv);
        FindActivity find = start(FindActivity.class, shadowOf(login).getNextStartedActivity());
        type(find, R.id.phone_reister, phone);
        click(find, R.id.random_code);
        // The code is read back from the server's smsCodes records, so the test waits until the
        // request has landed before typing it.
        assertTrue(waitFor(() -> smsCode(phone) != null));
        type(find, R.id.et_code, smsCode(phone));
        click(find, R.id.next_but);

        // The find screen passes the phone on as the account extra, and the reset screen is
        // started from this very Intent.
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("account"));
        FindPwdNextActivity reset = start(FindPwdNextActivity.class, next);
        type(reset, R.id.phone_reset, "new222");
        click(reset, R.id.finish);
        assertTrue(waitForToast("密码修改成功"));
        Intent toLogin = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity again = start(LoginActivity.class, toLogin);
        type(again, R.id.username, phone);
        type(again, R.id.pwd, "old111");
        click(again, R.id.login_loginbut);
        // The old password must now be refused before the new one is accepted.
        assertTrue(waitForToast("密码错误"));
        type(again, R.id.pwd, "new222");
        click(again, R.id.login_loginbut);
        assertTrue(waitFor(again::isFinishing));
        // MApplication.name holds the logged-in phone in shared preferences.
        assertEquals(phone, sp(MApplication.name));
        // 我的 had closed the main screen for the login, so the login opens it again on 我的
        assertEquals("login", shadowOf(again).getNextStartedActivity().getStringExtra("sroce"));
    }

    @Test
    public void aWrongCodeGoesNoFurther() {
        String phone = "13900000032";
        newUser(phone, "old111", "1");
        FindActivity find = start(FindActivity.class);
        type(find, R.id.phone_reister, phone);
        click(find, R.id.next_but);
        assertTrue(waitForToast("请输入验证码!"));
        click(find, R.id.random_code);
        assertTrue(waitFor(() -> smsCode(phone) != null));
        // Picks any code but the sent one: 0000, or 1111 if 0000 was sent.
        type(find, R.id.et_code, smsCode(phone).equals("0000") ? "1111" : "0000");
        click(find, R.id.next_but);
        assertTrue(waitForToast("验证码输入有误，请重新输入！"));
        // the code holds only for the phone it was sent to
        type(find, R.id.et_code, smsCode(phone));
        // Right code, other phone: changing the phone after typing the code must block the step,
        // so no screen starts and the find screen stays open.
        type(find, R.id.phone_reister, "13900000033");
        click(find, R.id.next_but);
        assertNull(shadowOf(find).getNextStartedActivity());
        assertFalse(find.isFinishing());
    }
}
