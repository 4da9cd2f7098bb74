/*
 * Shows a grid with one numbered cell per element of the "answer" Parcelable array extra, shading
 * each cell by whether its answer list is empty. onCreate looks up the views before initdata reads
 * the extra, because initdata sets the adapter and the click listener on the grid. Tapping a cell
 * opens TestpageActivity with the cell's position in "count".
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltator.suiyixue.R;

public class AnswerActivity extends AppCompatActivity implements View.OnClickListener {

	private GridView answergv;
	private Parcelable[] answerInfos;

	private ImageView submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		initview();
		initdata();

	}

	private void initdata() {
		answerInfos = getIntent().getParcelableArrayExtra("answer");

        // The adapter is set only for a non-empty array, since getCount reads answerInfos.length;
        // the click listener is attached either way.
        if(answerInfos!=null&&answerInfos.length!=0)
		answergv.setAdapter(new GridViewAdapter());
        answergv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnswerActivity.this,TestpageActivity.class);
                // position is zero-based, so the first cell sends 0 although it shows "1".
                intent.putExtra("count",position);
                startActivity(intent);
            }
        });


		if(answerInfos!=null&&answerInfos.length!=0)
		Log.e("答案数组接收","---"+answerInfos.length+"-----"+(TestAnswerInfo2) answerInfos[0]);

	}

	private void initview() {
		submit = (ImageView) findViewById(R.id.submitpaper);
		answergv = (GridView) findViewById(R.id.answer_gv);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return 	answerInfos.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LinearLayout.inflate(AnswerActivity.this,R.layout.submitanswer_button,null);
			TextView itemcount = (TextView) view.findViewById(R.id.itemcount);
			itemcount.setText(String.valueOf(position+1));
			// Each element is cast to TestAnswerInfo2; bg1 marks a question whose answer list is
			// null or empty, and bg2 marks one with at least one answer.
			if (((TestAnswerInfo2) answerInfos[position]).getAnswer()==null||((TestAnswerInfo2) answerInfos[position]).getAnswer().size()==0) {
				itemcount.setBackgroundResource(R.mipmap.bg1);
			}else{
				itemcount.setBackgroundResource(R.mipmap.bg2);
			}
			return view;
		}

	}
}
