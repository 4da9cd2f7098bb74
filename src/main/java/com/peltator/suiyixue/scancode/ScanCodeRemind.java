/*
 * Shows the reminder layout that ScanCodeActivity opens when a scanned code is too short or has an
 * unknown prefix.
 */
package com.peltator.suiyixue.scancode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peltator.suiyixue.R;

public class ScanCodeRemind extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancoderemind);
    }
}
