/*
 * Reads QR codes through a ZXingScannerView and opens a screen chosen by the code's payload. The
 * payload is the text after the first "=" and is kept in substr. Its first two characters pick the
 * target activity, and the rest is sent as "id". The camera runs between onResume and onPause, and
 * this activity handles each decoded result. For "B1" codes, postbookshistory reads the same
 * substr to record the book on the server when the user is logged in.
 */
package com.peltator.suiyixue.scancode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.Result;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.miniclass.ClassActivity;
import com.peltator.suiyixue.pdfreader.PDFActivity;
import com.peltator.suiyixue.photoBrowser.AcdSeeActivity;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.ResouceActivity;
import com.peltator.suiyixue.resouce.ResouceShowActivity;
import com.peltator.suiyixue.utils.SPUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class ScanCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    /**
     * handleResult sets this before postbookshistory reads it, so the history post uses the id of
     * the code just scanned.
     */
    private String substr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode);
        initview();
        }



    private void initview() {

        mScannerView = (ZXingScannerView) findViewById(R.id.zxing);
        // onResume sets the handler again before starting the camera, so it is in place on every
        // return to the screen.
        mScannerView.setResultHandler(this);   // 告诉处理者我们的结果

}

    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();// 打开相机
    }

    //退出相机时候的关闭活动
    public void onPause() {
        super.onPause();
        // Stops the camera whenever the screen leaves the foreground; onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String resultstr = result.getText();   // 获得二维码文字信息
        // Takes everything after the first "=", so "x?c=R1042" gives "R1042". Without "=", indexOf
        // returns -1, the start becomes 0, and the whole text is used.
        substr = resultstr.substring(resultstr.indexOf("=")+1,resultstr.length());
        Log.e("","+++++substr"+substr);
        // 太短的码没有类型前缀
        if (substr.length() < 2) {
            // A payload of length 0 or 1, such as "B" from "c=B", cannot hold a prefix, and
            // substring(0,2) below would throw. So the reminder opens here and scanning resumes at
            // once.
            startActivity(new Intent(this, ScanCodeRemind.class));
            mScannerView.resumeCameraPreview(this);
            return;
        }
         // Each branch compares the first two characters. For "B1205" the prefix is "B1" and the
         // id sent is "205".
         if (substr.substring(0,2).equals("B1")){
            Intent intent = new Intent(this, EleBookIntroActivity.class);
            intent.putExtra("id",substr.substring(2,substr.length()));
            startActivity(intent);
            finish();
             Log.e("","+++++substr+++++++++++++++++++++++++++++++======="+substr);
             // finish() does not end this method, so the history post is still queued.
             postbookshistory();//提交首页点读系统书历史记录

        }else if (substr.substring(0,2).equals("B2")){
             Intent intent = new Intent(this, ResouceActivity.class);
             intent.putExtra("id",substr.substring(2,substr.length()));
             // B2 and B3 both send type "0". Q2 opens ResouceShowActivity like B3, but with type
             // "1".
             intent.putExtra("type","0");
             startActivity(intent);
             finish();

         }else if (substr.substring(0,2).equals("B3")){
             Intent intent = new Intent(this, ResouceShowActivity.class);
             intent.putExtra("id",substr.substring(2,substr.length()));
             intent.putExtra("type","0");
             startActivity(intent);
             finish();

         }else if (substr.substring(0,2).equals("C1")){
             // Unlike most branches, this one does not call finish, so the scanner stays open
             // behind the detail screen and resumes its preview below.
             Intent intent = new Intent(this, MinicourseDatilActivity.class);
             intent.putExtra("id",substr.substring(2,substr.length()));
             startActivity(intent);

         }else if (substr.substring(0,2).equals("Q1")){//迷你课堂
            Intent intent = new Intent(this, ClassActivity.class);
            intent.putExtra("id",substr.substring(2,substr.length()));
             Log.e("","substr.substring(2,substr.length())"+substr.substring(2,substr.length()));
             startActivity(intent);
            finish();
             }else if (substr.substring(0,2).equals("Q2")){
             Intent intent = new Intent(this, ResouceShowActivity.class);
             intent.putExtra("id",substr.substring(2,substr.length()));
             intent.putExtra("type","1");
             startActivity(intent);
            finish();
         } else if (substr.substring(0,2).equals("R1")){//视频
             Intent intent = new Intent(this, MediaPlayActivity.class);
             // Media codes R1 to R4 send score "2" and the prefix itself as type. The opened
             // screen gets "R1" and the id, for example "042" for "R1042".
             intent.putExtra("score","2");
             intent.putExtra("type","R1");
             intent.putExtra("id",substr.substring(2,substr.length()));
             Log.e("","+++扫码++视频id+++++++++++++"+substr.substring(2,substr.length()));
             startActivity(intent);
             finish();
         } else if (substr.substring(0,2).equals("R4")){//文档
             Log.e("","+++扫码++文档id+++++++++++++"+substr);
             Intent intent = new Intent(this, PDFActivity.class);
             intent.putExtra("score","2");
             intent.putExtra("type","R4");
             intent.putExtra("id",substr.substring(2,substr.length()));
             Log.e("","+++扫码++文档id+++++++++++++"+substr.substring(2,substr.length()));
             startActivity(intent);
             finish();
         } else if (substr.substring(0,2).equals("R2")){//音频
             Log.e("","+++扫码++音频id+++++++++++++"+substr);
             Intent intent = new Intent(this, AudioPlays.class);
             intent.putExtra("score","2");
             intent.putExtra("type","R2");
             intent.putExtra("id",substr.substring(2,substr.length()));
             Log.e("","+++扫码++音频id+++++++++++++"+substr.substring(2,substr.length()));
             startActivity(intent);
             finish();
         } else if (substr.substring(0,2).equals("R3")){//图文
            Intent intent = new Intent(this, AcdSeeActivity.class);
             intent.putExtra("score","2");
            intent.putExtra("type","R3");
            intent.putExtra("id",substr.substring(2,substr.length()));
             startActivity(intent);
            finish();
        } else if (substr.substring(0,2).equals("R5")||
                substr.substring(0,2).equals("R6")||
                substr.substring(0,2).equals("R7")){
            // R5, R6 and R7 all open AcdSeeActivity with the matching prefix as type. Because
            // finish is not called, the scanner keeps running.
            Intent intent = new Intent(this, AcdSeeActivity.class);
            intent.putExtra("score","2");
            intent.putExtra("type",substr.substring(0,2));
            intent.putExtra("id",substr.substring(2,substr.length()));
            startActivity(intent);
        }else{
            // Any other two-character prefix, such as "X9", leads to the reminder screen while the
            // scanner keeps running.
            Intent intent = new Intent(this, ScanCodeRemind.class);
            startActivity(intent);
        }

        // ZXingScannerView delivers one result and then waits. This lets the next code be read
        // while the activity stays shown; a closing scanner must not read the same code again.
        if (!isFinishing()) mScannerView.resumeCameraPreview(this);


    }

    //首页 —点读系统书历史记录提交
    private void postbookshistory() {
        // Nothing is sent when no user is logged in.
        if (MApplication.getInstance().isLogin()){
            // The account comes from SPUtils under "name", defaulting to "".
            String uid = (String) (SPUtils.get(this, "name", ""));// 帐号
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("uid", uid);
            mParams.put("id", substr.substring(2,substr.length()));
            mParams.put("collectType", "1");
            // Built from the map, the JSON body holds uid, id and collectType "1" as strings.
            JSONObject jsonObject = new JSONObject(mParams);
            JsonObjectRequest bookshistory = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostScanBookQRHistory, jsonObject, new Response.Listener<org.json.JSONObject>() {
                @Override
                public void onResponse(org.json.JSONObject response) {


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // The tag lets requests in the queue be cancelled together by name. Both listeners
            // ignore the outcome.
            bookshistory.setTag("postBooksHistory");
            // Added to the queue returned by MApplication.getHttpQueues rather than to one owned
            // by this activity.
            MApplication.getHttpQueues().add(bookshistory);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
