/*
 * Shows one single-choice question of a test inside TestpageActivity. onCreate turns the
 * question's contents into a SimpleTestBean, onCreateView builds and wires the views through
 * initview, and onActivityCreated fills them through initdata. The question text and the option
 * letters and contents are rendered as HTML in a WebView. A row of radio buttons, one per option,
 * records the pick in the host through submitAnswer and restores an earlier pick through
 * getAnswer. When the question has an audio attachment, a MediaPlayer streams it from the server,
 * and a Handler driven by a repeating Runnable moves the seek bar and time label while it plays.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SingleChoiceFragment extends Fragment implements View.OnClickListener {

    private WebView        webView;
    /**
     * Holds at most one itemsId, the option picked now; it is cleared and refilled on every radio
     * click and then handed to the host.
     */
    private List<String>   answerItem = new ArrayList<>();
    private LinearLayout   addrg;
    private TextView       counttv;
    private TextView       markstv;
    private WebView        materialwb;
    private int            count;
    private MediaPlayer    mediaPlayer;
    private SeekBar        seekBar;
    private TextView       timetv;
    private ImageView      kaiguan;
    private TestBean       testBean;
    private SimpleTestBean simpleTestBean;
    private TextView       titletv;
    private View           view;

    /**
     * testBean and count are kept in fields and in the fragment's arguments, from which onCreate
     * reads them back when the system recreates the fragment. count is the zero-based index into
     * the host's testlist and answerInfos.
     */
    public SingleChoiceFragment(TestBean testBean, int count) {
        this.testBean = testBean;
        this.count = count;
        Bundle args = new Bundle();
        args.putSerializable("testBean", testBean);
        args.putInt("count", count);
        setArguments(args);
    }

    public SingleChoiceFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testBean = (TestBean) getArguments().getSerializable("testBean");
        count = getArguments().getInt("count");

        Gson gson = new Gson();
        // The contents object is serialized to JSON with Gson and parsed again by
        // GsonUtil.GsonToBean into a SimpleTestBean, which supplies the question text, options,
        // score and resId that every later step reads.
        simpleTestBean = GsonUtil.GsonToBean(gson.toJson(testBean.getContents()), SimpleTestBean.class);

    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built here, before onActivityCreated, so initdata can rely on every field
        // that initview sets.
        return initview();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initdata needs the host as a TestpageActivity for answerInfos, testlist and the saved
        // answer, so it runs only once the fragment is attached and its view exists.
        initdata();
        super.onActivityCreated(savedInstanceState);
    }

    private void initdata() {
        if (testBean.getDescribe() != null) {
            materialwb.loadData(testBean.getDescribe(), "text/html; charset=UTF-8", null);
        }
        if (testBean.getAttachmentFilePath() != null && !testBean.getAttachmentFilePath().equals("")) {
            // A view made again for this fragment gets a new player, so the old one is released.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                handler.removeCallbacks(runnable);
            }

            // Each message sent by runnable moves the seek bar to the player's current position in
            // milliseconds and redraws the time label; a null seekBar, as onDestroy leaves it,
            // makes a late message do nothing.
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


            seekBar.setVisibility(View.VISIBLE);
            kaiguan.setVisibility(View.VISIBLE);
            // The play switch can be tapped only once the player is prepared.
            kaiguan.setEnabled(false);
            mediaPlayer = new MediaPlayer();
            try {
                // The attachment path is appended to GlobalContants.SERVER and the stream is
                // prepared in the background; if setDataSource throws, the error is only printed,
                // onPrepared never runs and the switch stays disabled.
                mediaPlayer.setDataSource(GlobalContants.SERVER + testBean.getAttachmentFilePath());
                mediaPlayer.prepareAsync();


            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    timetv.setText("0:00/" + getMusicTimeStr());
                    // The seek bar's range is the track duration in milliseconds, the same unit as
                    // the positions set by handleMessage and passed to seekTo.
                    seekBar.setMax(mediaPlayer.getDuration());
                    kaiguan.setEnabled(true);
                }
            });

        }
        //保存题卷id
        ((TestpageActivity) getActivity()).answerInfos[count].setResId(simpleTestBean.getResId());

        // Shows the one-based position against the host's question count; for example, count 0 of
        // 10 questions gives 1/10.
        counttv.setText((count + 1) + "/" + ((TestpageActivity) getActivity()).testlist.size());
        markstv.setText("分数：" + simpleTestBean.getStandScore());
        titletv.setText(simpleTestBean.getTypesId());
        // The radio row is built before the HTML is loaded, and both walk the options in the same
        // order, so button i matches list item i.
        singlebutton();
        webView.loadData(singlechoice(), "text/html; charset=UTF-8", null);
    }

    public View initview() {

        // Inflated without a parent; onCreateView returns this view as the fragment's root.
        view = View.inflate(getActivity(), R.layout.fragment_singlechoice2, null);
        webView = (WebView) view.findViewById(R.id.web);
        counttv = (TextView) view.findViewById(R.id.count);
        addrg = (LinearLayout) view.findViewById(R.id.addrg);
        markstv = (TextView) view.findViewById(R.id.marks);
        materialwb = (WebView) view.findViewById(R.id.material_webview);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        kaiguan = (ImageView) view.findViewById(R.id.kaiguan);
        titletv = (TextView) view.findViewById(R.id.title);
        // The audio controls start hidden, and initdata shows them only when the question has an
        // attachment.
        seekBar.setVisibility(View.GONE);
        kaiguan.setVisibility(View.GONE);
        kaiguan.setOnClickListener(this);
        timetv = (TextView) view.findViewById(R.id.time);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the finger lifts, using the progress as a millisecond position.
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
        return view;
    }

    private String singlechoice() {

        StringBuilder builder = new StringBuilder();
        // The question text goes into an h3, and each option becomes a list item with its letter
        // in a span and its content in an inline block; both are inserted as HTML.
        builder.append("<h3>" + simpleTestBean.getDescribe() + "</h3>\n");
        builder.append("<html><body>\n");
        builder.append("<ul class=\"solve\">\n");
        for (int i = 0; i < simpleTestBean.getOptionses().size(); i++) {
            builder.append("<li style=\" line-height:48px; \"><span>" + simpleTestBean.getOptionses().get(i).getItemsOption() + "</span><div style=\"display:inline-block;\"> &nbsp;&nbsp;" + simpleTestBean.getOptionses().get(i).getItemsContent() + "</div></li>\n");
        }
        builder.append("  </ul>\n </body></html>");

        return builder.toString();
    }


    private void singlebutton() {
        // Removes any earlier group, so a rebuilt view does not show two rows of buttons.
        addrg.removeAllViews();
        RadioGroup rdb = new RadioGroup(getActivity());
        rdb.setTag(simpleTestBean.getResId());
        rdb.setOrientation(LinearLayout.HORIZONTAL);
        rdb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < simpleTestBean.getOptionses().size(); i++) {

            final RadioButton rgbt = new RadioButton(getActivity());
            // Each button carries its option's itemsId as its tag and shows the option letter; the
            // tag's string form is what gets submitted.
            rgbt.setTag(simpleTestBean.getOptionses().get(i).getItemsId());
            rgbt.setText(simpleTestBean.getOptionses().get(i).getItemsOption());
            rdb.addView(rgbt, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rgbt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("", "++++++试卷选项id+++" + v.getTag());
                    // Clearing first keeps one answer in the list, so clicking B after A submits
                    // only B's id.
                    answerItem.clear();
                    String answerItemstr = v.getTag().toString();
                    answerItem.add(answerItemstr);
                    ((TestpageActivity) getActivity()).submitAnswer(count, answerItem);
                    Log.e("", "++++++试卷选项答案+++" + answerItemstr + answerItem.size());
                }
            });
            //保存的答案回显
            List<String> itemanswer = ((TestpageActivity) getActivity()).getAnswer(count);
            // The saved answer is fetched once per option, and only its first entry is compared;
            // the button whose tag equals it starts checked, while an empty or missing answer
            // leaves every button unchecked.
            if (itemanswer != null && itemanswer.size() != 0) {
                String stranswerItem = itemanswer.get(0);
                if (stranswerItem.equals(rgbt.getTag())) {
                    rgbt.setChecked(true);
                }
                Log.e("", "++++++试卷选项答案回现+++" + stranswerItem);
            }
        }
        addrg.addView(rdb);
    }

    private boolean isPaused = false;
    private boolean isChanging = false;
    /**
     * Stays null for a question without an attachment; initdata replaces it each time it sets up a
     * new player.
     */
    private Handler handler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaiguan:
                // Clicks reach this point only after onPrepared enables the switch; the icon
                // changes to tb_1 when paused and to tb_2 when playing.
                if (mediaPlayer.isPlaying()) {
                    kaiguan.setImageResource(R.mipmap.tb_1);
                    mediaPlayer.pause();

                    handler.removeCallbacks(runnable);
                } else {
                    kaiguan.setImageResource(R.mipmap.tb_2);
                    mediaPlayer.start();

                    // Posting with no delay makes the first update immediate, and runnable then
                    // repeats itself.
                    handler.postDelayed(runnable, 0);

                }
                break;
        }
    }

    /**
     * Sends one update message, then reposts itself every 400 ms until removeCallbacks stops it on
     * pause or teardown.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 400);
        }
    };

    public String getMusicTimeStr() {
        // Whole seconds are split into minutes and seconds; for example, 754000 ms gives 754 s and
        // the text 12:34.
        int musicTime = mediaPlayer.getDuration() / 1000;
        return musicTime / 60 + ":" + musicTime % 60;
    }

    public int getMusicTimeInt() {
        // Duration in whole seconds, with the remainder dropped.
        return mediaPlayer.getDuration() / 1000;
    }

    public String getCurrentTime() {
        // The same split, applied to the playback position.
        int musicTime = mediaPlayer.getCurrentPosition() / 1000;
        return musicTime / 60 + ":" + musicTime % 60;

    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

            }
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e("", "mediaplays" + mediaPlayer);
            // Removing the runnable stops further updates, but a message already queued can still
            // reach handleMessage; nulling seekBar makes that call skip the player that was just
            // released.
            handler.removeCallbacks(runnable);
            seekBar = null;
            Log.e("", "ondestroyseekbar" + seekBar);
        }
        super.onDestroy();
    }
}
