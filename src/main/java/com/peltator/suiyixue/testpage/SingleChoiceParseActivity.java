/*
 * Shows the review of one answered question: the question and options as HTML, the student's
 * chosen letters, the correct letters and the score earned, plus an optional audio player.
 * onCreate reads the position and the full question list from the Intent and builds a
 * SimpleTestBean from the question contents. It then calls initview and initdata, in that order.
 * The saved answer comes from TestpageActivity.answerInfos. The up and next buttons replace this
 * screen with the review of the neighbouring question, choosing Fill_inParse or this class by
 * question type. The player is released on navigation, on the back key and in onDestroy.
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SingleChoiceParseActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView                 webView;
    private TextView                counttv;
    private TextView                myanswer;
    private TextView                currentanswer;
    private int                     count;
    private TextView                markstv;
    private TextView                getmarks;
    private Button                  up;
    private Button                  next;
    private ArrayList<TestBean>     testlist;
    private WebView                 materialwb;
    private SeekBar                 seekBar;
    private TextView                timetv;
    private ImageView               kaiguan;
    private TextView                titletv;
    private TestAnswerInfo2         answerInfo;
    private TestBean                testBean;
    private SimpleTestBean          simpleTestBean;
    private MediaPlayer             mediaPlayer;
    private boolean                 isPaused    = false;
    private boolean                 isChanging  = false;
    /**
     * Set in onPrepared; until then, tapping the play switch does not start the player.
     */
    private boolean                 isPrepared  = false;
    private Handler                 handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // count is the zero-based index into testList and answerInfos; without the extra it
        // defaults to 1, the second question.
        count = getIntent().getIntExtra("count", 1);

        // The whole list travels with each Intent, so neighbouring questions can be opened from
        // here.
        testlist = (ArrayList<TestBean>) getIntent().getSerializableExtra("testList");
        testBean = testlist.get(count);
        // The saved answer for this index; initdata and GetMarks read the same array entry
        // directly.
        answerInfo = TestpageActivity.answerInfos[count];
        Gson gson = new Gson();
        simpleTestBean = GsonUtil.GsonToBean(gson.toJson(testBean.getContents()), SimpleTestBean.class);
        // The layout must be set before initview, whose findViewById calls look in it, and
        // initview must run before initdata fills the views.
        setContentView(R.layout.fragment_singlechoiceparse);
        initview();
        initdata();

    }

    private void initdata() {
        if (testBean.getDescribe() != null) {
            materialwb.loadData(testBean.getDescribe(), "text/html; charset=UTF-8", null);
        }
        if (testBean.getAttachmentFilePath() != null && !testBean.getAttachmentFilePath().equals("")) {


            // Each message moves the seek bar to the current position and redraws the time;
            // navigation, the back key and onDestroy null seekBar, so a message still queued after
            // release skips the player.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("", "+++++seekbar" + seekBar + "");
                    if (seekBar != null) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        timetv.setText(getCurrentTime() + "/" + getMusicTimeStr());
                    }

                }
            };


            // The switch stays clickable before preparation; onClick checks isPrepared before
            // starting playback.
            seekBar.setVisibility(View.VISIBLE);
            kaiguan.setVisibility(View.VISIBLE);
            mediaPlayer = new MediaPlayer();
            try {
                // The stream comes from GlobalContants.SERVER plus the attachment path; an
                // IOException from setDataSource is only printed, so isPrepared stays false and
                // the switch never starts playback.
                mediaPlayer.setDataSource(GlobalContants.SERVER + testBean.getAttachmentFilePath());
                mediaPlayer.prepareAsync();


            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    timetv.setText("0:00/" + getMusicTimeStr());
                    // The seek bar's range is the duration in milliseconds, the same unit that
                    // handleMessage and seekTo use.
                    seekBar.setMax(mediaPlayer.getDuration());
                }
            });

        }


        // For each saved itemsId, finds the matching option and shows its letter; several saved
        // ids show all their letters. With no saved answer, the label keeps its layout text.
        if (TestpageActivity.answerInfos[count].getAnswer() != null && TestpageActivity.answerInfos[count].getAnswer().size() != 0) {
            StringBuilder mine = new StringBuilder();
            for (int i = 0; i < TestpageActivity.answerInfos[count].getAnswer().size(); i++) {
                for (int j = 0; j < simpleTestBean.getOptionses().size(); j++) {
                    if (simpleTestBean.getOptionses().get(j).getItemsId().equals(TestpageActivity.answerInfos[count].getAnswer().get(i))) {
                        mine.append(simpleTestBean.getOptionses().get(j).getItemsOption());
                    }
                }
            }
            myanswer.setText("我的答案是：" + mine);
        }
        titletv.setText(simpleTestBean.getTypesId());
        markstv.setText("分值：" + simpleTestBean.getStandScore());

        // Concatenates the letters of every option whose IsCorrect is "1", in option order; for
        // example, with A and C correct the label reads AC.
        StringBuilder correct = new StringBuilder();
        for (int i = 0; i < simpleTestBean.getOptionses().size(); i++) {
            if (simpleTestBean.getOptionses().get(i).IsCorrect.equals("1")) {
                correct.append(simpleTestBean.getOptionses().get(i).getItemsOption());
            }

        }
        currentanswer.setText("正确答案是：" + correct);
        // GetMarks returns either the full standScore or "0", so there is no partial credit.
        getmarks.setText("得分：" + GetMarks());
        // Shows the one-based position against the list size; for example, count 2 of 8 gives 3/8.
        counttv.setText((count + 1) + "/" + testlist.size());
        webView.loadData(singlechoice(), "text/html; charset=UTF-8", null);
    }


    public void initview() {
        webView = (WebView) findViewById(R.id.web);
        counttv = (TextView) findViewById(R.id.count);
        markstv = (TextView) findViewById(R.id.marks);
        materialwb = (WebView) findViewById(R.id.material_webview);
        myanswer = (TextView) findViewById(R.id.myanswer);
        currentanswer = (TextView) findViewById(R.id.currentanswer);
        getmarks = (TextView) findViewById(R.id.getmarks);
        titletv = (TextView) findViewById(R.id.title);
        timetv = (TextView) findViewById(R.id.time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        kaiguan = (ImageView) findViewById(R.id.kaiguan);
        kaiguan.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        // The switch, up and next all go to onClick, which tells them apart by view id.
        kaiguan.setOnClickListener(this);
        up = (Button) findViewById(R.id.up);
        next = (Button) findViewById(R.id.next);
        up.setOnClickListener(this);
        next.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the finger lifts, using the progress as milliseconds.
                mediaPlayer.seekTo(seekBar.getProgress());
                isChanging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isChanging = true;
            }
        });
    }


    private String singlechoice() {

        StringBuilder builder = new StringBuilder();
        // The question text goes into an h3, then one list item per option holds its letter and
        // content; both are inserted as HTML.
        builder.append("<h3>" + simpleTestBean.getDescribe() + "</h3>\n");
        builder.append("<html><body>\n");
        builder.append("<ul class=\"solve\">\n");
        for (int i = 0; i < simpleTestBean.getOptionses().size(); i++) {
            builder.append("<li style=\" line-height:48px; \"><span>" + simpleTestBean.getOptionses().get(i).getItemsOption() + "</span><div style=\"display:inline-block;\">" + simpleTestBean.getOptionses().get(i).getItemsContent() + "</div></li>\n");
        }
        builder.append("  </ul>\n </body></html>");
        return builder.toString();
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Sends one update message and reposts itself every 400 ms until removeCallbacks stops
            // it.
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 400);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                // The player is released only when a move will actually happen, so at the first
                // question the audio keeps playing while the toast shows.
                if (mediaPlayer != null && count > 0) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    handler.removeCallbacks(runnable);
                    seekBar = null;

                }
                if (count > 0) {
                    count--;
                    // Questions of type tiankong or zhuguan are reviewed in Fill_inParse and all
                    // others in a new SingleChoiceParseActivity; both get the new index and the
                    // full list.
                    if (testlist.get(count).getQuestionTypeId().equals("tiankong") || testlist.get(count).getQuestionTypeId().equals("zhuguan")) {
                        Intent intent = new Intent(this, Fill_inParse.class);
                        intent.putExtra("count", count);
                        intent.putExtra("testList", testlist);


                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(this, SingleChoiceParseActivity.class);
                        intent.putExtra("count", count);
                        intent.putExtra("testList", testlist);
                        startActivity(intent);
                    }
                    // Finishing replaces this screen rather than stacking one screen per question,
                    // so the back key does not step through earlier questions.
                    finish();
                } else {
                    Toast.makeText(this, "当前为第一道题", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.next:
                // The same release rule applies at the end: when count equals size minus one, the
                // player keeps running and the toast shows.
                if (mediaPlayer != null && count < testlist.size() - 1) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    handler.removeCallbacks(runnable);
                    seekBar = null;

                }
                if (count < testlist.size() - 1) {
                    count++;
                    if (testlist.get(count).getQuestionTypeId().equals("tiankong") || testlist.get(count).getQuestionTypeId().equals("zhuguan")) {
                        Intent intent = new Intent(this, Fill_inParse.class);
                        intent.putExtra("count", count);
                        intent.putExtra("testList", testlist);


                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(this, SingleChoiceParseActivity.class);
                        intent.putExtra("testList", testlist);
                        intent.putExtra("count", count);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    Toast.makeText(this, "已经是最后一道题了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.kaiguan:
                // A playing track pauses and its updates stop; otherwise playback starts only once
                // onPrepared has set isPrepared, and the icon changes to tb_1 when paused and to
                // tb_2 when playing.
                if (mediaPlayer.isPlaying()) {
                    kaiguan.setImageResource(R.mipmap.tb_1);
                    mediaPlayer.pause();

                    handler.removeCallbacks(runnable);
                } else if (isPrepared) {
                    kaiguan.setImageResource(R.mipmap.tb_2);
                    mediaPlayer.start();

                    handler.postDelayed(runnable, 0);

                }
                break;
        }

    }

    /**
     * The answer earns the full standScore only when it is not empty, has exactly as many ids as
     * there are correct options, and none of its ids belongs to an option with IsCorrect "0". With
     * A and C correct, A and C together score full, A alone fails the count, and A with B fails on
     * B. An id that matches no option leaves the result unchanged.
     */
    private String GetMarks() {
        String marks = "0";
        Log.e("", "++++++我的得分" + marks);

        boolean isCorrect = true;
        if (TestpageActivity.answerInfos[count].getAnswer() == null || TestpageActivity.answerInfos[count].getAnswer().size() == 0) {
            isCorrect = false;
        } else {
            // Comparing counts first makes a subset of the correct options score 0, although the
            // inner loop alone would accept it.
            if (AnswerCount(count) != TestpageActivity.answerInfos[count].getAnswer().size()) {
                isCorrect = false;
            } else {
                for (int i = 0; i < TestpageActivity.answerInfos[count].getAnswer().size(); i++) {
                    for (int j = 0; j < simpleTestBean.getOptionses().size(); j++) {
                        if (simpleTestBean.getOptionses().get(j).getItemsId().equals(TestpageActivity.answerInfos[count].getAnswer().get(i))) {
                            if (simpleTestBean.getOptionses().get(j).IsCorrect.equals("0")) {
                                isCorrect = false;
                            }
                        }
                    }

                }
            }
        }

        if (isCorrect) {
            marks = simpleTestBean.getStandScore();
        }
        Log.e("", "++++++我的得分++++" + marks);
        return marks;
    }

    private int AnswerCount(int count) {
        // Counts the options whose isCorrect is "1", which is the number of ids a full-score
        // answer must have.
        int answercount = 0;
        for (int j = 0; j < simpleTestBean.getOptionses().size(); j++) {
            if (simpleTestBean.getOptionses().get(j).getIsCorrect().equals("1")) {
                answercount++;
            }
        }
        return answercount;
    }

    public String getMusicTimeStr() {
        // Whole seconds are split into minutes and seconds; for example, 754000 ms gives 12:34.
        int musicTime = mediaPlayer.getDuration() / 1000;
        return musicTime / 60 + ":" + musicTime % 60;
    }

    public int getMusicTimeInt() {
        return mediaPlayer.getDuration() / 1000;
    }

    public String getCurrentTime() {
        // The same split, applied to the playback position.
        int musicTime = mediaPlayer.getCurrentPosition() / 1000;
        return musicTime / 60 + ":" + musicTime % 60;

    }

    /**
     * The back key releases the player before the default key handling runs, which then returns
     * to the report underneath.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key with a live player does anything here; every key, back included, then
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

            }
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("", "mediaplays" + mediaPlayer);
            handler.removeCallbacks(runnable);
            seekBar = null;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // super.onDestroy runs first here, and the null check skips the release when the back key
        // or navigation has already released the player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

            }
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("", "mediaplays" + mediaPlayer);
            // Removing the runnable stops future updates, and nulling seekBar makes any message
            // already queued skip the released player.
            handler.removeCallbacks(runnable);
            seekBar = null;
            Log.e("", "ondestroyseekbar" + seekBar);
        }
    }
}
