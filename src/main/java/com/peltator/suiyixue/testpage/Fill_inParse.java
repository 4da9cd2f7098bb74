/*
 * Shows the analysis page for one fill-in or subjective question, picked from a serialized
 * question list by the "count" extra. onCreate reads the list and the learner's stored answer from
 * TestpageActivity.answerInfos, and turns the question contents into a MiddleTestBean. It then
 * calls initview to wire the views and initdata to fill them. When the question has an attachment
 * path, a MediaPlayer streams it from the server, and a Handler and Runnable pair refresh the seek
 * bar and time label every 400 ms. The up and next buttons release that player, open the parse
 * page that matches the neighbouring question's type, and finish this one.
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.Attachments;
import com.peltator.suiyixue.bean.MiddleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.RecordUtils;
import com.peltator.suiyixue.soundplays.SoundPlayer;
import com.peltator.suiyixue.utils.DisplayUtil;
import com.peltator.suiyixue.utils.ScreenUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fill_inParse extends AppCompatActivity implements View.OnClickListener {
    private TestBean testBean;
    private MiddleTestBean middleTestBean;
    /**
     * Filled from the static TestpageActivity.answerInfos array at index count, so that array must
     * already hold an entry for this question.
     */
    private TestAnswerInfo2 answerInfo;
    private WebView fill_in_webview,parseweb;
    private ArrayList<TestBean> testlist;
    private GradeViewAdapter adapter;
    private FrameLayout record_icon;
    private FrameLayout shipin_icon;
    private RecordUtils recordUtils;

    private GridView gv_pic;
    private TextView mtv_record;
    private SoundPlayer soundplayer;
    private int playID = -1;
    private LinearLayout ll_seekbar,ll_bottom;
    private ImageView kaiguan;
    private TextView tv_time, tv_count;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private TextView mytextanswer;
    private Handler handler;
    private TextView timetv;
    /**
     * Image attachment URLs relative to GlobalContants.SERVER; this list is the only data source
     * of GradeViewAdapter.
     */
    private List<String> path = new ArrayList<>();
    private String audio,video;
    /**
     * Zero-based index of the shown question in testlist.
     */
    private int count;
    private TextView  marks, title;
    private Button up, next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("","++++onCreate");
        super.onCreate(savedInstanceState);
        // With no "count" extra the default is 1, which selects the second question, not the
        // first.
        count=getIntent().getIntExtra("count",1);
        testlist= (ArrayList<TestBean>) getIntent().getSerializableExtra("testList");
        // Throws IndexOutOfBoundsException if count is outside the list.
        testBean=testlist.get(count);
        answerInfo= TestpageActivity.answerInfos[count];
        Gson gson=new Gson();
        // Serializes the contents object to JSON and parses it back, so whatever type getContents
        // returns becomes a typed MiddleTestBean.
        middleTestBean=GsonUtil.GsonToBean(gson.toJson(testBean.getContents()),MiddleTestBean.class);
        // The layout must be inflated before initview, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_fill_in_parse);
        initview();
        initdata();
    }

    private void initview() {
        fill_in_webview =
                (WebView) findViewById(R.id.fill_in_webview);
        gv_pic = (GridView)findViewById(R.id.fill_in_pic_gv);
        adapter=new GradeViewAdapter();
        record_icon = (FrameLayout) findViewById(R.id.luyin_fram);
        shipin_icon = (FrameLayout) findViewById(R.id.shipin_fram);
        record_icon.setOnClickListener(this);
        shipin_icon.setOnClickListener(this);
        mtv_record=(TextView)findViewById(R.id.tv_record);
        ll_bottom= (LinearLayout) findViewById(R.id.ll_buttom);
        ll_seekbar= (LinearLayout) findViewById(R.id.seekbar_ll);
        kaiguan= (ImageView) findViewById(R.id.kaiguan);
        kaiguan.setOnClickListener(this);
        tv_time= (TextView) findViewById(R.id.time);
        seekBar= (SeekBar) findViewById(R.id.seekbar);
        // Player controls start hidden; initdata shows them only when the question has an
        // attachment path.
        seekBar.setVisibility(View.GONE);
        kaiguan.setVisibility(View.GONE);
        tv_count= (TextView) findViewById(R.id.count);
        parseweb= (WebView) findViewById(R.id.webparse);
        mytextanswer= (TextView) findViewById(R.id.mytextanswer);
        timetv= (TextView) findViewById(R.id.time);
        marks= (TextView) findViewById(R.id.marks);
        title= (TextView) findViewById(R.id.title);
        up= (Button) findViewById(R.id.up);
        next= (Button) findViewById(R.id.next);
        up.setOnClickListener(this);
        next.setOnClickListener(this);
        //设置seekBar拖动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the handler's own setProgress calls, not only for user drags.
                isChanging = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar max is the duration in milliseconds, set in onPrepared, so progress
                // is passed to seekTo unchanged.
                mediaPlayer.seekTo(seekBar.getProgress());
                isChanging = false;
            }
        });

    }
    private void initdata() {
        // An empty or null attachment path means no player is built, and mediaPlayer and handler
        // stay null.
        if (testBean.getAttachmentFilePath()!=null&&!testBean.getAttachmentFilePath().equals("")) {
            seekBar.setVisibility(View.VISIBLE);
            kaiguan.setVisibility(View.VISIBLE);
            // Created during onCreate, so handleMessage runs on the UI thread; the seekBar null
            // check covers navigation and onDestroy, which clear seekBar while a message may still
            // be queued.
            handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Log.e("","+++++seekbar"+seekBar);
                    if(seekBar!=null){
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        timetv.setText(getCurrentTime()+"/"+getMusicTimeStr());
                }}
            };
            mediaPlayer=new MediaPlayer();
            try {
                mediaPlayer.setDataSource(GlobalContants.SERVER+testBean.getAttachmentFilePath());
                // Preparation is asynchronous; until onPrepared sets isPrepared, the play button
                // does nothing.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    // For a 95000 ms track this shows "0:00/1:35".
                    timetv.setText("0:00/"+getMusicTimeStr());
                    seekBar.setMax(mediaPlayer.getDuration());
                }
            });
        }
        marks.setText("分值："+middleTestBean.getStandScore());
        title.setText(middleTestBean.getTypesId());
        // Shown one-based, so count 0 in a list of 5 reads "1/5".
        tv_count.setText(count+1+"/"+testlist.size());
        fill_in_webview.loadData( fill_in(),"text/html; charset=UTF-8", null);
        parseweb.loadData(middleTestBean.getQuestionAnalysis(),"text/html; charset=UTF-8", null);
        // Reads the same answerInfos entry again, so this sees the array's current content.
        answerInfo = TestpageActivity.answerInfos[count];
        List<String> answer = answerInfo.getAnswer();
        ArrayList<Attachments> attachmentList = answerInfo.getAttachments();
        // Answer parts are joined with no separator, so ["3", "x"] shows as "3x".
        if (answer!=null&&answer.size()!=0){
            StringBuilder builder=new StringBuilder();
            for (int i = 0; i <answer.size(); i++) {
                builder.append(answer.get(i));
            }
            mytextanswer.setText(builder);
        }
        if (attachmentList!=null&&attachmentList.size()!=0){
            for (int i = 0; i < attachmentList.size(); i++) {
                // Types other than Audio, Video and Image are ignored; with several audio or video
                // entries, the last one wins.
                switch (attachmentList.get(i).getType()){
                    case "Audio":{
                        audio=attachmentList.get(i).getUrl();
                        Log.e("","获取audio"+audio);
                    break;}
                    case "Video":
                        video =attachmentList.get(i).getUrl();
                        break;
                    case "Image":{
                        path.add(attachmentList.get(i).getUrl());
                        break;}
                }
            }
        }
        for (int i = 0; i < path.size(); i++) {
            Log.e("","path.get(i)"+path.get(i));
        }
        // Set after path is filled, so the grid's first layout already sees every image.
        gv_pic.setAdapter(adapter);//在解析页添加语音图片视频
        // The audio and video icons appear only for non-empty URLs; otherwise they keep their
        // layout visibility.
        if (audio != null && !audio.equals("")) {
            record_icon.setVisibility(View.VISIBLE);
        }
        if (video != null && !video.equals("")) {
            shipin_icon.setVisibility(View.VISIBLE);

        }
        }
    /**
     * Wraps the question description in one list item of a small HTML page for the upper WebView.
     */
    private String fill_in(){
        String s="<li style=\" line-height:48px; \"><span>"+middleTestBean.getDescribe()+"</span></li>\n";
        return "<html>" + "<body>\n" + "<ul class=\"solve\">\n" +s+"  </ul> </body></html>";
    }
    @Override
    public void onClick(View v) {
        Intent intent_next;
        switch (v.getId()) {
            case R.id.shipin_fram:
                Intent intent_path = new Intent(this, MediaPlayActivity.class);
                // Both media activities get "score" set to "1" along with the URL.
                intent_path.putExtra("score", "1");
                intent_path.putExtra("url", video);
                Log.e("","++++++videourl"+video);
                startActivity(intent_path);
                break;
            case R.id.luyin_fram:
                Intent intent = new Intent(this, AudioPlays.class);
                intent.putExtra("score", "1");
                intent.putExtra("url",audio);
                Log.e("","++++++audiourl"+audio);
                startActivity(intent);

                break;
            case R.id.up:{
                // The player is torn down only when a move to another question will follow;
                // nulling seekBar makes any queued handler message a no-op.
                if (mediaPlayer!=null&&count>0){
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    handler.removeCallbacks(runnable);
                    seekBar=null;
                }
                if (count>0){
                    count--;
                    Log.e("","Fill_inParse_count"+count);
                    // Questions of type "tiankong" or "zhuguan" reopen this activity; every other
                    // type goes to SingleChoiceParseActivity, with the whole list and the new
                    // index.
                    if (testlist.get(count).getQuestionTypeId().equals("tiankong")||testlist.get(count).getQuestionTypeId().equals("zhuguan")){
                        intent_next = new Intent(this, Fill_inParse.class);
                        intent_next.putExtra("count",count);
                        intent_next.putExtra("testList",testlist);
                        startActivity(intent_next);
                    }else {
                        intent_next = new Intent(this, SingleChoiceParseActivity.class);
                        intent_next.putExtra("count",count);
                        intent_next.putExtra("testList",testlist);
                        startActivity(intent_next);}
                    // Finishing keeps a single parse page on the back stack while stepping through
                    // the questions.
                    finish();
                }else{
                    Toast.makeText(this, "当前为第一道题", Toast.LENGTH_SHORT).show();
                }
                break;}
            case R.id.next:{
                if (mediaPlayer!=null&&count<testlist.size()-1){
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    handler.removeCallbacks(runnable);
                    seekBar=null;}
                if (count<testlist.size()-1){
                    count++;
                    Log.e("","Fill_inParse_count"+count);
                    if (testlist.get(count).getQuestionTypeId().equals("tiankong")||testlist.get(count).getQuestionTypeId().equals("zhuguan")){
                        intent_next = new Intent(this, Fill_inParse.class);
                        intent_next.putExtra("count",count);
                        intent_next.putExtra("testList",testlist);
                        startActivity(intent_next);}else {
                        intent_next = new Intent(this, SingleChoiceParseActivity.class);
                        intent_next.putExtra("count",count);
                        intent_next.putExtra("testList",testlist);
                        startActivity(intent_next);}
                    finish();
                }else{
                    Toast.makeText(Fill_inParse.this, "已经是最后一道题了", Toast.LENGTH_SHORT).show();
                }
                break;}
            case R.id.kaiguan:
                // This button is visible only when mediaPlayer was created; it pauses with icon
                // tb_1, or starts with icon tb_2 once prepared.
                if (mediaPlayer.isPlaying()){
                    kaiguan.setImageResource(R.mipmap.tb_1);
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);
                }else if (isPrepared) {
                    kaiguan.setImageResource(R.mipmap.tb_2);
                    mediaPlayer.start();
                    // A zero delay runs the first progress update at once, and the runnable then
                    // reschedules itself.
                    handler.postDelayed(runnable,0);
                }
                break;}
    }
    //播放音乐需要的方法以及runnable
    public String getMusicTimeStr(){
        // Minutes and seconds are not zero-padded, so 125000 ms gives "2:5".
        int musicTime=mediaPlayer.getDuration()/1000;
        return musicTime/60+":"+musicTime%60;
    }
    public int getMusicTimeInt(){
        return mediaPlayer.getDuration()/1000;
    }
    public String getCurrentTime(){
        int currentTime=mediaPlayer.getCurrentPosition()/1000;
        return currentTime/60+":"+currentTime%60;
    }
    /**
     * Loops by posting itself every 400 ms until removeCallbacks is called on pause, navigation or
     * destroy.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);

            //每400毫秒更新一次
            handler.postDelayed(this,400);
        }
    };
    private boolean isPaused = false;
    private boolean isChanging = false;
    private boolean isPrepared = false;
    /**
     * Feeds the image grid from path, loading each picture with Glide from the server.
     */
    class GradeViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return  path.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers get no item object; getView reads path directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = View.inflate(Fill_inParse.this, R.layout.tupian_show,null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView)convertView.findViewById(R.id.gv_img);
                holder.ivDel = (ImageView)convertView.findViewById(R.id.del);
                // Row height is (screen width − 12 dp) / 5; on a 1080 px screen at density 3 that
                // is (1080 − 36) / 5 = 208 px.
                holder.ivPic.getLayoutParams().height = (ScreenUtils.getScreenWidth(Fill_inParse.this)- DisplayUtil.dip2px(Fill_inParse.this,12))/5;
                holder.ivPic.setLayoutParams(holder.ivPic.getLayoutParams());
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }Glide.with(Fill_inParse.this)
                    .load(GlobalContants.SERVER+path.get(position))
                    .into(holder.ivPic);
            return convertView;

        }
        class ViewHolder {
            public ImageView ivPic;
            public ImageView ivDel;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("","mediaplays"+mediaPlayer);
            handler.removeCallbacks(runnable);
            seekBar=null;
            Log.e("","ondestroyseekbar"+seekBar);
        }
        }
}
