package com.peltator.suiyixue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peltator.suiyixue.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app the way the launcher does and prints the first screen: mvn -q test -Dtest=StartApp */
public class StartApp extends AppTest {

    /** The manifest's launcher Intent, started as the phone starts it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(c, launcher).setup();
    }

    /** The course titles the home grid shows (its rows after the header row). */
    public static List<String> courseTitles(MainActivity a) {
        GridView grid = (GridView) a.findViewById(R.id.gv_home);
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) < 0) continue;
            TextView tv = (TextView) adapter.getView(i, null, grid).findViewById(R.id.gv_tv);
            titles.add(tv.getText().toString());
        }
        return titles;
    }

    @Test
    public void start() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        waitFor(() -> !courseTitles(a).isEmpty());
        System.out.println("首页 精品课: " + courseTitles(a));
    }
}
