/*
 * Plays an audio file with a MediaPlayer, a seek bar, and current and total time labels. The
 * "score" extra picks the source: "1" is a path relative to SERVER, "3" is a full address, and "2"
 * looks the path up by id and type. Each route calls prepareAsync and, once the player is
 * prepared, sets the duration, starts playback and starts the 400 ms runnable. That runnable
 * messages the handler, which moves the seek bar and current time. Play/pause, completion, error
 * and onDestroy all stop that loop with removeCallbacks, and onDestroy also releases the player.
 */
package com.peltator.suiyixue.resouce;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.AudioData;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 *  音频播放界面
 */
public class AudioPlays extends AppCompatActivity implements View.OnClickListener{
    /**
     * title
     */
    private TextView titletv;
    /**
     * //[1]当前音频时间
     */
    private TextView currenttiem;
    /**
     * //[2]音频总时长
     */
    private TextView counttime;
    /**
     * 关闭
     */
    private Button offBtn;
    /**
     * 播放暂停按钮
     */
    private ImageView switchimg;
    /**
     *  //标志  是否暂停
     */
    private boolean isPaused = false;
    /**
     * //进度条
     */
    private SeekBar seekBar;
    /**
     * //判断进度条拖动
     */
    private boolean isChanging = false;
    /**
     * One player per screen, created in initdata and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * //播放音频的地址
     */
    private String url;
    /**
     * 定时更新进度条与当前时间
     */
    private Handler handler;
    /**
     * Mode selector: "1" is a relative path, "2" is a lookup by id and type, "3" is a full
     * address.
     */
    private String score;
    private String ID;
    private String type;

