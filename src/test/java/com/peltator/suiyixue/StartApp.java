package com.peltator.suiyixue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.peltator.suiyixue.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app the way the launcher does and prints the first screen: mvn -q test -Dtest=StartApp */
public class StartApp extends AppTest {

    /** The manifest's launcher Intent, started as the phone starts it. */
    public static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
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
    public void start() {
        MainActivity a = launch();
        waitFor(() -> !courseTitles(a).isEmpty());
        System.out.println("首页 精品课: " + courseTitles(a));
    }
}
