/*
 * Registers new phones through RegisterActivity with the SMS code the server recorded. withCode
 * brings a fresh screen to where a code has been sent and the button shows its resend countdown.
 * The checks cover a good registration and the local refusals for a wrong code, unequal or empty
 * passwords and a code kept after the phone changed. They also cover a too-short phone, a phone
 * already registered, and the agreement link.
 */
package com.peltator.suiyixue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.login.RegisterActivity;
import com.peltator.suiyixue.login.ServiceTreaty;

import org.junit.Test;

/** A2: register with an SMS code; the agreement. */
public class RegisterTest extends AccountTest {

    private RegisterActivity withCode(String phone) {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.phone_reister, phone);
        click(a, R.id.random_code);
        assertTrue(waitForToast("验证码已发送"));
        // The button switching to its resend countdown shows the code request went through.
        assertTrue(text(a, R.id.random_code).startsWith("重新发送("));
        return a;
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheUser() {
        String phone = "13900000021";
        RegisterActivity a = withCode(phone);
        type(a, R.id.input_code, smsCode(phone));
        type(a, R.id.register_pwd, "abc123");
        type(a, R.id.repwd_register, "abc123");
        click(a, R.id.register);

        assertTrue(waitForToast("注册成功"));
        assertTrue(a.isFinishing());
        // The stored password shows the user was created with the one typed.
        assertEquals("abc123", SERVER.find("users", "phone", phone).get("pwd").getAsString());
    }

    @Test
    public void wrongCodeOrUnequalPasswordsAreRefusedBeforeAnyRequest() {
        String phone = "13900000022";
        RegisterActivity a = withCode(phone);
        String code = smsCode(phone);
        // Any code but the sent one: 0000, or 1111 if 0000 was sent.
        type(a, R.id.input_code, code.equals("0000") ? "1111" : "0000");
        type(a, R.id.register_pwd, "abc123");
        type(a, R.id.repwd_register, "abc123");
        click(a, R.id.register);
        assertTrue(waitForToast("验证码输入有误！"));

        type(a, R.id.input_code, code);
        type(a, R.id.repwd_register, "abc124");
        click(a, R.id.register);
        assertTrue(waitForToast("密码输入不一致！"));

        // With the code right again, emptying the repeat field brings the empty-password refusal
        // instead of the mismatch.
        type(a, R.id.repwd_register, "");
        click(a, R.id.register);
        assertTrue(waitForToast("密码不能为空！"));
        // the code holds only for the phone it was sent to
        type(a, R.id.repwd_register, "abc123");
        // Every field is now valid for the first phone; changing the phone after the code was sent
        // must still be refused.
        type(a, R.id.phone_reister, "13900000023");
        click(a, R.id.register);
        // No toast is awaited here, so settle lets pending work finish before the server is
        // checked.
        settle();
        // Neither phone may appear among the users after the whole sequence.
        assertNull(SERVER.find("users", "phone", phone));
        assertNull(SERVER.find("users", "phone", "13900000023"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aShortPhoneGetsNoCodeAndARegisteredPhoneIsRefused() {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.phone_reister, "1380000");
        click(a, R.id.random_code);
        assertTrue(waitForToast("请输入合法的手机号！"));
        // No code record exists for the short number, so no request reached the server.
        assertEquals(0, smsCount("1380000"));

        RegisterActivity b = withCode("13800000002");
        type(b, R.id.input_code, smsCode("13800000002"));
        type(b, R.id.register_pwd, "abc123");
        type(b, R.id.repwd_register, "abc123");
        click(b, R.id.register);
        assertTrue(waitForToast("该手机号已注册"));
        // 13800000002 is a seeded user whose password must still be 123456 after the refused
        // attempt.
        assertEquals("123456", SERVER.find("users", "phone", "13800000002").get("pwd").getAsString());
    }

    @Test
    public void theAgreementRowOpensTheServiceAgreement() {
        RegisterActivity a = start(RegisterActivity.class);
        click(a, R.id.servicerl);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ServiceTreaty.class.getName(), next.getComponent().getClassName());

        ServiceTreaty t = start(ServiceTreaty.class, next);
        // The agreement title is searched in the text of the whole content tree, so the check does
        // not depend on which view holds it.
        ViewGroup root = (ViewGroup) t.findViewById(android.R.id.content);
        assertNotNull(root);
        assertTrue(allText(root).contains("服务条约"));
    }

    /**
     * Joins the text of every TextView in the tree, depth-first in child order. A TextView returns
     * at once, and other leaf views add nothing.
     */
    private static String allText(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
