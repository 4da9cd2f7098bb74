/*
 * Toggles between two images, plays and plays_stop: tapping either one hides it and shows the
 * other, so after any tap exactly one of the two is visible. No other state is kept; the visible
 * pair is the whole toggle.
 */
package com.peltator.suiyixue.elecbooks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.peltator.suiyixue.R;

public class playsActivity extends AppCompatActivity {
    private ImageView mplays,mplays_stop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eles_plays);
        initview();
    }

    private void initview() {
        mplays=(ImageView)findViewById(R.id.plays);
        mplays_stop=(ImageView)findViewById(R.id.plays_stop);
        mplays_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mplays.setVisibility(View.VISIBLE);
                mplays_stop.setVisibility(View.GONE);

            }
        });
        mplays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mplays_stop.setVisibility(View.VISIBLE);
                mplays.setVisibility(View.GONE);

            }
        });
    }
}
