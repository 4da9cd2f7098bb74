/*
 * Checks the app's first screen from launch. StartApp.launch gives an activity controller, and the
 * test first confirms the launched MainActivity is the one MApplication.main holds. It then
 * compares the home list with the server's seed courses and drives the bottom tabs by clicking.
 * Finally it sends a fresh intent through the same controller to show how a return from login
 * picks the tab.
 */
package com.peltator.suiyixue.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonElement;
import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.StartApp;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** S1: the app starts from the manifest's launcher on the home tab; 我的 logged out asks to log in. */
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensHomeWithSeedCoursesAndMyTabAsksToLogIn() throws Exception {
        ActivityController<? extends Activity> controller = StartApp.launch();
        MainActivity a = (MainActivity) controller.get();
        // The launched activity must be the instance the application keeps in its static field,
        // not merely one of the same class.
        assertSame(a, MApplication.main);

        // Builds the expected titles in the server's own order, so the later equals() checks both
        // the content and the order of the home list.
        List<String> seeded = new ArrayList<>();
        for (JsonElement e : SERVER.list("courses")) {
            seeded.add(e.getAsJsonObject().get("title").getAsString());
        }
        // The course list arrives asynchronously, so the comparison is retried through waitFor
        // rather than made once.
        assertTrue(waitFor(() -> StartApp.courseTitles(a).equals(seeded)));
        ViewPager pager = (ViewPager) a.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());

        click(a, R.id.rb_personal);
        // Page index 3 of the ViewPager backs the 我的 radio button, and index 0 backs the home tab.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("请登录", text(a, R.id.login_tv));

        // back from a login started on 我的 (LoginActivity passes sroce=login): 我的 is shown
        click(a, R.id.rb_goodscourse);
        assertEquals(0, pager.getCurrentItem());
        // newIntent on the existing controller delivers the intent to the running MainActivity
        // instead of starting a new one. The extra sroce=login alone must move the pager from 0
        // back to 3.
        controller.newIntent(new Intent(a, MainActivity.class).putExtra("sroce", "login"));
        assertEquals(3, pager.getCurrentItem());
    }
}
