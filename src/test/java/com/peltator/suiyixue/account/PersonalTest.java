/*
 * Exercises the 我的 page that PersonalFragment shows inside MainActivity. For a logged-in user, the
 * login row shows the phone and the create-class row appears only for role 0. Each tappable row
 * starts its own screen. For a logged-out user, taps go to the login screen and the main screen
 * closes. Reopening the main screen with sroce set to login then shows the user again.
 */
package com.peltator.suiyixue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.my.MyBookActivity;
import com.peltator.suiyixue.my.MyCredit;
import com.peltator.suiyixue.my.MyExercise_State;
import com.peltator.suiyixue.my.MyFavActivity;
import com.peltator.suiyixue.my.MyPlayActivity;
import com.peltator.suiyixue.my.MyWrongActivity;
import com.peltator.suiyixue.my.PersonInfoActivity;
import com.peltator.suiyixue.my.PersonalFragment;
import com.peltator.suiyixue.my.RoelApproveActivity;
import com.peltator.suiyixue.my.SettingActivity;
import com.peltator.suiyixue.mycreatclass.MyCreatClass;

import org.junit.Test;

/** A4: the personal centre (我的). */
public class PersonalTest extends AccountTest {

    /**
     * Looks the fragment's view up afresh on each call and fails with a clear message if the page
     * was not built.
     */
    private static View my(MainActivity main) {
        View page = fragmentView(main, PersonalFragment.class);
        assertNotNull("no 我的 page", page);
        return page;
    }

    private static String loginText(MainActivity main) {
        return ((TextView) my(main).findViewById(R.id.login_tv)).getText().toString();
    }

    @Test
    public void loggedInTeacherSeesNameCreateClassAndEachRowOpensItsScreen() {
        // Role 0 makes the create-class row visible; the student test below uses 1 and expects it
        // gone.
        loggedIn(newUser("13900000041", "123456", "0"));
        MainActivity main = start(MainActivity.class);
        assertEquals("13900000041", loginText(main));
        assertEquals(View.VISIBLE, my(main).findViewById(R.id.mycreatclass).getVisibility());

        // Each pair is a row's view id and the screen its tap must start; login_tv and photo both
        // open the personal info screen.
        Object[][] rows = {{R.id.login_tv, PersonInfoActivity.class}, {R.id.photo, PersonInfoActivity.class},
                {R.id.roel, RoelApproveActivity.class}, {R.id.my_credit, MyCredit.class},
                {R.id.myexer, MyExercise_State.class}, {R.id.myfav, MyFavActivity.class},
                {R.id.mywrong, MyWrongActivity.class}, {R.id.mycreatclass, MyCreatClass.class},
                {R.id.mybook, MyBookActivity.class}, {R.id.myplay, MyPlayActivity.class},
                {R.id.setting, SettingActivity.class}};
        // getNextStartedActivity takes the oldest unread Intent off the queue, so each tap is
        // checked against exactly the Intent it started.
        for (Object[] row : rows) {
            my(main).findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aStudentHasNoCreateClassRow() {
        loggedIn(newUser("13900000042", "123456", "1"));
        MainActivity main = start(MainActivity.class);
        assertEquals(View.GONE, my(main).findViewById(R.id.mycreatclass).getVisibility());
    }

    @Test
    public void loggedOutEveryTapGoesToLoginAndBackLoggedInShowsTheUser() {
        MainActivity main = start(MainActivity.class);
        assertEquals("请登录", loginText(main));
        // Three rows cover a plain row, settings and the login row itself; each must send to login
        // with the activeLogin extra.
        for (int id : new int[]{R.id.myfav, R.id.setting, R.id.login_tv}) {
            my(main).findViewById(id).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("activeLogin", next.getStringExtra("activeLogin"));
        }
        // Sending to login also finishes the main screen, which is why a new one is started below.
        assertTrue(main.isFinishing());

        loggedIn(newUser("13900000043", "123456", "1"));
        MainActivity back = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("sroce", "login"));
        assertEquals("13900000043", loginText(back));
    }
}
