/*
 * Lets the user pick a sex with two image buttons. The chosen value goes back to the caller under
 * the SEX key with RESULT_OK, and the screen closes.
 */
package com.peltator.suiyixue.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.peltator.suiyixue.R;

public class SexActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Key under which the caller reads the chosen value from the result intent.
	 */
	public static final String SEX="SEX";
	private ImageButton nan;
	private ImageButton nv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		initview();
		initdata();
	}

	/**
	 * Empty; all setup is done in initview.
	 */
	private void initdata() {

	}

	private void initview() {
		nan = (ImageButton) findViewById(R.id.nan);
		nv = (ImageButton) findViewById(R.id.nv);
		nan.setOnClickListener(this);
		nv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both buttons end the screen right after setting the result, so exactly one value is
			// returned per visit.
			case R.id.nan:
				Intent intent=new Intent();
				intent.putExtra(SEX,"男");
				setResult(RESULT_OK,intent);
				finish();
				break;
			case R.id.nv:
				Intent intentnv=new Intent();
				intentnv.putExtra(SEX,"女");
				setResult(RESULT_OK,intentnv);
				finish();
				break;
		}
	}
}
