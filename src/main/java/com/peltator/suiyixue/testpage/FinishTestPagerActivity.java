/*
 * Loads one finished paper from the server and shows its title, scores, submit time and a grid
 * with one numbered cell per question, coloured by whether the stored answer is right. Volley's
 * response listener parses the result, expands each "danyuan" entry into its sub-questions, and
 * turns every entry into a SimpleTestBean in the static parselist. It then fills the static
 * answerlist with the answer items in the same order as parselist, matched by resId. Tapping a
 * cell opens a detail activity, passing the position as "count". Those activities read both static
 * lists and the static helpers AnswerCount and getAnswer, so the lists must be filled first;
 * onDestroy empties them.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.ComplexTestBean;
import com.peltator.suiyixue.bean.FinishTestData;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成试卷
 */

public class FinishTestPagerActivity extends AppCompatActivity {
    /**
     * Stays null until a response with success true is parsed; onResponse returns before touching
     * the views while it is null.
     */
    private FinishTestData data;
    private TextView titletv, keguantv, zhuguantv, timetv;
    private GridView answergv;
    /**
     * Index i of parselist is grid cell i and the "count" passed to the detail screens, and it is
     * read alongside answerlist at the same index.
     */
    public static List<SimpleTestBean> parselist = new ArrayList<>();
    private List<TestBean> list = new ArrayList<>();
    /**
     * Gets one entry for every (question, item) pair with equal resId, so it lines up with
     * parselist by index only when each question id matches exactly one item.
     */
    public static List<FinishTestData.ItemsEntity> answerlist = new ArrayList<>();
    private List<FinishTestData.ItemsEntity> itemlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishtestpager);

        initview();
        initdata();
    }

    private void initdata() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("paperId");
        String type = intent.getStringExtra("type");
        // The query takes the paperId and type extras plus the "name" value stored through
        // SPUtils, which defaults to an empty string.
        String url = GlobalContants.GetMyTestInfo + "?" +
                "testID=" + id + "&uid=" + (String) SPUtils.get(this, "name", "") + "&type=" + type;
        Log.e("", "已完成试卷地址" + url);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                data = GsonUtil.GsonToBean(response.getString("result")
                                        , FinishTestData.class);
                                list = data.getExamItems();
                                itemlist = data.getItems();
                                Log.e("", "itemlist" + itemlist.size());

                                for (int i = 0; i < list.size(); i++) {
                                    // A grouped entry is replaced by its sub-items, which are
                                    // appended at the end. Example: [A, G(x, y), B] at i = 1
                                    // becomes [A, B, x, y]; i-- followed by the loop's i++
                                    // rechecks index 1 (B), and the appended x and y are visited
                                    // later too.
                                    if (list.get(i).getQuestionTypeId().equals("danyuan")) {
                                        Gson gson = new Gson();
                                        ComplexTestBean complexTestBean = GsonUtil.GsonToBean(
                                                gson.toJson(list.get(i).getContents())
                                                , ComplexTestBean.class);
                                        // Removes by object, so the first element equal to the
                                        // grouped entry is the one dropped.
                                        list.remove(list.get(i));
                                        for (int j = 0; j < complexTestBean.getItems().size(); j++) {
                                            TestBean comptestbean = complexTestBean.getItems().get(j);
                                            // Each sub-question takes the group's attachment path
                                            // and description, which the detail screens show as
                                            // the question heading.
                                            comptestbean.setAttachmentFilePath(complexTestBean.getAttachmentFilePath());
                                            comptestbean.setDescribe(complexTestBean.getDescribe());
                                            list.add(comptestbean);
                                        }
                                        // the next item has moved into index i
                                        i--;
                                    }
                                }

                            }
                            //解析试卷原有答案
                            parseTestBean();
                            //按照题目id将数据重新排列
                            parseItemAnswer();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (data == null) return;
                        titletv.setText(data.getResTitle());
                        keguantv.setText("客观题得分：" + data.getKeGuanResult());
                        // The subjective score is always shown as 0; only the objective score
                        // comes from the response.
                        zhuguantv.setText("主观题得分：0");
                        timetv.setText("交卷时间：" + data.getTime());
                        answergv.setAdapter(new GridViewAdapter());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        objectRequest.setTag("getFinishTestInfo");
        MApplication.getHttpQueues().add(objectRequest);
    }

    private void initview() {
        titletv = (TextView) findViewById(R.id.title);
        keguantv = (TextView) findViewById(R.id.keguan);
        zhuguantv = (TextView) findViewById(R.id.zhuguan);
        timetv = (TextView) findViewById(R.id.time);
        answergv = (GridView) findViewById(R.id.answer);
        answergv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fill-in ("tiankong") and "zhuguan" questions open FinishZhuGuanParse, and every
                // other type opens the choice-question screen.
                if (parselist.get(position).getQuestionTypeId().equals("tiankong") ||
                        parselist.get(position).getQuestionTypeId().equals("zhuguan")) {
                    Intent intent = new Intent(FinishTestPagerActivity.this, FinishZhuGuanParse.class);
                    intent.putExtra("count", position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FinishTestPagerActivity.this, FinishTestSingleChoiceParseActivity.class);
                    intent.putExtra("count", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 解析出不包含答案的试卷bean
     */
    private void parseTestBean() {
        Gson gson = new Gson();
        // Each entry's contents are turned back into JSON and parsed again as a SimpleTestBean,
        // giving the option list and correctness flags without the answer data.
        for (int i = 0; i < list.size(); i++) {
            SimpleTestBean testBean = GsonUtil.GsonToBean(gson.toJson(list.get(i).getContents())
                    , SimpleTestBean.class);
            Log.e("", "解析试卷答案list-----" + parselist.toString());

            parselist.add(testBean);
        }
        Log.e("", "解析试卷答案list" + parselist.size());
    }

    //按照题目id将数据重新排列
    private void parseItemAnswer() {
        // The outer loop over parselist sets the order. Example: parselist ids [q2, q1] and
        // itemlist [q1-item, q2-item] give answerlist [q2-item, q1-item].
        for (int j = 0; j < parselist.size(); j++) {
            for (int i = 0; i < itemlist.size(); i++) {
                if (parselist.get(j).getResId().equals(itemlist.get(i).getResId())) {
                    answerlist.add(itemlist.get(i));
                }
            }

        }
        Log.e("", "按照题目的id排列答案的list" + answerlist.size() + answerlist.toString());
    }

    /**
     * Draws one cell per parselist entry and does the same right/wrong check as GetMarks on the
     * choice screen.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return parselist.size();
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
            // Inflates a new cell on every call and never reuses convertView.
            View convertview = LinearLayout.inflate(FinishTestPagerActivity.this, R.layout.submitanswer_button, null);
            TextView title = (TextView) convertview.findViewById(R.id.itemcount);
            title.setText(String.valueOf(position + 1));

            // Fill-in and "zhuguan" questions are not graded here and always get the bg1
            // background.
            if (parselist.get(position).getQuestionTypeId().equals("tiankong") || parselist.get(position).getQuestionTypeId().equals("zhuguan")) {
                title.setBackgroundResource(R.mipmap.bg1);
            } else {
                // Right only if the answer is non-empty, the number of comma-separated ids equals
                // the number of options flagged "1", and no chosen id matches an option flagged
                // "0". Example: correct options {a, c}; "a,c" gives bg2, "a" gives red (1 ≠ 2),
                // and "a,b" with b flagged "0" gives red.
                boolean rightanswer = true;
                if (answerlist.get(position).getAnswer() == null || answerlist.get(position).getAnswer().equals("")) {
                    rightanswer = false;
                } else {
                    if (AnswerCount(position) != getAnswer(position).length) {
                        rightanswer = false;
                    } else {
                        for (int i = 0; i < getAnswer(position).length; i++) {
                            for (int j = 0; j < parselist.get(position).getOptionses().size(); j++) {
                                if (parselist.get(position).getOptionses().get(j).getItemsId().equals(getAnswer(position)[i])) {
                                    if (parselist.get(position).getOptionses().get(j).getIsCorrect().equals("0")) {
                                        rightanswer = false;
                                    }
                                }
                            }
                        }
                    }
                }

                if (rightanswer) {
                    title.setBackgroundResource(R.mipmap.bg2);
                } else {
                    title.setBackgroundResource(R.mipmap.answer_bg_red_03);
                }
            }

            return convertview;
        }
    }

    /**
     * 统计正确答案的个数
     */
    public static int AnswerCount(int count) {
        int answercount = 0;
        for (int j = 0; j < parselist.get(count).getOptionses().size(); j++) {
            if (parselist.get(count).getOptionses().get(j).getIsCorrect().equals("1")) {
                answercount++;

            }
        }
        return answercount;
    }

    /**
     * 获取答案
     */
    public static String[] getAnswer(int count) {
        return answerlist.get(count).getAnswer().split(",");
    }

    @Override
    protected void onDestroy() {
        // The cancel tag matches the one set on the request, so a reply that arrives after the
        // screen closes is not delivered. The static lists are cleared so the next paper does not
        // append to this one's data.
        MApplication.getHttpQueues().cancelAll("getFinishTestInfo");
        parselist.clear();
        answerlist.clear();
        itemlist.clear();
        super.onDestroy();
    }
}
