/*
 * Shows one multiple-choice test question inside TestpageActivity. onCreate rebuilds the question
 * from the fragment arguments, onCreateView binds the views, and onActivityCreated fills them
 * through initdata, so the views must be bound before initdata runs. The options appear twice: as
 * an HTML list in a WebView and as a row of CheckBoxes, where each check change edits the
 * activity's answer list for this question index and resubmits it. When the question has an
 * attachment path, a MediaPlayer streams it from the server, and a self-reposting Runnable drives
 * the seek bar and time label through a Handler while it plays.
 */
package com.peltator.suiyixue.testpage;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.io.IOException;
import java.util.List;

public class DoubleChoiceFragment2 extends Fragment implements View.OnClickListener {


    /**
     * Typed form of testBean's contents, holding the options, score, type id and resource id that
     * every view-filling method reads.
     */
    private SimpleTestBean doubleTestBean;
    private TextView doublecounttv;
    private TextView titletv;
    private TextView markstv;
    private LinearLayout checkbox_ll;
    private WebView double_webview;
    private WebView materialwb;
    private SeekBar seekBar;
    private TextView timetv;
    private MediaPlayer mediaPlayer;
    private ImageView kaiguan;
    private Handler handler;
    private boolean isPaused = false;
    private boolean isChanging = false;
    private TestBean testBean;
    private int count;

    /**
     * testBean and count are assigned here and kept in the fragment's arguments, from which
     * onCreate reads them back when the system recreates the fragment through the empty
     * constructor; count is this question's zero-based index in the activity's answer and test
     * lists.
     */
    public DoubleChoiceFragment2(TestBean testBean, int count) {
        this.testBean = testBean;
        this.count = count;
        Bundle args = new Bundle();
        args.putSerializable("testBean", testBean);
        args.putInt("count", count);
        setArguments(args);
    }

    public DoubleChoiceFragment2() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initview();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments survive recreation through the empty constructor, so reading them here
        // gives both construction paths the same state.
        testBean = (TestBean) getArguments().getSerializable("testBean");
        count = getArguments().getInt("count");
        Gson gson = new Gson();
        // getContents is serialized back to JSON and parsed again, which maps whatever structure
        // it holds onto the typed SimpleTestBean fields.
        doubleTestBean = GsonUtil.GsonToBean(gson.toJson(testBean.getContents()), SimpleTestBean.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }


