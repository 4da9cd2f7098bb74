/*
 * Walks the profile editor through each of its sub-screens and checks that one submit carries
 * every change to the server's user record and to shared preferences. Sub-screens are started for
 * a result, and the test runs them by hand. It therefore feeds each one's result code and Intent
 * back to PersonInfoActivity through receiveResult. The avatar goes through the image picker and
 * an upload, so those steps are awaited before the rest. A second test checks that a wrong SMS
 * code binds no phone.
 */
package com.peltator.suiyixue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.my.BindPhoneActivity;
import com.peltator.suiyixue.my.NikeActivity;
import com.peltator.suiyixue.my.PersonInfoActivity;
import com.peltator.suiyixue.my.SexActivity;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** A5: edit the profile (avatar, nickname, sex, bound phone) and submit it. */
public class ProfileTest extends AccountTest {

    /** Opens the screen the caller asked for, runs it, and hands its result back to the caller. */
    private static <T extends Activity> T open(Activity caller, int clickId, Class<T> cls) {
        // The click must start cls for a result. The request is checked, and then the same Intent
        // starts the screen, so any extras it carries reach it.
        click(caller, clickId);
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        return start(cls, req.intent);
    }

    @Test
    public void editEverythingThenSubmitStoresItOnTheServerAndInTheApp() throws Exception {
        JsonObject u = newUser("13900000051", "123456", "1");
        loggedIn(u);
        // A picture is placed on external storage so the image picker has a file to list;
        // REPLACE_EXISTING lets the test run again over an earlier copy.
        File img = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        img.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/account/avatar_teacher.png").toPath(), img.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        PersonInfoActivity info = start(PersonInfoActivity.class);
        assertEquals("男", text(info, R.id.setting_sex));

        click(info, R.id.photo_img);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        ImageSelectorActivity picker = start(ImageSelectorActivity.class, pick.intent);
        // The picker's images list holds absolute paths, so this file's index is its grid
        // position, and clicking there selects it.
        int at = picker.images.indexOf(img.getAbsolutePath());
        picker.grid.performItemClick(null, at, at);
        // The picker's result is handed back under the original request Intent, which leads to the
        // upload awaited next.
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> uploaded(img)));
        assertTrue(waitFor(() -> ((android.widget.ImageView) info.findViewById(R.id.photo_img)).getDrawable() != null));

        NikeActivity nike = open(info, R.id.rl_nike, NikeActivity.class);
        assertEquals(u.get("nikeName").getAsString(), text(nike, R.id.nike));
        type(nike, R.id.nike, "小李");
        click(nike, R.id.submit);
        // The request Intent is rebuilt from the class, since open returned only the started
        // screen.
        shadowOf(info).receiveResult(new Intent(info, NikeActivity.class), shadowOf(nike).getResultCode(), shadowOf(nike).getResultIntent());

        SexActivity sex = open(info, R.id.rl_sex, SexActivity.class);
        click(sex, R.id.nv);
        shadowOf(info).receiveResult(new Intent(info, SexActivity.class), shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());

        BindPhoneActivity bind = open(info, R.id.bind_phone, BindPhoneActivity.class);
        type(bind, R.id.phone_et, "13700000051");
        click(bind, R.id.code_tv);
        assertTrue(waitForToast("验证码已发送"));
        // The toast comes after the code request is sent, so the code is already on record when
        // read here.
        type(bind, R.id.vc_code, smsCode("13700000051"));
        click(bind, R.id.vc_ok);
        shadowOf(info).receiveResult(new Intent(info, BindPhoneActivity.class), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // Before submit the three edits show only on the info screen; the server record is checked
        // after submit.
        assertEquals("小李", text(info, R.id.setting_nike));
        assertEquals("女", text(info, R.id.setting_sex));
        assertEquals("13700000051", text(info, R.id.setting_phone));

        click(info, R.id.submit_info);
        assertTrue(waitForToast("保存成功"));
        assertTrue(info.isFinishing());
        // u is the very object held in the server's users list, so the server's edits show through
        // it directly.
        assertEquals("小李", u.get("nikeName").getAsString());
        assertEquals("女", u.get("sex").getAsString());
        assertEquals("13700000051", u.get("bindPhone").getAsString());
        String thumb = u.get("thumb").getAsString();
        // The stored avatar path sits under upload/ and ends in the picked file's name, just as
        // uploaded() below looks for a name ending in _me.png.
        assertTrue(thumb, thumb.startsWith("upload/") && thumb.endsWith("me.png"));
        assertEquals(thumb, sp(MApplication.touxiang));
        assertEquals("小李", sp(MApplication.nike));
        // The new thumb path is also handed back to whoever opened the info screen, under the
        // touxiang extra.
        assertEquals(thumb, shadowOf(info).getResultIntent().getStringExtra("touxiang"));
    }

    private static boolean uploaded(File img) {
        // Matches on the name's ending because the stored name carries a prefix before _me.png; a
        // null listing, as for a missing folder, counts as not uploaded.
        File[] files = SERVER.uploads.listFiles((d, n) -> n.endsWith("_me.png"));
        return files != null && files.length > 0;
    }

    @Test
    public void aWrongCodeBindsNoPhone() {
        loggedIn(newUser("13900000052", "123456", "1"));
        BindPhoneActivity bind = start(BindPhoneActivity.class);
        type(bind, R.id.phone_et, "13700000052");
        click(bind, R.id.code_tv);
        assertTrue(waitFor(() -> smsCode("13700000052") != null));
        // Any code but the sent one: 0000, or 1111 if 0000 was sent.
        type(bind, R.id.vc_code, smsCode("13700000052").equals("0000") ? "1111" : "0000");
        click(bind, R.id.vc_ok);
        assertTrue(waitForToast("验证码输入有误！"));
        // A wrong code leaves the bind screen open, so no phone goes back to the info screen.
        assertFalse(bind.isFinishing());
    }
}
