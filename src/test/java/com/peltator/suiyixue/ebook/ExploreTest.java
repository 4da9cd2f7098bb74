package com.peltator.suiyixue.ebook;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.ElecBookFragment;
import com.peltator.suiyixue.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class ExploreTest extends EbookTest {
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    @Test
    public void explore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_elecbook).performClick();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ElecBookFragment) tab = f.getView();
        ListView lv = tab.findViewById(R.id.lv_books_hot);
        waitFor(() -> rows(lv) == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("children " + lv.getChildCount() + " h " + lv.getHeight() + " c0 " + lv.getChildAt(0).getHeight() + " first " + lv.getFirstVisiblePosition() + " last " + lv.getLastVisiblePosition() + " intouch " + lv.isInTouchMode());
        tap(lv, 10, lv.getChildAt(0).getHeight() + 10);
        System.out.println("tap row -> " + shadowOf(main).getNextStartedActivity());
        try { tap(lv, 10, 10); System.out.println("tap header ok"); } catch (Throwable e) { System.out.println("tap header " + e); }
        lv.smoothScrollToPosition(lv.getCount() - 1);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            System.out.println("after scroll first " + lv.getFirstVisiblePosition() + " last " + lv.getLastVisiblePosition() + " rows " + rows(lv));
        }
    }
}
