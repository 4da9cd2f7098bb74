/*
 * Runs one test: it fetches the paper named by the intent's paperId and type, flattens its
 * question list, and shows one question at a time in the fl frame through a fragment chosen by the
 * question's type id. Answers live in the static answerInfos array, one TestAnswerInfo2 per entry
 * of the static testlist in the same order, read and written by index through submitAnswer,
 * getAnswer, submitAttAnswer and getAttAnswer. The up and next buttons move the shared index count
 * and rebuild the fragment; submit or commit swaps in an AnswerFragment over the whole array. Once
 * the paper response has been handled, a start record is posted to the server.
 */
package com.peltator.suiyixue.testpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.Attachments;
import com.peltator.suiyixue.bean.ComplexTestBean;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.bean.paperBean;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试界面显示
 */

public class TestpageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it is shared across instances and outlives the activity until onDestroy clears
     * it. requestData replaces it with the paper's item list, and count and answerInfos both index
     * into its order after flattening.
     */
    public static ArrayList<TestBean> testlist = new ArrayList<>();
    private Button up, next, btn_commit;
    private FrameLayout fl;
    /**
     * Index into testlist of the question on screen. Starts at 0, the up and next handlers keep it
     * between 0 and testlist.size()-1, and initFragment overwrites it with its count argument.
     */
    private int count = 0;
    public String paperId;
    /**
     * Replaced by the parsed result on success; submitanswerarraytoserver reads its exam id when
     * type is "0".
     */
    public paperBean paperBean = new paperBean();
    /**
     * Static answer slots, one per testlist entry, built anew on each successful load; until then
     * it is null, so the answer accessors below need the paper to have arrived first.
     */
    public static TestAnswerInfo2[] answerInfos;
    private SpinnerProgressDialoag sp;
    public TextView submit;
    private String uid;
    public LinearLayout ll;
    /**
     * Intent extra sent both as a query parameter of the paper request and in the start record,
     * where it also decides which id goes into ExamID.
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_testpage);
        initview();
        initdata();
        // The request is queued before the spinner exists; Volley delivers the response on the
        // main thread after onCreate returns, by which time sp is set for onResponse to dismiss.
        requestData();
        sp = new SpinnerProgressDialoag(this);
        sp.show();
    }

    /**
     * uid is only filled when the application reports a logged-in user; otherwise it stays null
     * and is posted that way in the start record.
     */
    private void initdata() {
        up.setOnClickListener(this);
        next.setOnClickListener(this);
        submit.setOnClickListener(this);
        Log.e("", "判断是否登录" + MApplication.getInstance().isLogin());
        if (MApplication.getInstance().isLogin()) {
            uid = (String) SPUtils.get(this, "name", "");
            Log.e("", "uid++++" + uid);
        }
    }

    private void initview() {
        fl = (FrameLayout) findViewById(R.id.fl);
        up = (Button) findViewById(R.id.up);
        next = (Button) findViewById(R.id.next);
        submit = (TextView) findViewById(R.id.submit);
        ll = (LinearLayout) findViewById(R.id.bottom_ll);
        // Read here because requestData, which builds the url from it, runs after initview.
        type = getIntent().getStringExtra("type");
        btn_commit = (Button) findViewById(R.id.commit);
        btn_commit.setOnClickListener(this);
    }

    /**
     * Returns the shared static list itself, so callers see the flattening and the clear in
     * onDestroy.
     */
    public List<TestBean> getList() {
        return testlist;
    }

    private void requestData() {
        paperId = getIntent().getStringExtra("paperId");
        // With paperId "12" and type "1" the url is GETTESTINFO followed by ?testID=12&type=1.
        String url = GlobalContants.GETTESTINFO + "?testID=" + paperId + "&type=" + type;
        Log.e("", "试卷url" + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed first so the spinner closes whether parsing succeeds, reports failure
                // or throws.
                sp.dismiss();
                try {
                    boolean success = jsonObject.getBoolean("success");
                    // When success is false nothing is shown and the list and answers stay as they
                    // were.
                    if (success) {
                        paperBean = GsonUtil.GsonToBean(jsonObject.getString("result"), paperBean.class);
                        testlist = paperBean.getItems();
                        for (int i = 0; i < testlist.size(); i++) {
                            // A danyuan item wraps a group: its contents are re-serialized and
                            // parsed as ComplexTestBean, the group is removed and its children are
                            // appended at the end, each carrying the group's attachment path and
                            // describe text. Example: [A, danyuan{B, C}, D] becomes [A, D, B, C];
                            // since the children are visited later, a nested danyuan among them is
                            // expanded too.
                            if (testlist.get(i).getQuestionTypeId().equals("danyuan")) {
                                Gson gson = new Gson();
                                String json = gson.toJson(testlist.get(i).getContents());
                                ComplexTestBean complexTestBean = GsonUtil.GsonToBean(json, ComplexTestBean.class);
                                testlist.remove(testlist.get(i));
                                for (int j = 0; j < complexTestBean.getItems().size(); j++) {
                                    TestBean comptestbean = complexTestBean.getItems().get(j);
                                    comptestbean.setAttachmentFilePath(complexTestBean.getAttachmentFilePath());
                                    comptestbean.setDescribe(complexTestBean.getDescribe());
                                    testlist.add(comptestbean);
                                }
                                // the next item has moved into index i
                                i--;
                            }
                        }

                        // Built only after flattening so its length and order match the final
                        // testlist. Each slot gets an empty answer list, the item's type id and
                        // the resId read from its contents parsed as SimpleTestBean; only tiankong
                        // and zhuguan slots also get an empty attachment list.
                        answerInfos = new TestAnswerInfo2[testlist.size()];
                        Gson gson = new Gson();
                        for (int i = 0; i < testlist.size(); i++) {
                            String json = gson.toJson(testlist.get(i).getContents());
                            SimpleTestBean testBean = GsonUtil.GsonToBean(json, SimpleTestBean.class);
                            TestAnswerInfo2 info = new TestAnswerInfo2();
                            List<String> answerItem = new ArrayList<>();
                            info.setAnswer(answerItem);
                            info.setQuestionTypeId(testlist.get(i).getQuestionTypeId());
                            info.setResId(testBean.getResId());
                            if (testlist.get(i).getQuestionTypeId().equals("tiankong") || testlist.get(i).getQuestionTypeId().equals("zhuguan")) {
                                ArrayList<Attachments> answeratt = new ArrayList<>();
                                info.setAttachments(answeratt);
                            }
                            answerInfos[i] = info;
                        }

                        // count is still 0 on the first load, so the first question is shown; an
                        // empty paper ends the activity.
                        if (testlist.size() != 0) {
                            String QuestionTypeId = testlist.get(count).getQuestionTypeId();
                            // A type id outside these five cases leaves the frame empty.
                            switch (QuestionTypeId) {
                                case "danxuan":
                                    initFragment("danxuan", testlist.get(count), count);
                                    break;
                                case "duoxuan":
                                    initFragment("duoxuan", testlist.get(count), count);
                                    break;
                                case "panduan":
                                    initFragment("panduan", testlist.get(count), count);
                                    break;
                                case "tiankong":
                                    initFragment("tiankong", testlist.get(count), count);
                                    break;
                                case "zhuguan":
                                    initFragment("zhuguan", testlist.get(count), count);
                                    break;
                            }
                        } else {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any response, whether success was true, false or parsing threw, so
                // the start record goes out even when no question was shown.
                submitanswerarraytoserver();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a request error only a toast shows; testlist and answerInfos are untouched
                // and no start record is sent.
                sp.dismiss();
                Toast.makeText(TestpageActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets onDestroy cancel the request if the activity goes away before it completes.
        request.setTag("getTestInfo");
        MApplication.getHttpQueues().add(request);
    }

    /**
     * Builds a new fragment for the tag and replaces what sits in fl: danxuan and panduan both use
     * SingleChoiceFragment, tiankong and zhuguan both use Fill_inFragment2, and submitanswer shows
     * AnswerFragment over answerInfos.
     */
    public void initFragment(String tag, TestBean testBean, int count) {
        // Stored so paging continues from the shown question; the submitanswer call passes 0,
        // which sends paging back to the first question.
        this.count = count;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (tag) {
            case "danxuan":
                SingleChoiceFragment singleChoiceFragment = new SingleChoiceFragment(testBean, count);
                if (singleChoiceFragment != null) {
                    transaction.replace(R.id.fl, singleChoiceFragment);
                } else {
                    transaction.add(R.id.fl, new SingleChoiceFragment(testBean, count), tag);
                }
                break;
            case "duoxuan":
                DoubleChoiceFragment2 doubleChoiceFragment2 = new DoubleChoiceFragment2(testBean, count);
                if (doubleChoiceFragment2 != null) {
                    transaction.replace(R.id.fl, doubleChoiceFragment2);
                } else {
                    transaction.add(R.id.fl, new DoubleChoiceFragment2(testBean, count), tag);
                }
                break;
            case "panduan":
                SingleChoiceFragment singleChoiceFragmentpanduan = new SingleChoiceFragment(testBean, count);
                if (singleChoiceFragmentpanduan != null) {
                    transaction.replace(R.id.fl, singleChoiceFragmentpanduan);
                } else {
                    transaction.add(R.id.fl, new SingleChoiceFragment(testBean, count), tag);
                }
                break;
            case "tiankong":
                Fill_inFragment2 fill_inFragment2 = new Fill_inFragment2(testBean, count);
                if (fill_inFragment2 != null) {
                    transaction.replace(R.id.fl, fill_inFragment2);
                } else {
                    transaction.add(R.id.fl, new Fill_inFragment2(testBean, count), tag);
                }
                break;
            case "zhuguan":
                Fill_inFragment2 fill_inFragment2zhuguan = new Fill_inFragment2(testBean, count);
                if (fill_inFragment2zhuguan != null) {
                    transaction.replace(R.id.fl, fill_inFragment2zhuguan);
                } else {
                    transaction.add(R.id.fl, new Fill_inFragment2(testBean, count), tag);
                }
                break;

            case "submitanswer":
                AnswerFragment answerFragment = new AnswerFragment(answerInfos);
                if (answerFragment != null) {
                    transaction.replace(R.id.fl, answerFragment);
                } else {
                    transaction.add(R.id.fl, new AnswerFragment(answerInfos), tag);
                }
                break;
        }
        transaction.commit();
        // Example: with 5 questions the commit button appears only when count is 4; for
        // submitanswer count is 0, so it is hidden unless the paper has one question.
        if (count == testlist.size() - 1) {
            btn_commit.setVisibility(View.VISIBLE);
        } else {
            btn_commit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Both request tags are cancelled so no callback runs against a finished activity, and the
        // shared static list is emptied.
        super.onDestroy();
        MApplication.getHttpQueues().cancelAll("posttestinfostart");
        MApplication.getHttpQueues().cancelAll("getTestInfo");
        testlist.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                // count is lowered before the lookup, so from index 2 this shows index 1; at index
                // 0 only a toast shows.
                if (count > 0) {
                    count--;
                    String QuestionTypeId = testlist.get(count).getQuestionTypeId();
                    // The type id is mapped to a number from 0 to 4 and then back to the same tag;
                    // an unknown id keeps -1 and shows nothing.
                    int choice = -1;
                    switch (QuestionTypeId) {
                        case "danxuan":
                            choice = 0;
                            break;
                        case "duoxuan":
                            choice = 1;
                            break;
                        case "panduan":
                            choice = 2;
                            break;
                        case "tiankong":
                            choice = 3;
                            break;
                        case "zhuguan":
                            choice = 4;
                            break;

                    }

                    switch (choice) {
                        case 0:
                            initFragment("danxuan", testlist.get(count), count);
                            break;
                        case 1:
                            initFragment("duoxuan", testlist.get(count), count);
                            break;
                        case 2:
                            initFragment("panduan", testlist.get(count), count);
                            break;
                        case 3:
                            initFragment("tiankong", testlist.get(count), count);
                            break;
                        case 4:
                            initFragment("zhuguan", testlist.get(count), count);
                            break;
                    }
                } else {
                    Toast.makeText(this, "当前为第一道题", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.next:
                // Stops at the last index; from index size-1 only a toast shows.
                if (count < testlist.size() - 1) {
                    count++;
                    String QuestionTypeId = testlist.get(count).getQuestionTypeId();
                    switch (QuestionTypeId) {
                        case "danxuan":
                            initFragment("danxuan", testlist.get(count), count);
                            break;
                        case "duoxuan":
                            initFragment("duoxuan", testlist.get(count), count);
                            break;
                        case "panduan":
                            initFragment("panduan", testlist.get(count), count);
                            break;
                        case "tiankong":
                            initFragment("tiankong", testlist.get(count), count);
                            break;
                        case "zhuguan":
                            initFragment("zhuguan", testlist.get(count), count);
                            break;
                    }
                } else {
                    Toast.makeText(this, "已经是最后一道题了", Toast.LENGTH_SHORT).show();
                }
                break;
            // Both the submit text and the commit button show the answer summary, hide the
            // bottom_ll bar and disable submit so it cannot be pressed again.
            case R.id.submit:
            case R.id.commit:
                initFragment("submitanswer", null, 0);
                ll.setVisibility(View.GONE);
                submit.setEnabled(false);
                break;
        }
    }

    /**
     * count is an index into testlist and must lie within answerInfos.
     */
    public void submitAnswer(int count, List<String> answerItem) {
        answerInfos[count].setAnswer(answerItem);
    }

    /**
     * Returns the slot's list, which starts as the empty list made at load time.
     */
    public List<String> getAnswer(int count) {
        return answerInfos[count].getAnswer();
    }

    public void submitAttAnswer(int count, ArrayList<Attachments> attanswerItem) {
        answerInfos[count].setAttachments(attanswerItem);
    }

    /**
     * Only tiankong and zhuguan slots start with an attachment list; for other types this returns
     * whatever TestAnswerInfo2 holds until submitAttAnswer sets one.
     */
    public ArrayList<Attachments> getAttAnswer(int count) {
        return answerInfos[count].getAttachments();
    }

    private void submitanswerarraytoserver() {
        Map<String, Object> map = new HashMap<String, Object>();
        // ExamID defaults to paperId; type "0" swaps in the exam id from the parsed paper, while
        // "1", "2" and any other type keep paperId.
        map.put("ExamID", paperId);
        switch (type) {
            case "0":
                map.put("ExamID", paperBean.getExamld());
                break;
            case "1":
                map.put("ExamID", paperId);
                break;
            case "2":
                map.put("ExamID", paperId);
                break;
        }
        map.put("UserId", uid);
        map.put("type", type);
        map.put("status", "start");
        Log.e("", "UserId" + uid + "examid" + paperBean.getExamld());
        JSONObject params = new JSONObject(map);
        Log.e("", "object" + params.toString());
        // Posts ExamID, UserId, type and status "start" as a JSON body; the reply is only logged
        // and an error shows a toast.
        JsonObjectRequest posttestinfostart = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostTestInfo, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "我开始考试啦啦啦");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(TestpageActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // Tagged so onDestroy can cancel it along with the paper request.
        posttestinfostart.setTag("posttestinfostart");
        MApplication.getHttpQueues().add(posttestinfostart);
    }

    @Override
    public void onBackPressed() {
        // count out of range, as with an empty list where size-1 is -1 and count is 0, lets the
        // default back run. Otherwise a dialog asks first: its positive button finishes the
        // activity and its negative button only closes the dialog.
        if (count < 0 || count > testlist.size() - 1) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("您还没有交卷，确认退出吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                    .setNegativeButton("继续答题",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }
    }
}
