/*
 * Shows a login form and signs the user in against the login endpoint. The login button first
 * checks for a network connection, then reads and checks both fields, then POSTs the username and
 * password as JSON on the app's shared Volley queue. On a success flag, the response handler saves
 * the remember-password choice, the credentials and the profile fields from the parsed result
 * through SPUtils. It then either opens MainActivity or just finishes, depending on the
 * "activeLogin" extra and on MApplication.main. The back view and the system back key both return
 * to MainActivity with "isFirst" set to "no". The request is tagged "login" so that onDestroy can
 * cancel it.
 */
package com.peltator.suiyixue.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.LoginData;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private Button mbutlogin;
    private TextView mbutreg;
    private TextView mfindpwd;
    private EditText metname;
    private EditText metpwd;
    private String name;//用户名
    private String pwd;//密码
    private String result;
    /**
     * Holds the "activeLogin" intent extra read in onCreate. When it equals "activeLogin", a
     * successful login always launches MainActivity.
     */
    private String loginstatu;

    /**
     * Filled only on a successful response; resultdata is its result entity, and its fields are
     * copied into preferences.
     */
    private LoginData logindata;
    private LoginData.ResultEntity resultdata;
    /**
     * Mirrors the remember-password checkbox. It starts true in initview and is saved only after a
     * successful login.
     */
    private boolean isRemeberPwd;
    private TextView tv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; the success check tests for null before calling equals.
        loginstatu = getIntent().getStringExtra("activeLogin");
        setContentView(R.layout.activity_login);
        // Must run before any click is handled, because it assigns the view fields that readInput
        // and onClick use.
        initview();
    }

    private void readInput() {
        // Trimming means input of only spaces becomes empty and is then rejected by isInputFilled.
        name = metname.getText().toString().trim();
        pwd = metpwd.getText().toString().trim();
    }

    /**
     * 界面控件初始化
     */
    public void initview() {
        mbutreg = (TextView) findViewById(R.id.login_register);
        mfindpwd = (TextView) findViewById(R.id.findpwd_tv);
        mfindpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mfindpwd.getPaint().setAntiAlias(true);//抗锯齿
        mbutlogin = (Button) findViewById(R.id.login_loginbut);
        metname = (EditText) findViewById(R.id.username);
        metpwd = (EditText) findViewById(R.id.pwd);

        tv_back = (TextView) findViewById(R.id.tv_back);
        // All four clickable views share this activity as their listener; onClick tells them apart
        // by view id.
        tv_back.setOnClickListener(this);
        mbutreg.setOnClickListener(this);
        mbutlogin.setOnClickListener(this);
        mfindpwd.setOnClickListener(this);


        //是否记住密码
        CheckBox remeberPwd = (CheckBox) findViewById(R.id.cb_switch);

        // The checkbox and the flag are both set to true here so they agree before the user
        // touches the box.
        remeberPwd.setChecked(true);
        isRemeberPwd = true;
        remeberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRemeberPwd = isChecked;

            }
        });

    }

    /**
     * 按钮点击监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Goes back to MainActivity and finishes, so this login screen is not left on the
                // back stack.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("isFirst", "no");
                startActivity(intent);
                finish();
                break;
            case R.id.login_register:
                Intent goreg = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(goreg);
                break;
            case R.id.login_loginbut:
                // Order matters: the network check comes first, readInput must run before
                // isInputFilled because that method tests the fields it sets, and login runs only
                // when both checks pass.
                if (isNetworkConnected()) {
                    readInput();
                    if (isInputFilled()) {
                        login();
                    }
                } else {
                    Toast.makeText(LoginActivity.this,
                            "当前网络不可用，请稍候再试！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.findpwd_tv:
                // Unlike the register case, this finishes the login screen, so returning from
                // FindActivity does not come back here.
                Intent go = new Intent(LoginActivity.this, FindActivity.class);
                startActivity(go);
                finish();
                break;
            default:
                break;
        }

    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that case yields false.
        // A network that is still connecting counts as available.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    private boolean isInputFilled() {
        boolean valid = false;
        // Shows a toast and returns false when either trimmed value is empty; returns true only
        // when both are filled.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(LoginActivity.this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void login() {
        Map<String, String> map = new HashMap<>();
        map.put("uname", name);
        map.put("pwd", pwd);
        // Builds the request body as {"uname": name, "pwd": pwd}.
        JSONObject params = new JSONObject(map);
        Log.e("", "+++uname" + name);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalContants.LOGIN_URL,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "+++登录成功" + jsonObject.toString());
                try {
                    // A missing "success" key throws JSONException, which is caught below and only
                    // logged, so the user sees no message.
                    if (jsonObject.getBoolean("success")) {
                        SPUtils.put(LoginActivity.this, MApplication.remeberPwd, isRemeberPwd);
                        Log.e("", "默认记录密码" + isRemeberPwd);
                        SPUtils.put(LoginActivity.this, MApplication.name, name);
                        SPUtils.put(LoginActivity.this, MApplication.pwd, pwd);
                        // The whole response is parsed again with Gson to read the typed result
                        // fields.
                        logindata = GsonUtil.GsonToBean(jsonObject.toString(), LoginData.class);
                        resultdata = logindata.getResult();
                        Log.e("", "登录成功返回数据" + resultdata.toString());
                        SPUtils.put(LoginActivity.this, MApplication.touxiang, resultdata.getThumb());
                        SPUtils.put(LoginActivity.this, MApplication.nike, resultdata.getNikeName());
                        SPUtils.put(LoginActivity.this, MApplication.sex, resultdata.getSex());
                        SPUtils.put(LoginActivity.this, MApplication.bindphone, resultdata.getPhone());
                        SPUtils.put(LoginActivity.this, MApplication.roel, resultdata.getRole());
                        Log.e("", "登录成功返回数据+头像" + resultdata.getThumb() + "昵称" + resultdata.getNikeName() + "性别" + resultdata.getSex() + "绑定手机" + resultdata.getPhone());
                        Log.e("", "loginstatu" + loginstatu);


                        // && binds tighter than ||, so this reads as (extra equals "activeLogin")
                        // OR main is null OR main is finishing. For example, if the screen was
                        // opened without the extra while MApplication.main is alive, only the else
                        // branch runs and this screen finishes back onto the existing main screen.
                        if (loginstatu != null && loginstatu.equals("activeLogin") || MApplication.main == null || MApplication.main.isFinishing()) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("sroce", "login");
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // On a false success flag, the server's "info" text is shown.
                        Toast.makeText(LoginActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures show the VolleyError text.
                Toast.makeText(LoginActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // The tag lets onDestroy cancel this request with cancelAll("login").
        request.setTag("login");
        MApplication.getHttpQueues().add(request);
    }


    //系统返回键
    @Override
    public void onBackPressed() {
        // Behaves like the back view: MainActivity is started with "isFirst" = "no", and
        // super.onBackPressed then finishes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isFirst", "no");
        startActivity(intent);
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending login requests so their callbacks are not delivered after the activity
        // is gone.
        MApplication.getHttpQueues().cancelAll("login");
    }
}
