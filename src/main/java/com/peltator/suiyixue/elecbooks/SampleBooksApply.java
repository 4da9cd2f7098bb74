/*
 * Lets a user request a sample copy of a book by filling a form that is posted as JSON, with
 * school names suggested while typing. initdata prefills the book id from the intent and the phone
 * field from the bound phone stored through SPUtils. Submitting reads all fields, checks them in a
 * fixed order and only then calls submitdatatoserver. The school field's watcher queries a keyword
 * endpoint on each change and shows a SchoolPopWindow dropdown. Choosing an item writes it back
 * into the field, and the getSchoolData flag keeps that write from starting another query.
 * onDestroy cancels both request tags and dismisses any open dropdown.
 */
package com.peltator.suiyixue.elecbooks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.PopWindow.SchoolPopWindow;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.SchoolData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 样书申请
 * 请求所需数据：上级页面传过来的图书ID；SPUtils中保存的绑定手机号
 * */
public class SampleBooksApply extends AppCompatActivity {

    private EditText samplebooks_name,samplebooks_phone,samplebooks_school,samplebooks_booksid,samplebooks_address,
                     samplebooks_reason;
    /**
     * uid keeps the stored bind phone and is sent as the user id, while phone_str is whatever the
     * phone field holds at submit time.
     */
    private String name_str,phone_str,school_str,booksid_str,address_str,reason_str,ID,uid;
    private Button submit;
    private SpinnerProgressDialoag uploderdialog;
    /**
     * True means the next school text change triggers a lookup; false skips exactly one change and
     * resets to true.
     */
    private boolean getSchoolData=true;
    private ArrayList<String> schoolList=new ArrayList<String>();
    /**
     * Kept so a newer dropdown or onDestroy can dismiss the one currently shown.
     */
    private SchoolPopWindow schoolPop;//当前显示的学校列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samplebookapply);
        // Must follow initview, because initdata writes into views that initview looks up.
        initview();
        initdata();
    }

    private void initdata() {
        ID = getIntent().getStringExtra("id");
        // The default is a single space, so with nothing stored uid trims to empty and submitting
        // sends the user to login.
        uid=(String) SPUtils.get(SampleBooksApply.this,MApplication.bindphone," ");

        samplebooks_booksid.setText(ID);
        // The field is only prefilled; editing it changes phone_str but not uid.
        samplebooks_phone.setText(uid);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the *_str fields that every check below reads, so it must come first.
                getedittextdata();

                // Checks stop at the first failure: with login present and a book id but an empty
                // name, only "请输入姓名" is shown and nothing is sent.
                if(uid==null||uid.trim().length()==0||"-1".equals(uid)){
                    Toast.makeText(SampleBooksApply.this,"请登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SampleBooksApply.this,LoginActivity.class));
                }else if(ID==null || ID.length()==0){
                    // 没有图书ID时不提交
                }else if(name_str==null || name_str.length()==0){
                    Toast.makeText(SampleBooksApply.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                }else if(school_str.isEmpty()){
                    Toast.makeText(SampleBooksApply.this,"请输入学校",Toast.LENGTH_SHORT).show();
                }else if(address_str.isEmpty()){
                    Toast.makeText(SampleBooksApply.this,"请输入地址",Toast.LENGTH_SHORT).show();
                }else if(reason_str.isEmpty()){
                    Toast.makeText(SampleBooksApply.this,"请输入申请原因",Toast.LENGTH_SHORT).show();
                }else{
                    submitdatatoserver();
                }

            }
        });
    }

    /**
     * 获取请求所需的数据，转换成postjsonobject上传
     * */
    private void submitdatatoserver(){
        // A new dialog is created for each submission and dismissed in both callbacks.
        uploderdialog=new SpinnerProgressDialoag(SampleBooksApply.this);
        uploderdialog.show();
        Map<String,String> map=new HashMap<String,String>();
        map.put("uid",uid);
        map.put("name",name_str);
        map.put("phone",phone_str);
        map.put("school",school_str);
        map.put("address",address_str);
        map.put("reson",reason_str);
        map.put("bookID",ID);
        JSONObject jsonBody=new JSONObject(map);
        JsonObjectRequest samplebookapply = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostApplyBook, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                uploderdialog.dismiss();
                try {
                    // Either way the server's info text is shown and the screen closes; only a
                    // JSONException leaves it open.
                    if(jsonObject.getBoolean("success")){
                        Toast.makeText(SampleBooksApply.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                        SampleBooksApply.this.finish();
                    }else{
                        Toast.makeText(SampleBooksApply.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                        SampleBooksApply.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
               uploderdialog.dismiss();
               // On a network or server error the screen stays open with the form intact, so the
               // user can submit again.
               Toast.makeText(SampleBooksApply.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        samplebookapply.setTag("samplebookapply");
        MApplication.getHttpQueues().add(samplebookapply);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tags match those set on the submit and school-lookup requests.
        MApplication.getHttpQueues().cancelAll("samplebookapply");
        MApplication.getHttpQueues().cancelAll("GetUniversityByKeywords");
        // Dismissing here keeps a dropdown anchored to the field from outliving the activity.
        if(schoolPop!=null) schoolPop.dismiss();
    }

    private void initview() {
        samplebooks_name=(EditText)findViewById(R.id.sample_name);
        samplebooks_phone=(EditText)findViewById(R.id.sample_phone);
        samplebooks_school=(EditText)findViewById(R.id.sample_school);
        samplebooks_booksid=(EditText)findViewById(R.id.sample_id);
        samplebooks_address=(EditText)findViewById(R.id.sample_address);
        samplebooks_reason=(EditText)findViewById(R.id.sample_reason);
        submit=(Button)findViewById(R.id.samplebookapply_submit);

        /**
         * 输入学校名称时查询学校列表
         * */
        samplebooks_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*
                 * 选中学校后setText会再次触发查询，所以这里用一个标识跳过这一次查询
                 * */
                if(!getSchoolData){
                    getSchoolData=true;
                }else{
                    // Every edit queues a new lookup; each successful response replaces whatever
                    // dropdown is showing.
                    getSchoolList(samplebooks_school.getText().toString().trim());
                }
            }
        });

    }

    /**
     * 获取输入文本内容
     * */
    public void getedittextdata(){
        name_str=samplebooks_name.getText().toString().trim();
        phone_str=samplebooks_phone.getText().toString().trim();
        school_str=samplebooks_school.getText().toString().trim();
        booksid_str=samplebooks_booksid.getText().toString().trim();
        address_str=samplebooks_address.getText().toString().trim();
        reason_str=samplebooks_reason.getText().toString().trim();

    }
    /**
     * 获取学校的列表
     * */
    private void getSchoolList(String str){

        // The keyword text is percent-encoded with Uri.encode before being appended.
        String submiturl=GlobalContants.GETUNIVERSITYBYKEYWORDS + "?keywords="+ Uri.encode(str,"utf-8");
        JsonObjectRequest samplebookapply = new JsonObjectRequest(Request.Method.GET, submiturl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(jsonObject.getBoolean("success")){
                        SchoolData schoolData=GsonUtil.GsonToBean(jsonObject.toString(),SchoolData.class);
                        // The same list object is shared with the dropdown and read on item click,
                        // so it holds only the latest results.
                        schoolList.clear();
                        for(int i=0;i<schoolData.getResult().size();i++){
                            schoolList.add(schoolData.getResult().get(i).getTitle());
                        }

                        // Closes the previous dropdown so only one list is anchored to the field.
                        if(schoolPop!=null) schoolPop.dismiss();//先关掉上一次的列表
                        SchoolPopWindow popWindow=new SchoolPopWindow(SampleBooksApply.this,schoolList);
                        schoolPop=popWindow;
                        // Matches the dropdown width to the school field it hangs under.
                        popWindow.setWidth(samplebooks_school.getWidth());// 设置宽度
                        popWindow.showAsDropDown(samplebooks_school);
                        popWindow.listView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        popWindow.dismiss();
                                        // Set before setText, whose text change runs the watcher
                                        // synchronously and consumes the flag.
                                        getSchoolData=false;
                                        samplebooks_school.setText(schoolList.get(position));
                                    }
                                });


                    }
                } catch (Exception exception) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Lets onDestroy cancel lookups still in flight.
        samplebookapply.setTag("GetUniversityByKeywords");
        MApplication.getHttpQueues().add(samplebookapply);
    }
}
