/*
 * Only shows the static grades layout; it loads no data and handles no input.
 */
package com.peltator.suiyixue.my;

import android.app.Activity;
import android.os.Bundle;

import com.peltator.suiyixue.R;

public class MyGradeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygrades);
    }
}
