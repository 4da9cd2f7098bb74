/*
 * Shows the answer report after a test. It takes the question list "testList" and the score string
 * "result" from the starting intent. Each question's contents go through a Gson round trip into a
 * SimpleTestBean in listtest. A grid then shows one numbered cell for each entry of
 * TestpageActivity.answerInfos, coloured by comparing the stored answer with the options flagged
 * as correct. Tapping a cell opens a parse screen for that position, with the full list passed
 * along. initdata runs before initview, so listtest is filled before the grid asks for cells.
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题报告
 */
public class TestPagerReport extends AppCompatActivity implements View.OnClickListener{

    /**
     * The grid position, the index in this list and the index in listtest all name the same
     * question.
     */
    private ArrayList<TestBean> testlist;
    private GridView answercardgv;

    private TextView keguanmarks ;
    private TextView totalmarks ;
    private TextView submittest;

    /**
     * Holds each question's options with their IsCorrect flags, in testlist order, and the grid
     * grades against these.
     */
    private List<SimpleTestBean> listtest = new ArrayList<>();//本地做的题库，作为正确答案

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpager);
        // An unchecked cast. The sender must put an ArrayList of TestBean under "testList".
        testlist = (ArrayList<TestBean>) getIntent().getSerializableExtra("testList");
        initdata();
        initview();
    }

    private void initdata() {
        //把传递过来的测试题转换为本地的答案
        parsetestbean();

    }

    private void initview() {
        answercardgv = (GridView) findViewById(R.id.answercard_gv);
        answercardgv.setAdapter(new GridViewAdapter());
        //总分显示和客观分显示
        totalmarks = (TextView) findViewById(R.id.totalmarks);
        keguanmarks = (TextView) findViewById(R.id.keguanmarks);

        // Both labels show the same "result" extra.
        keguanmarks.setText("客观题得分："+getIntent().getStringExtra("result"));
        totalmarks.setText("总分："+getIntent().getStringExtra("result"));

        System.out.println("testlist长度="+testlist.size());


        answercardgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Fill-in ("tiankong") and subjective ("zhuguan") questions open Fill_inParse.
                // Every other type opens SingleChoiceParseActivity.
                if(testlist.get(position).getQuestionTypeId().equals("tiankong")||(testlist.get(position).getQuestionTypeId().equals("zhuguan"))){
                    Intent intent = new Intent(TestPagerReport.this, Fill_inParse.class);
                    intent.putExtra("count",position);
                    intent.putExtra("testList",testlist);
                    startActivity(intent);
                }

                else {
                    Intent intent = new Intent(TestPagerReport.this, SingleChoiceParseActivity.class);
                    intent.putExtra("count",position);
                    intent.putExtra("testList",testlist);
                    startActivity(intent);
                }
            }
        });

        submittest = (TextView) findViewById(R.id.submit);

        submittest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                //TODO: 交卷
                break;
        }
    }

    /**
     * The cell count comes from the shared static TestpageActivity.answerInfos, not from testlist.
     * Each position also indexes listtest, so the two must line up.
     */
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return TestpageActivity.answerInfos.length;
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
            // A new view is inflated on every call and convertView is not reused.
            View view = LinearLayout.inflate(TestPagerReport.this, R.layout.submitanswer_button, null);
            TextView itemcount = (TextView) view.findViewById(R.id.itemcount);
            itemcount.setText(String.valueOf(position+1));
            //TODO:如果是填空题做题情况统计。
            if(TestpageActivity.answerInfos[position].getQuestionTypeId().equals("tiankong") || TestpageActivity.answerInfos[position]
                    .getQuestionTypeId().equals("zhuguan")){
                // Fill-in and subjective answers are not graded here and always get the neutral
                // bg1 background.
                itemcount.setBackgroundResource(R.mipmap.bg1);
            }
            else {
                // An answer counts as correct only if three things hold: it is non-empty, it picks
                // as many options as are flagged "1", and none of its picks is flagged "0".
                // Example with options A(1), B(1), C(0): picking A and B gives a count of 2, which
                // matches, and no pick is "0", so the cell is bg2. Picking A and C matches the
                // count, but C is "0", so the cell is red. Picking only A gives 1 against 2, so
                // the cell is red.
                boolean istrue = true;
                //选择题没选答案
               if(TestpageActivity.answerInfos[position].getAnswer()==null ||
                       TestpageActivity.answerInfos[position].getAnswer().size()==0){
                    istrue = false;
                }
                else {
                   //本地题库和学生所选的答案对比
                  if(AnswerCount(position)!=TestpageActivity.answerInfos[position].getAnswer().size()){
                       istrue = false;
                   }
                   else {
                       // Checks every picked id against every option id of the question and looks
                       // for a pick whose flag is "0".
                       for(int i =0;i<TestpageActivity.answerInfos[position].getAnswer().size();i++){
                           for (int j=0;j<listtest.get(position).getOptionses().size();j++){
                               if((listtest.get(position).getOptionses().get(j).getItemsId().equals(TestpageActivity.answerInfos[position]
                                       .getAnswer().get(i))) &&(listtest.get(position).getOptionses().get(j).IsCorrect.equals("0"))){
                                   istrue = false;
                               }
                           }
                       }
                   }
                }
                if(istrue){
                    itemcount.setBackgroundResource(R.mipmap.bg2);
                }
                else {
                    itemcount.setBackgroundResource(R.mipmap.answer_bg_red_03);
                }

            }
            return view;
        }
    }

    /**
     * For each of the five listed types, turns the question's contents into JSON with Gson and
     * parses that JSON back as a SimpleTestBean. Any other type adds nothing for that question.
     */
    private void parsetestbean() {
        Gson gs = new Gson();
            for (int i = 0; i<testlist.size();i++){
                switch (testlist.get(i).getQuestionTypeId()){
                    case "danxuan":
                        listtest.add(GsonUtil.GsonToBean(gs.toJson(testlist.get(i).getContents()),SimpleTestBean.class));
                        break;
                    case "duoxuan":
                        listtest.add(GsonUtil.GsonToBean(gs.toJson(testlist.get(i).getContents()),SimpleTestBean.class));
                        break;
                    case "panduan":
                        listtest.add(GsonUtil.GsonToBean(gs.toJson(testlist.get(i).getContents()),SimpleTestBean.class));
                        break;
                    case "tiankong":
                        listtest.add(GsonUtil.GsonToBean(gs.toJson(testlist.get(i).getContents()),SimpleTestBean.class));

                        break;
                    case "zhuguan":
                        listtest.add(GsonUtil.GsonToBean(gs.toJson(testlist.get(i).getContents()),SimpleTestBean.class));

                        break;

                }
                Log.e("","解析以后的试题list"+listtest.size()+ listtest.get(i).getResId());
            }

    }

    /**
     * Returns how many options of the question at index count have IsCorrect equal to "1". This is
     * the number of picks a fully correct answer needs.
     */
    private int AnswerCount(int count){
        int answercount = 0;
        for(int j =0 ;j<listtest.get(count).getOptionses().size();j++){
            if((listtest.get(count).getOptionses().get(j).getIsCorrect().equals("1"))){
                answercount ++;
            }
        }
        return answercount;
    }

}
