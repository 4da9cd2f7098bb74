/*
 * Checks the home tab and the course detail screen against the test server's data. The grid must
 * show every course title, and the carousel must have one page per carousel entry. Taps on a row,
 * on search and on scan must start the expected screens, and a lesson tap starts the player, which
 * records the play. An unknown course id shows the server's message as a toast. Views are laid out
 * by hand so lists build rows that findText and tapRow can reach.
 */
package com.peltator.suiyixue.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.scancode.ScanCodeActivity;
import com.peltator.suiyixue.search.SearchActivity;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** H1 home tab (carousel, course grid) and H2 course detail. */
public class HomeScreenTest extends HomeTest {

    @Test
    public void homeShowsCarouselAndCoursesAndOpensACourse() {
        MainActivity a = start(MainActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.gv_home);
        // The grid fills asynchronously, so it is laid out again on each poll so that new rows
        // exist before the title is searched.
        assertTrue(waitFor(() -> {
            layout(grid);
            return findText(grid, "线性代数入门") != null;
        }));
        for (JsonElement e : SERVER.list("courses")) {
            assertNotNull(findText(grid, e.getAsJsonObject().get("title").getAsString()));
        }
        ViewPager carousel = (ViewPager) a.findViewById(R.id.auto_pagers);
        assertTrue(waitFor(() -> carousel.getAdapter() != null
                && carousel.getAdapter().getCount() == SERVER.list("carousel").size()));

        // a tap on the header row is no course
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(next(a));

        tapRow(grid, "大学英语语法精讲");
        Intent course = next(a);
        assertEquals(MinicourseDatilActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("202", course.getStringExtra("id"));

        click(a, R.id.sousuo);
        Intent search = next(a);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // From home, search is opened with mode 0.
        assertEquals("0", search.getStringExtra("mode"));
        click(a, R.id.scan);
        assertEquals(ScanCodeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void courseDetailListsLessonsAndPlaysAVideo() {
        loggedIn("13900000101");
        MinicourseDatilActivity a = start(MinicourseDatilActivity.class, new Intent().putExtra("id", "201"));
        assertTrue(waitFor(() -> "高等数学微课".equals(text(a, R.id.course_title))));
        ExpandableListView lessons = (ExpandableListView) a.findViewById(R.id.lesson_list);
        // The list needs a layout pass before findText can reach chapter and lesson rows.
        layout(lessons);
        assertNotNull(findText(lessons, "第一章 极限"));
        assertNotNull(findText(lessons, "第二章 导数与积分"));
        assertNotNull(findText(lessons, "定积分的概念"));

        tapRow(lessons, "导数的几何意义");
        Intent play = next(a);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        // A lesson tap starts the player with score 1, the path relative to the server, the lesson
        // id 302 and the lesson name.
        assertEquals("1", play.getStringExtra("score"));
        assertEquals("home/video/derivative.mp4", play.getStringExtra("url"));
        assertEquals("302", play.getStringExtra("id"));
        assertEquals("导数的几何意义", play.getStringExtra("videoName"));

        // the player records the play for this user
        start(MediaPlayActivity.class, play);
        // The play is stored on the server asynchronously, so it is polled for.
        assertTrue(waitFor(() -> played("13900000101", "302")));
    }

    @Test
    public void unknownCourseShowsTheServersMessage() {
        start(MinicourseDatilActivity.class, new Intent().putExtra("id", "no-such-course"));
        assertTrue(waitForToast("课程不存在"));
    }
}
