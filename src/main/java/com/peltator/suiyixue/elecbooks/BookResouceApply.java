/*
 * Shows a form for applying for a book resource, with the book id taken from the launching intent.
 * When the user is logged in, the stored bound phone is loaded as the user id and as the phone
 * text. Each edit of the school field asks the server for matching universities and shows them in
 * a popup under the field. Choosing an entry fills the field and sets a flag, so the resulting
 * text change does not start another lookup. Submit reads all fields, checks login, book id and
 * name, then posts them as JSON. A successful reply opens a dialog that closes the activity when
 * dismissed.
 */
package com.peltator.suiyixue.elecbooks;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.PopWindow.SchoolPopWindow;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.SchoolData;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookResouceApply extends AppCompatActivity implements View.OnClickListener {
    private Button msubmit;
    /**
     * uid is only filled when logged in, and stays null otherwise, which sends the user to the
     * login screen on submit; ID is the book id from the intent.
     */
    private String uid, ID;
    private EditText name_et, phone_et, school_et, add_et, reason_et;
    private String name_str, phone_str, school_str, add_str, reason_str;
    private TextView resouceappletext;
    private ArrayList<String> schoolList = new ArrayList<String>() ;
    /** The school popup now shown, closed before the next one opens. */
    private SchoolPopWindow schoolPop;
    /**
     * True means the next school text change triggers a server lookup, and false means it is
     * skipped once.
     */
    private boolean getSchoolData = true ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookresouceapply);
        initview();
        initdata();
    }

    private void initdata() {
        // When the extra is absent, ID is null and the submit click then does nothing, since the
        // id check has no else branch.
        ID = getIntent().getStringExtra("id");
        if (MApplication.getInstance().isLogin()){
            // Falls back to "-1" when no bound phone is stored, and the same value is placed in
            // the phone field.
            uid = (String) SPUtils.get(BookResouceApply.this, MApplication.bindphone, "-1");
            phone_et.setText(uid);
        }

    }

    private void submitdataforserver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("name", name_str);
        map.put("phone", phone_str);
        map.put("school", school_str);
        map.put("address", add_str);
        map.put("reson", reason_str);
        map.put("bookID", ID);
        // Each map entry becomes a field of the POST body, under the key names the server request
        // uses.
        JSONObject params = new JSONObject(map);
        JsonObjectRequest applybook = new JsonObjectRequest(Request.Method.POST, GlobalContants.postApplyBookResources, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // optBoolean gives false when "success" is missing, so that case also shows
                    // info and closes the form. If "info" is missing, getString throws, the
                    // exception is caught, and the activity stays open.
                    if (jsonObject.optBoolean("success")) {
                        setSubmit_Dialog();
                    } else {
                        Toast.makeText(BookResouceApply.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BookResouceApply.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets onDestroy cancel this request if the activity goes away before the reply.
        applybook.setTag("applyaddbook");
        MApplication.getHttpQueues().add(applybook);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag drops pending replies whose callbacks would otherwise touch views or
        // show popups for a destroyed activity.
        MApplication.getHttpQueues().cancelAll("applyaddbook");
        MApplication.getHttpQueues().cancelAll("GetUniversityByKeywords");
        if (schoolPop != null) schoolPop.dismiss();
    }

    private void initview() {
        msubmit = (Button) findViewById(R.id.submit);
        msubmit.setOnClickListener(this);
        name_et = (EditText) findViewById(R.id.applybooks_name);
        phone_et = (EditText) findViewById(R.id.applybooks_phone);
        school_et = (EditText) findViewById(R.id.applybooks_school);
        add_et = (EditText) findViewById(R.id.applybooks_address);
        reason_et = (EditText) findViewById(R.id.applybooks_reason);
        resouceappletext = (TextView) findViewById(R.id.resouceappletext);
        resouceappletext.setText(Html.fromHtml("<u>" + "申请资源及流程介绍" + "</u>"));
        resouceappletext.setOnClickListener(this);

        school_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text set from the school list skips one lookup
                if (!getSchoolData){
                    getSchoolData = true ;
                }else {
                    // Each edit sends a new request without cancelling earlier ones, even for
                    // empty text, and each reply that arrives replaces the shown popup.
                    getSchoolList(school_et.getText().toString().trim());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交按钮
            case R.id.submit:
                // Fields are reread on every click, so the checks and the request use the text as
                // it is now.
                getedittextdata();
                // Checks run in order: login, then book id, then name. Phone, school, address and
                // reason are sent without any check.
                if (uid != null && uid.length() != 0&&uid != "-1") {
                    if (ID != null && ID.length() != 0) {
                        if (name_str != null && name_str.length() != 0) {
                            submitdataforserver();
                        } else {
                            Toast.makeText(BookResouceApply.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(BookResouceApply.this, "请登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BookResouceApply.this, LoginActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.resouceappletext:
                Intent intent = new Intent(BookResouceApply.this, ResouceAppleText.class);
                startActivity(intent);
                break;
        }
    }

    private void setSubmit_Dialog() {
        // The dialog has no buttons and only the inflated layout, so any dismissal, such as back
        // or an outside tap, finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.submit_dialog, null);

        dialog.setView(view, 0, 0, 0, 0);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    public void getedittextdata() {
        name_str = name_et.getText().toString().trim();
        phone_str = phone_et.getText().toString().trim();
        school_str = school_et.getText().toString().trim();
        add_str = add_et.getText().toString().trim();
        reason_str = reason_et.getText().toString().trim();
    }

    //获取学校列表

    private void getSchoolList(String string) {
        // The keyword is percent-encoded with Uri.encode and sent as the keywords query parameter.
        String url = GlobalContants.GETUNIVERSITYBYKEYWORDS +
                "?keywords=" +Uri.encode(string , "utf-8") ;


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws when "success" is absent, and the catch-all below
                            // ignores that case, as it also ignores parse errors and network
                            // errors, so no popup appears.
                            if (response.getBoolean("success")){
                                SchoolData schoolData = GsonUtil.GsonToBean(response.toString(),SchoolData.class) ;
                                // The list is cleared and refilled in place, and the same object
                                // is given to each popup, so the click handler's position indexes
                                // the latest results.
                                schoolList.clear();
                                for (int i = 0 ; i < schoolData.getResult().size() ; i++) {
                                    schoolList.add(schoolData.getResult().get(i).getTitle());
                                }
                                // Each successful response closes the last popup and opens a new
                                // one under the field, as wide as the field.
                                if (schoolPop != null) schoolPop.dismiss();
                                final SchoolPopWindow popWindow = new SchoolPopWindow(BookResouceApply.this , schoolList) ;
                                schoolPop = popWindow;
                                popWindow.setWidth(school_et.getWidth());
                                popWindow.showAsDropDown(school_et) ;
                                popWindow.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        popWindow.dismiss();
                                        // The flag is set before setText, so the afterTextChanged
                                        // that setText fires sees false, skips the lookup, and
                                        // resets the flag to true.
                                        getSchoolData = false ;
                                        school_et.setText(schoolList.get(position));
                                    }
                                });
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Tagged so onDestroy can cancel every outstanding school lookup at once.
        request.setTag("GetUniversityByKeywords");
        MApplication.getHttpQueues().add(request);

    }

}