    /**
     * Kept from the lookup reply in getdatafromserver.
     */
    private AudioData.ResultEntity result;
    private AudioData audiodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplays);
        // Views are bound before initdata, because initdata attaches listeners to seekBar and the
        // prepared callbacks update the labels.
        initview();
        initdata();
    }

    private void initdata() {
        // Created before the switch so every mode and every listener below works on the same
        // instance.
        mediaPlayer = new MediaPlayer();
        score = getIntent().getStringExtra("score");
        // The "score" extra must be present, because a null String in the switch throws
        // NullPointerException.
        switch (score) {
            case "1":
            url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
                // With a null or empty url no data source is set and the player is never prepared,
                // but the handler and listeners below are still installed.
                if (url != null && !url.equals("")) {
                    try {
                        // The relative path is escaped with Uri.encode before SERVER is prepended.
                        mediaPlayer.setDataSource(GlobalContants.SERVER+Uri.encode(url));
                        // prepareAsync returns at once; onPrepared runs later, after the handler
                        // below has been assigned.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    titletv.setText(title);
                    //当准备完成  音频信息
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            //[1]
                            counttime.setText(getMusicTimeStr());
                            // The maximum is the duration in milliseconds, so progress values and
                            // seekTo share the same unit.
                            seekBar.setMax(mediaPlayer.getDuration());

                            switchimg.setImageResource(R.mipmap.play_on);
                            mediaPlayer.start();

                            // A zero delay runs the first tick at once; the runnable then repeats
                            // itself.
                            handler.postDelayed(runnable, 0);
                        }
                    });
                    Log.e("", "+++音乐地址+++" + GlobalContants.SERVER + url);
                } else {
                    // 没有音频地址时不准备播放，其余照常初始化
                    break;
                }

                break;
            case "2":
                ID = getIntent().getStringExtra("id");
                type = getIntent().getStringExtra("type");

                getdatafromserver();
                break;

            case "3":
                url= getIntent().getStringExtra("url");
                try {
                    // Mode 3 uses the extra as the full address, with no prefix and no encoding.
                    mediaPlayer.setDataSource(url);
                    Log.e("", url);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //[1]
                        counttime.setText(getMusicTimeStr());
                        seekBar.setMax(mediaPlayer.getDuration());

                        switchimg.setImageResource(R.mipmap.play_on);
                        mediaPlayer.start();

                        handler.postDelayed(runnable, 0);
                    }
                });
                break;
        }
        // Created after the switch; the prepared callbacks that use it fire only after
        // asynchronous preparation.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Log.e("","+++++seekbar"+seekBar);
                // The null check matters because onDestroy sets seekBar to null while a message
                // may still be queued.
                if(seekBar != null) {
                    //[1]
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    //[2]
                    currenttiem.setText(getCurrentTime());
                }
            }
        };


        // On any playback error the button, bar and ticker are reset and the screen closes;
        // returning false makes MediaPlayer also call the completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switchimg.setImageResource(R.mipmap.play_off);	//[6]
                seekBar.setProgress(0);							//[3]进度条归零
                handler.removeCallbacks(runnable);							//	停止更新
                finish();
                return false;
            }
        });
        /**
         *  当播放放结束
         */
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                switchimg.setImageResource(R.mipmap.play_off);	//[6]
                seekBar.setProgress(0);							//[3]进度条归零
                handler.removeCallbacks(runnable);							//	停止更新
            }
        });
        /**
         * 拖动条的设置
         */
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the thumb is released, using the bar's millisecond
                // value.
                mediaPlayer.seekTo(seekBar.getProgress());
                isChanging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs on the handler's own setProgress calls, not just on user drags.
                isChanging = true;
            }
        });
    }

    private void initview() {
        titletv=(TextView)findViewById(R.id.audio_title);
        currenttiem=(TextView)findViewById(R.id.currentime);
        counttime=(TextView)findViewById(R.id.count_time);
        //关闭后
        offBtn=(Button)findViewById(R.id.off);
        offBtn.setOnClickListener(this);

        //播放
        switchimg=(ImageView) findViewById(R.id.isplay);
        switchimg.setOnClickListener(this);

        seekBar=(SeekBar)findViewById(R.id.progress);
    }

    /**
     * 关闭页面与播放/暂停的点击处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.off:
                finish();

                break;
            case R.id.isplay:
                // Toggles on the player's real state, keeping the icon and the update loop in step
                // with playback.
                if(mediaPlayer.isPlaying()){
                    switchimg.setImageResource(R.mipmap.play_off);
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);		//停止更新
                }else{
                    switchimg.setImageResource(R.mipmap.play_on);
                    mediaPlayer.start();
                    handler.postDelayed(runnable, 0);		//开始更新
                }
                break;
        }

    }
    /**
     * 设置时间及其百分比进度
     */

    Runnable runnable=new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            // Reposts itself every 400 ms until removeCallbacks breaks the chain.
            handler.postDelayed(this, 400);		//每0.4秒更新一次
        }
    };


    //获取分钟
    public String getMusicTimeStr(){
        // Whole seconds split into minutes and seconds with no zero padding: 185000 ms gives 185 s
        // and "3:5".
        int musicTime=mediaPlayer.getDuration()/1000;
        return musicTime/60+":"+musicTime%60;
    }
    public int getMusicTimeInt(){
        return mediaPlayer.getDuration()/1000;
    }
    public String getCurrentTime(){
        // Same formatting as the total time: 61500 ms gives 61 s and "1:1".
        int currentTime =mediaPlayer.getCurrentPosition() / 1000;
        return currentTime / 60 + ":" + currentTime % 60;
    }

    /**
     * 扫码播放
     */
    public void getdatafromserver() {
        // This local url hides the field of the same name; the field is not set in this mode.
        final String url = GlobalContants.GetTypeRes + "?type=" + type + "&id=" + ID;
        Log.e("", "+++++音频地址++++++++++" + url);
        JsonObjectRequest audio = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        audiodata = GsonUtil.GsonToBean(jsonObject.toString(), AudioData.class);
                        result = audiodata.getResult();

                        // The looked-up path is escaped and prefixed the same way as in mode 1;
                        // setDataSource's IOException is caught by the broad catch below.
                        mediaPlayer.setDataSource(GlobalContants.SERVER + Uri.encode(result.getUrl()));
                        Log.e("","+++++扫码播放音频地址io异常++++++++++"+GlobalContants.SERVER+Uri.encode(result.getUrl()));
                        mediaPlayer.prepareAsync();

                        // Same start-up sequence as the other modes: show the duration, set the
                        // bar's maximum, start playback, start ticking.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                counttime.setText(getMusicTimeStr());
                                seekBar.setMax(mediaPlayer.getDuration());

                                switchimg.setImageResource(R.mipmap.play_on);
                                mediaPlayer.start();

                                handler.postDelayed(runnable, 0);
                            }
                        });
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // The tag pairs with cancelAll("audio") in onDestroy.
        audio.setTag("audio");
        MApplication.getHttpQueues().add(audio);
    }
    @Override
    protected void onDestroy() {
        // stop is only called while playing; release then frees the player, so nothing may use it
        // afterwards.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer=null;
        Log.e("","mediaplays"+mediaPlayer);
        // Stops the ticker so it no longer reads the released player; the null check covers a
        // handler that was never created.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        seekBar=null;
        Log.e("","ondestroyseekbar"+seekBar);
        MApplication.getHttpQueues().cancelAll("audio");
        super.onDestroy();
    }
}
