/*
 * Displays the static activity_servicetreaty layout and has no other behaviour.
 */
package com.peltator.suiyixue.login;

import android.app.Activity;
import android.os.Bundle;

import com.peltator.suiyixue.R;

/**
 * 服务条约
 */
public class ServiceTreaty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicetreaty);
    }
}