    private void initdata() {

        if (testBean.getDescribe() != null) {
            materialwb.loadData(testBean.getDescribe(), "text/html; charset=UTF-8", null);
        }

        // With a null or empty path the seek bar and play switch stay GONE as initview left them,
        // and no player or handler is created.
        if (testBean.getAttachmentFilePath() != null && !testBean.getAttachmentFilePath().equals("")) {
            // A view made again for this fragment gets a new player, so the old one is released.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                handler.removeCallbacks(runnable);
            }
            // Updates the seek bar and time label with the playback position
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("", "+++++seekbar" + seekBar);
                    // onDestroy nulls seekBar in the same block that releases and nulls
                    // mediaPlayer, so this check also keeps a message already queued from reading
                    // the released player.
                    if (seekBar != null) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        timetv.setText(getCurrentTime() + "/" + getMusicTimeStr());
                    }
                }
            };
            seekBar.setVisibility(View.VISIBLE);
            kaiguan.setVisibility(View.VISIBLE);
            // The play switch can be tapped only once the player is prepared.
            kaiguan.setEnabled(false);
            mediaPlayer = new MediaPlayer();
            try {
                // The stream URL is the server prefix joined directly to the attachment path.
                mediaPlayer.setDataSource(GlobalContants.SERVER + testBean.getAttachmentFilePath());
                // prepareAsync returns at once and onPrepared fires later, which is when the
                // duration becomes readable.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    timetv.setText("0:00" + "/" + getMusicTimeStr());
                    // Duration is in milliseconds, the same unit getCurrentPosition feeds to
                    // setProgress, so progress and max stay comparable.
                    seekBar.setMax(mediaPlayer.getDuration());
                    kaiguan.setEnabled(true);
                }
            });
        }

        ((TestpageActivity) getActivity()).answerInfos[count].setResId(doubleTestBean.getResId());

        // Shows a one-based position, for example count 0 in a list of 5 questions gives "1/5".
        doublecounttv.setText((count + 1) + "/" + ((TestpageActivity) getActivity()).testlist.size());
        titletv.setText(doubleTestBean.getTypesId());
        markstv.setText("分数：" + doubleTestBean.getStandScore());
        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        double_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        doublebutton();
        double_webview.loadData(doublechoice(), "text/html; charset=UTF-8", null);
    }

    private View initview() {
        View doublechoiseview = View.inflate(getActivity(), R.layout.fragment_doublechoice2, null);
        double_webview = (WebView) doublechoiseview.findViewById(R.id.doublechoice_web);
        checkbox_ll = (LinearLayout) doublechoiseview.findViewById(R.id.checkbox_ll);
        doublecounttv = (TextView) doublechoiseview.findViewById(R.id.count);
        titletv = (TextView) doublechoiseview.findViewById(R.id.title);
        markstv = (TextView) doublechoiseview.findViewById(R.id.marks);
        seekBar = (SeekBar) doublechoiseview.findViewById(R.id.seekbar);
        kaiguan = (ImageView) doublechoiseview.findViewById(R.id.kaiguan);
        // The audio controls start hidden and only initdata makes them visible when an attachment
        // exists.
        kaiguan.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        kaiguan.setOnClickListener(this);
        timetv = (TextView) doublechoiseview.findViewById(R.id.time);
        materialwb = (WebView) doublechoiseview.findViewById(R.id.material_webview);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                isChanging = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only when the drag ends means one seek per gesture rather than one per
                // progress step; progress is in milliseconds.
                mediaPlayer.seekTo(seekBar.getProgress());
                isChanging = false;
            }
        });
        return doublechoiseview;
    }

    /**
     * Builds the options HTML with the description as a heading, then one list item per option.
     * For an option labelled "A" with content "x", the item holds a span "A" followed by a div
     * "&nbsp;&nbsp;x". Content is inserted unescaped, so any markup in it renders.
     */
    private String doublechoice() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h3>" + doubleTestBean.getDescribe() + "</h3>" + "\n");
        sb.append("<html><body>" + "\n");
        sb.append("<ul class=\"solve\">" + "\n");
        for (int i = 0; i < doubleTestBean.getOptionses().size(); i++) {
            sb.append("<li style=\" line-height:48px; \">" + "<span>" + doubleTestBean.getOptionses().get(i).getItemsOption() + "</span>" + "<div style=\"display:inline-block;\">" + "&nbsp;&nbsp;" + doubleTestBean.getOptionses().get(i).getItemsContent() + "</div>" + "</li>" + "\n");
        }
        sb.append("  </ul>" + "\n" + " </body></html>");
        return sb.toString();
    }

    /**
     * Each run posts message 0 to refresh the seek bar, then reposts itself after 400 ms. The loop
     * continues until onClick pauses playback or onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 400);
        }
    };

    private void doublebutton() {
        // Clearing first leaves exactly one box per option even if this runs again on the same
        // layout.
        checkbox_ll.removeAllViews();
        for (int i = 0; i < doubleTestBean.getOptionses().size(); i++) {
            final CheckBox checkBox = new CheckBox(getActivity());
            // The option id in the tag is the value stored in the answer list and compared against
            // it when restoring.
            checkBox.setTag(doubleTestBean.getOptionses().get(i).getItemsId());
            checkBox.setBackgroundResource(R.drawable.choice);
            checkBox.setText(doubleTestBean.getOptionses().get(i).getItemsOption());
            checkbox_ll.addView(checkBox, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The listener below mutates this same list and then hands it back through
            // submitAnswer, so the activity's stored answers and the boxes stay in step.
            final List<String> getanswerlist = ((TestpageActivity) getActivity()).getAnswer(count);
            if (getanswerlist != null && getanswerlist.size() != 0) {
                for (int j = 0; j < getanswerlist.size(); j++) {
                    Log.e("", "+++++++多选题答案+++getanswerlist" + getanswerlist.get(j));
                    if (getanswerlist.get(j).equals(checkBox.getTag())) {
                        // Boxes are checked before the listener is attached, so restoring a saved
                        // answer neither adds its id again nor resubmits.
                        checkBox.setChecked(true);
                    }
                }
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String answerItemstr = buttonView.getTag().toString();
                    if (isChecked) {
                        getanswerlist.add(answerItemstr);
                    } else {
                        // remove(Object) drops the first entry equal to the tag string.
                        getanswerlist.remove(answerItemstr);
                    }
                    Log.e("", "+++++++多选题答案+++answerlist" + getanswerlist.size());

                    //提交答案
                    ((TestpageActivity) getActivity()).submitAnswer(count, getanswerlist);
                }
            });
        }
    }

    /**
     * Truncates to whole seconds without zero padding, for example 125000 ms gives 125 s, which is
     * 2 minutes and 5 seconds, shown as "2:5".
     */
    public String getMusicTimeStr() {
        int musicTime = mediaPlayer.getDuration() / 1000;
        int minute = musicTime / 60;
        int second = musicTime % 60;
        return minute + ":" + second;
    }

    public int getMusicTimeInt() {
        // Whole seconds of the duration, truncated.
        return mediaPlayer.getDuration() / 1000;
    }

    public String getCurrentTime() {
        // Same formula for the playback position, for example 61500 ms gives "1:1".
        int musicTime = mediaPlayer.getCurrentPosition() / 1000;
        int minute = musicTime / 60;
        int second = musicTime % 60;
        return minute + ":" + second;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // A player exists only when an attachment was set up, and handler was created in that same
        // branch, so removing callbacks here cannot hit a null handler.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("", "mediaplays" + mediaPlayer);
            handler.removeCallbacks(runnable);
            seekBar = null;
            Log.e("", "ondestroyseekbar" + seekBar);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.kaiguan:

                // Pausing shows tb_1 and stops the refresh loop. Starting shows tb_2 and posts the
                // runnable with no delay so the label updates at once.
                if (mediaPlayer.isPlaying()) {
                    kaiguan.setImageResource(R.mipmap.tb_1);
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);
                } else {
                    kaiguan.setImageResource(R.mipmap.tb_2);
                    mediaPlayer.start();
                    handler.postDelayed(runnable, 0);
                }
                break;
        }

    }

}
