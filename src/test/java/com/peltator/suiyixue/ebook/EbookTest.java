package com.peltator.suiyixue.ebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltator.suiyixue.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the e-book tests. */
public abstract class EbookTest extends AppTest {

    /** Starts the screen the activity just opened, asserting which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /** The number of rows of a list, its headers left out. */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** The text of a view in a row (headers left out), as the list's adapter draws it. */
    static String rowText(ListView lv, int row, int id) {
        View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a row (headers left out). */
    static void tapRow(ListView lv, int row) {
        int pos = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** The mipmap an ImageView shows. */
    static int shown(View image) {
        ImageView v = (ImageView) image;
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
