/*
 * Shows the media-record screen by inflating its layout on creation; the activity holds no state
 * and has no other behavior.
 */
package com.peltator.suiyixue.mediarecord;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.peltator.suiyixue.R;

public class MyMedaiRecord extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymediarecord);
    }
}
