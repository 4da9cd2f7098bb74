/*
 * Lets the user edit a nickname, prefilled from shared preferences, and returns it to the calling
 * activity. Tapping the submit image puts the text in the result intent under NIKE with RESULT_OK
 * and closes the screen; nothing is written to preferences here.
 */
package com.peltator.suiyixue.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.utils.SPUtils;

public class NikeActivity extends AppCompatActivity {

    public static final String NIKE = "NIKE";
    private EditText nike;
    private ImageView submitimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nike);
        initview();
        // initview must run first because this attaches the listener to submitimg, which initview
        // looks up.
        initdata();
    }

    private void initdata() {
            submitimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent =new Intent();
                        // The text is sent as typed, empty included, and the caller reads it under
                        // the NIKE key.
                        intent.putExtra(NIKE, nike.getText().toString());
                        setResult(RESULT_OK,intent);
                        finish();

                }
            });

    }

    private void initview() {
        nike = (EditText) findViewById(R.id.nike);
        nike.setText((String) SPUtils.get(this, MApplication.nike,""));
        submitimg = (ImageView) findViewById(R.id.submit);
    }
}
