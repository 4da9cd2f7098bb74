/*
 * Shows a static screen from activity_resouceappletext with no other logic.
 */
package com.peltator.suiyixue.elecbooks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peltator.suiyixue.R;

/**
 * 申请资源及流程介绍
 */
public class ResouceAppleText extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resouceappletext);
    }
}
