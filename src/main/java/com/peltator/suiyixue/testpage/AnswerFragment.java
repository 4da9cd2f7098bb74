/*
 * Fragment that shows the answer sheet grid for the answers given to its constructor and submits
 * the whole paper. Tapping a cell asks the host TestpageActivity to show that question again.
 * Submitting collects attachment paths from TestpageActivity.answerInfos. If there are any, it
 * zips them, uploads the archive with xUtils, rewrites each attachment URL to the server path it
 * gets back and then posts the answers with Volley; otherwise it posts at once. A successful post
 * opens TestPagerReport and finishes the host activity.
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.DiscussFilePathBean;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.intentnat.XUtilsUtils;
import com.peltator.suiyixue.utils.SPUtils;
import com.peltator.suiyixue.utils.zipUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerFragment extends Fragment implements View.OnClickListener {

    private GridView answergv;

    private ImageView submit;

    private TestAnswerInfo2[] answerInfos;
    private String uid;
    private SpinnerProgressDialoag sp;
    private View view;
    private String zipName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // The inflated view is kept in a field because initview looks up the submit button and the
       // grid inside it.
       view= View.inflate(getActivity(),R.layout.activity_submit,null);
        return view;
    }

    public AnswerFragment() {
    }

    /**
     * This array feeds the grid and is sent as Items; with the no-arg constructor it stays null,
     * and initdata then leaves the grid without an adapter.
     */
    public AnswerFragment(TestAnswerInfo2[] answerInfos) {
        this.answerInfos=answerInfos;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview must run first, because initdata sets the adapter and the click listener on
        // answergv, which initview looks up.
        initview();
        initdata();
    }

    private void initdata() {


        // uid is read from the "name" preference only in login mode; otherwise it stays null for
        // the UserId entry.
        if (MApplication.getInstance().isLogin()) {//判断是否是登陆模式


                uid = (String) SPUtils.get(getActivity(), "name", "");

        }
        sp = new SpinnerProgressDialoag(getActivity());


        if (answerInfos != null && answerInfos.length != 0) {
            answergv.setAdapter(new GridViewAdapter());
            for(int i=0;i<answerInfos.length;i++){
                Log.e("","答案对象"+ answerInfos[i]);
            }
        }
        // The grid position is used directly as an index into TestpageActivity.testlist, so cell n
        // reopens question n, and the host's ll container is made visible again.
        answergv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TestpageActivity) getActivity()).initFragment(TestpageActivity.testlist.get(position).getQuestionTypeId(),TestpageActivity.testlist.get(position),position);
                ((TestpageActivity)getActivity()).ll.setVisibility(View.VISIBLE);
                //重新进入到答题界面，提交按钮可用
                ((TestpageActivity)getActivity()).submit.setEnabled(true);
            }
        });

    }

    private void initview() {
        submit = (ImageView) view.findViewById(R.id.submitpaper);
        answergv = (GridView) view.findViewById(R.id.answer_gv);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitpaper:
                submitanswertoserver();
                // The dialog is dismissed in the upload and submit callbacks.
                sp.show();
                break;

            default:
                break;
        }

    }

    /*
    *
    * 提交试卷
    * */
    private void submitanswertoserver() {


//        提取附件集合

        List<String> list=new ArrayList<>();
        String uploadHost = GlobalContants.POSTZIPFILE;
        // Attachments are read from the host's static answerInfos, not from this fragment's array,
        // and are collected in answer order, skipping answers that have none.
        if (TestpageActivity.answerInfos != null && TestpageActivity.answerInfos.length != 0) {

            for (int i = 0; i < TestpageActivity.answerInfos.length; i++) {
                if (TestpageActivity.answerInfos[i].getAttachments() == null || TestpageActivity.answerInfos[i].getAttachments().size() == 0)
                    continue;
                for (int j = 0; j < TestpageActivity.answerInfos[i].getAttachments().size(); j++) {

                    list.add(TestpageActivity.answerInfos[i].getAttachments().get(j).getUrl());
                    Log.e("","上传附件+++"+list.get(j));

                }


            }
        }
        /*
        * 压缩文件
        * */
        if(list.size()!=0){
            Log.e("","上传list"+list.size());
            // A millisecond timestamp names the archive so each submission gets a new name; the
            // same name later locates the file under GlobalContants.LOCALFILE for upload.
            zipName=System.currentTimeMillis()+".zip";
        zipUtils zipUtils = new zipUtils(list, zipName);
            Log.e("","压缩文件"+zipUtils.toString());
        zipUtils.zip();
        }else{
            Log.e("","没有附件信息直接上传答案");
            // With no attachments the answers go straight to submission, with nothing to upload.
            submitanswerarraytoserver();
            return;
        }


        /*
        * 上传压缩文件
        * */
        XUtilsUtils.ToUpFile(getActivity(), uploadHost, GlobalContants.LOCALFILE + zipName, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            // The server's reply is parsed as DiscussFilePathBean, and the spinner is dismissed
            // here before the answers are posted.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sp.dismiss();
                Log.e("-----","上传附件后返回地址"+responseInfo.result);
                DiscussFilePathBean bean = GsonUtil.GsonToBean(responseInfo.result.toString(), DiscussFilePathBean.class);
                if(bean.isSuccess()){
                    // This loop walks attachments in the same order and with the same skipping
                    // rule as the collection loop, so every uploaded file gets its URL rewritten.
                    for(int i=0;i<TestpageActivity.answerInfos.length;i++){
                        if(TestpageActivity.answerInfos[i].getAttachments()==null||TestpageActivity.answerInfos[i].getAttachments().size()==0)
                            continue;
                        for(int j=0;j<TestpageActivity.answerInfos[i].getAttachments().size();j++){
                            String url = TestpageActivity.answerInfos[i].getAttachments().get(j).getUrl();
                           // The file name is the text after the last "/": "/x/y/photo.jpg" gives
                           // "photo.jpg", which is then appended to bean.getFilepath() after a
                           // "/". A URL without "/" gives lastIndexOf -1, so the whole string is
                           // kept.
                           String fileName= url.substring(url.lastIndexOf("/")+1,url.length());

                            Log.e("-----","截取字符串"+fileName);
                            TestpageActivity.answerInfos[i].getAttachments().get(j).setUrl(bean.getFilepath()+"/"+fileName);
                            Log.e("-----","上传附件后返回拼接后地址" + TestpageActivity.answerInfos[i].getAttachments().get(j).getUrl());
                        }
                    }
                    submitanswerarraytoserver();

                }else{
                    sp.dismiss();
                    Toast.makeText(getActivity(),"上传失败",Toast.LENGTH_SHORT).show();
                    // A rejected upload ends the host activity without posting the answers.
                    getActivity().finish();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only dismisses the spinner, leaving the user on the sheet to
                // submit again.
                sp.dismiss();
            }
        });

    }

    private void submitanswerarraytoserver() {
        Map<String, Object> map = new HashMap<>();

        // The ExamID source depends on the "type" extra: "0" takes it from paperBean, "1" and "2"
        // take paperId, and any other value sends no ExamID.
        switch (getActivity().getIntent().getStringExtra("type")) {
            case "0":
                map.put("ExamID", ((TestpageActivity) getActivity()).paperBean.getExamld());
                break;
            case "1":
                map.put("ExamID", ((TestpageActivity) getActivity()).paperId);
                break;
            case "2":
                map.put("ExamID", ((TestpageActivity) getActivity()).paperId);
                break;
            default:
                break;
        }

        map.put("UserId", uid);
        // Items is this fragment's own array, while the logging loop below walks
        // TestpageActivity.answerInfos.
        map.put("Items", answerInfos);
        map.put("type", getActivity().getIntent().getStringExtra("type"));
        map.put("status", "end");
        for (int i = 0; i < TestpageActivity.answerInfos.length; i++) {
            Log.e("", "告诉我答案内容是否为空" + TestpageActivity.answerInfos[i].toString());
        }
        JSONObject params = null;
        try {
            // The map is turned into JSON text by Gson and parsed again, because JsonObjectRequest
            // takes a JSONObject body.
            params = new JSONObject(GsonUtil.GsonString(map));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.e("", "答案items内容是否为空" + params.toString());
        JsonObjectRequest posttestinfo = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostTestInfo
                , params
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // When success is true, the "result" string and the host's testlist go to
                    // TestPagerReport and the host finishes. When it is false, the raw reply and a
                    // failure toast are both shown and the spinner is dismissed.
                    if (jsonObject.getBoolean("success")) {
                        Intent intent = new Intent(getActivity(), TestPagerReport.class);
                        intent.putExtra("result", jsonObject.getString("result"));
                        intent.putExtra("testList", ((TestpageActivity) getActivity()).testlist);
                        Log.e("", "result" + jsonObject.getString("result"));
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.toString(), Toast.LENGTH_SHORT).show();
                        System.out.println(jsonObject.toString());
                        Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                        sp.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sp.dismiss();
                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets onDestroy cancel this request.
        posttestinfo.setTag("posttestinfo");
        MApplication.getHttpQueues().add(posttestinfo);
    }

    @Override
    public void onDestroy() {
        // Cancelling pending posts keeps their callbacks, which call getActivity(), from running
        // once the fragment is destroyed.
        MApplication.getHttpQueues().cancelAll("posttestinfo");
        super.onDestroy();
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
            View view=LinearLayout.inflate(getActivity(),R.layout.submitanswer_button,null);
            TextView itemcount = (TextView) view.findViewById(R.id.itemcount);
            itemcount.setText(String.valueOf(position+1));
            // Unlike AnswerActivity, a cell counts as answered if it has either answer entries or
            // attachments, so bg1 appears only when both are null or empty. Each call inflates a
            // fresh cell.
            if ((answerInfos[position].getAnswer()==null||answerInfos[position].getAnswer().size()==0)&&(answerInfos[position].getAttachments()==null||answerInfos[position].getAttachments().size()==0)) {
                itemcount.setBackgroundResource(R.mipmap.bg1);
            }else{
                itemcount.setBackgroundResource(R.mipmap.bg2);
            }
            return view;
        }

    }
}
