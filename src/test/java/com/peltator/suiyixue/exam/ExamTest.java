package com.peltator.suiyixue.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.testpage.TestPagerReport;
import com.peltator.suiyixue.testpage.TestpageActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the exam tests: a user of each test's own, answering a paper the way a user does. */
public abstract class ExamTest extends AppTest {
    static final String TEACHER = "13800000001";

    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A new student of this test alone, logged in as LoginActivity leaves it. */
    static String student(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", SERVER.nextId());
        u.addProperty("phone", phone);
        u.addProperty("pwd", "123456");
        u.addProperty("nikeName", "学生" + phone.substring(7));
        u.addProperty("thumb", "");
        u.addProperty("role", "1");
        SERVER.list("users").add(u);
        loggedIn(phone);
        return phone;
    }

    /** A JSON request to the stand-in, as the app sends it (to prepare a user's records). */
    static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + "api/app/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() == 200);
        c.getInputStream().close();
    }

    /** A hand-in of a paper with these answers ("ResId:id,id" each), as AnswerFragment sends it. */
    static void handedIn(String uid, String examId, String type, String... answers) throws Exception {
        StringBuilder items = new StringBuilder();
        for (String a : answers) {
            String[] p = a.split(":", -1);
            StringBuilder ids = new StringBuilder();
            for (String id : p[1].split(",")) if (!id.isEmpty()) ids.append(ids.length() == 0 ? "" : ",").append('"').append(id).append('"');
            items.append(items.length() == 0 ? "" : ",").append("{\"ResId\":\"").append(p[0]).append("\",\"Answer\":[").append(ids).append("]}");
        }
        post("my/PostTestInfo", "{\"ExamID\":\"" + examId + "\",\"UserId\":\"" + uid + "\",\"type\":\"" + type + "\",\"status\":\"end\",\"Items\":[" + items + "]}");
    }

    static JsonObject attempt(String uid, String examId) {
        for (JsonElement e : SERVER.list("testAttempts")) {
            JsonObject a = e.getAsJsonObject();
            if (uid.equals(a.get("uid").getAsString()) && examId.equals(a.get("examId").getAsString())) return a;
        }
        return null;
    }

    /** TestpageActivity as a paper's caller starts it, once its first question shows. */
    static TestpageActivity startTest(String paperId, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TestpageActivity.class);
        i.putExtra("paperId", paperId);
        i.putExtra("type", type);
        TestpageActivity a = start(TestpageActivity.class, i);
        assertTrue(waitFor(() -> question(a) != null));
        return a;
    }

    static View question(TestpageActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fl);
        return f == null ? null : f.getView();
    }

    /** Taps the options (by id) of the question on screen. */
    static void pick(TestpageActivity a, String... optionIds) {
        for (String id : optionIds) {
            View v = question(a).findViewWithTag(id);
            assertNotNull(id, v);
            if (v instanceof CompoundButton && !(v instanceof android.widget.RadioButton)) {
                ((CompoundButton) v).toggle();
            } else {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void next(TestpageActivity a) {
        click(a, R.id.next);
    }

    /** Opens the answer card. */
    static GridView card(TestpageActivity a) {
        click(a, R.id.submit);
        GridView gv = (GridView) question(a).findViewById(R.id.answer_gv);
        gv.measure(0, 0);
        gv.layout(0, 0, 1000, 2000);
        return gv;
    }

    /** Hands the paper in from the answer card; returns the report screen's intent. */
    static Intent handIn(TestpageActivity a) {
        question(a).findViewById(R.id.submitpaper).performClick();
        return started(a, TestPagerReport.class);
    }

    /** The next screen of this class the activity starts (other started intents are passed over). */
    static Intent started(Activity a, Class<?> cls) {
        Intent[] next = new Intent[1];
        assertTrue(cls.getSimpleName(), waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        }));
        return next[0];
    }

    /** The intent as the system hands it over: its extras copied, as between processes. */
    static Intent parcelled(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The mipmap a cell of an answer grid shows. */
    static int cell(GridView gv, int position) {
        View v = gv.getAdapter().getView(position, null, gv).findViewById(R.id.itemcount);
        ShadowDrawable d = Shadow.extract(v.getBackground());
        return d.getCreatedFromResId();
    }
}
