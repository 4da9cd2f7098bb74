/*
 * Plays one video in a Vitamio VideoView and picks its source from the intent's "score" extra: a
 * relative server path, a path fetched from the server by type and id, or a full URL. onCreate
 * builds the view and controller, then reads the intent, then posts a play-history record for the
 * chosen id. Player callbacks close the activity on completion or error, and onDestroy cancels
 * both tagged Volley requests.
 */
package com.peltator.suiyixue.videoplay;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.VoideData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private VideoView videoView;
    private MediaController mc;
    private String minicourseaddress, uid, ID, videoName, type;

    private SpinnerProgressDialoag loaddialog;
    private VoideData voidedata;
    private VoideData.ResultEntity result;

    private String score;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_mediaplay);
        // initview must run first, because initdata calls setVideoPath and setFileName on the
        // objects it creates.
        initview();
        initdata();
        // This runs after initdata so that movieID carries the id read from the intent. It is sent
        // even when case "1" has just called finish for an empty url, since finish doesn't return
        // from onCreate. With score "3", ID stays null.
        Postplayhistory();

    }

    private void initdata() {
        loaddialog = new SpinnerProgressDialoag(this);

        //判断进入是为何
        score = getIntent().getStringExtra("score");

        switch (score) {
            case "1":
                minicourseaddress = getIntent().getStringExtra("url");
                ID = getIntent().getStringExtra("id");
                videoName = getIntent().getStringExtra("videoName");
                if (minicourseaddress != null && minicourseaddress.length() != 0) {
                    // The stored address is relative. It is percent-encoded with Uri.encode and
                    // appended to GlobalContants.SERVER.
                    videoView.setVideoPath(GlobalContants.SERVER + Uri.encode(minicourseaddress));
                    mc.setFileName(videoName);
                } else {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;
            case "2":
                ID = getIntent().getStringExtra("id");
                type = getIntent().getStringExtra("type");
                // The video path is set later, inside the response handler of getdatafromserver.
                getdatafromserver();
                break;
            case "3":
                String url = getIntent().getStringExtra("url");
                // Here the extra is used as a complete URL, with no server prefix and no encoding.
                videoView.setVideoPath(url);
                break;

        }


    }


    /**
     * 上传播放记录
     */
    private void Postplayhistory() {
        Map<String, String> paramsMap = new HashMap<>();
        // The user id is read through SPUtils under the key MApplication.name, with "" as the
        // default.
        paramsMap.put("uid", (String) SPUtils.get(this, MApplication.name, ""));
        paramsMap.put("movieID", ID);
        JSONObject params = new JSONObject(paramsMap);
        JsonObjectRequest postplayshistory = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostPlayHistory, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", " 视频播放页jsonObject" + jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        postplayshistory.setTag("postPlaysHistory");
        MApplication.getHttpQueues().add(postplayshistory);
    }


    private void initview() {
        videoView = (VideoView) findViewById(R.id.videoView);
        mc = new MediaController(this);
        // Shows the controller for 3000 ms, and the touch listener below shows it again for the
        // same time on each touch down.
        mc.show(3000);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mc.show(3000);
                        break;
                }
                // Returning true consumes every touch, so the VideoView's own touch handling
                // doesn't run.
                return true;
            }
        });
        videoView.setMediaController(mc);
        videoView.requestFocus();
        videoView.start();
        videoView.getHolder().setKeepScreenOn(true);//设置屏幕常亮
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        Toast.makeText(MediaPlayActivity.this, "播放完毕，即将退出.", Toast.LENGTH_SHORT).show();
        // finish is delayed on a separate thread, so the activity closes about 2000 ms after the
        // toast appears rather than at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(2000);
                MediaPlayActivity.this.finish();
            }
        }.start();

    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MediaPlayActivity.this.finish();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setPlaybackSpeed(1.0f);
    }

    /**
     * 请求数据
     */

    public void getdatafromserver() {

        // With type "2" and id "15", this is GetTypeRes + "?type=2&id=15". The values are appended
        // without encoding.
        String url = GlobalContants.GetTypeRes + "?type=" + type + "&id=" + ID;
        Log.e("", "+++++视频id++++++++++" + url);
        JsonObjectRequest videorequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // getBoolean throws JSONException when "success" is missing or not a boolean.
                    // The catch below then only logs it, and no video path is set.
                    boolean state = jsonObject.getBoolean("success");
                    if (state) {
                        // The whole response is parsed again into VoideData, and result.getUrl()
                        // supplies the relative path, which is encoded and prefixed as in case
                        // "1".
                        voidedata = GsonUtil.GsonToBean(jsonObject.toString(), VoideData.class);
                        result = voidedata.getResult();
                        videoView.setVideoPath(GlobalContants.SERVER + Uri.encode(result.getUrl()));
                    } else {
                        Toast.makeText(MediaPlayActivity.this, "资源未找到", Toast.LENGTH_SHORT).show();
                        MediaPlayActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error the message is shown, but the activity stays open
                // with no video.
                Toast.makeText(MediaPlayActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        videorequest.setTag("voide");
        MApplication.getHttpQueues().add(videorequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps Volley from delivering late responses to this destroyed
        // activity, such as a setVideoPath or a Toast.
        MApplication.getHttpQueues().cancelAll("voide");
        MApplication.getHttpQueues().cancelAll("postPlaysHistory");

    }
}
