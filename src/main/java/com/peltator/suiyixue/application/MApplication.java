/*
 * Holds app-wide state. onCreate stores the instance, creates one Volley request queue,
 * initializes xUtils, and installs this object as the crash handler of the thread running
 * onCreate. The static string fields are key names under which user details are saved through
 * SPUtils. isLogin reads two of those keys and logOff removes all eight. getInstance and
 * getHttpQueues return null until onCreate has run.
 */
package com.peltator.suiyixue.application;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.Map;

import org.xutils.x;

public class MApplication extends Application implements Thread.UncaughtExceptionHandler{
    public static Map<String, Long> map;
    private static MApplication mApplication;
    public static MainActivity main;
    /**
     * Each of these strings is a storage key, not a stored value. isLogin reads name and pwd;
     * logOff removes every one.
     */
    public static String name = "name";
    public static String pwd = "pwd";
    public static String touxiang = "touxiang";
    public static String sex = "sex";
    public static String nike = "nike";
    public static String bindphone = "bindphone";
    public static String roel = "roel";
    public static String remeberPwd = "remeberPwd";

    private static RequestQueue queues;

    @Override
    public void onCreate() {
        // Assigned before anything else so that getInstance returns this object during the rest of
        // onCreate.
        mApplication = this;
        super.onCreate();
        queues = Volley.newRequestQueue(getApplicationContext());
        //xutils框架的初始化
        x.Ext.init(this);
        x.Ext.setDebug(true);
        Thread mainThread = Thread.currentThread();
        // Only the thread that runs onCreate gets this handler. Other threads keep their default
        // handling.
        mainThread.setUncaughtExceptionHandler( this );
    }

    public static synchronized MApplication getInstance() {
        return mApplication;
    }
    public static RequestQueue getHttpQueues() {
        return queues;
    }

    /**
     * 用户是否登录
     */
    public boolean isLogin(){
        String userName = (String)SPUtils.get(this, name, "");
        String passWord = (String)SPUtils.get(this,pwd,"");

        // Returns true only when both stored values are non-empty. A missing key yields the ""
        // default, so a saved name without a password counts as logged out.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)){
            return true;
        }
        return false;
    }
    /**
     * 注销登录
     */
    public void logOff(){
        SPUtils.remove(this, name);
        SPUtils.remove(this, pwd);
        SPUtils.remove(this, touxiang);
        SPUtils.remove(this, sex);
        SPUtils.remove(this, nike);
        SPUtils.remove(this, bindphone);
        SPUtils.remove(this, roel);
        SPUtils.remove(this, remeberPwd);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ex.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kill the process after printing the crash
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
