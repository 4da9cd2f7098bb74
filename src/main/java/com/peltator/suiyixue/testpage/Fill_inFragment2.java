/*
 * A fill-in-the-blank answer page shown inside TestpageActivity, one instance per question index.
 * onCreate restores the question from the arguments and turns its contents into a MiddleTestBean.
 * onCreateView binds the views, and onActivityCreated then runs initdata, which needs both of
 * those. initdata loads the description into a WebView and, when the question has an audio file,
 * builds a streaming player with a seek bar. Each text edit is sent at once through submitAnswer.
 * Attachments (picked images, one recording, one captured video) live in the list taken from
 * TestpageActivity.answerInfos[count], which onPause writes back through submitAttAnswer.
 */
package com.peltator.suiyixue.testpage;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.bean.Attachments;
import com.peltator.suiyixue.bean.MiddleTestBean;
import com.peltator.suiyixue.bean.TestBean;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.GlideLoader;
import com.peltator.suiyixue.resouce.RecordUtils;
import com.peltator.suiyixue.soundplays.SoundPlayer;
import com.peltator.suiyixue.utils.DisplayUtil;
import com.peltator.suiyixue.utils.SDCardUtils;
import com.peltator.suiyixue.utils.ScreenUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every handler shares the fields below. mediaPlayer, handler and runnable are used
 * together by initdata, onClick and onDestroy, and getAttlist together with getpiclist form the
 * attachment answer.
 */
public class Fill_inFragment2 extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private TestBean testBean;
    /**
     * Position of this question in the activity's testlist and answerInfos, and also the suffix of
     * the recording and video file names, e.g. answer3.mp3 for index 3.
     */
    private int count;
    private EditText editText;
    private TextView tv_count;
    private ImageButton tupian;
    private ImageButton yuyin;
    private ImageButton shipin;

    /**
     * testBean is read in onCreate, and count indexes the activity's answer arrays, so both must
     * be valid before the fragment is created. Both are kept in the fragment's arguments, from
     * which onCreate reads them back when the system recreates the fragment through the empty
     * constructor.
     */
    public Fill_inFragment2(TestBean testBean, int count) {
        this.testBean = testBean;
        this.count = count;
        Bundle args = new Bundle();
        args.putSerializable("testBean", testBean);
        args.putInt("count", count);
        setArguments(args);
    }

    /**
     * When the system recreates the fragment it calls this constructor, so the fields stay unset
     * until onCreate reads them back from the arguments.
     */
    public Fill_inFragment2() {
    }

    //录音存放地址
    private File voice;
    private TextView mtv_record;
    private FrameLayout record_icon;
    //相机存放地址
    private File video;
    private FrameLayout shipin_icon;
    private ImageView del_voice;
    private ImageView del_video;
    public ArrayList<String> path = new ArrayList<String>();
    private LinearLayout ll_bottom;
    private String SoundFile;
    private WebView material_webview;
    private WebView fill_in_webview;
    private SoundPlayer soundplayer;
    private RecordUtils recordUtils;
    private int playID = -1;
    private GridView gv_pic;
    private Handler handler;
    private SeekBar seekBar;
    private LinearLayout ll_seekbar;
    private ImageView kaiguan;
    private String materialadress;
    private TextView tv_time;
    private GradeViewAdapter adapter;
    /**
     * Paths of the images shown in the grid. They are passed to the picker as the preselection,
     * and onPause rebuilds the Image attachments from this list.
     */
    private ArrayList<String> getpiclist = new ArrayList<>();
    private ArrayList<Attachments> getAttlist;
    private Attachments getattachmentsaudio;
    private Attachments getattachmentsvideo;
    private TextView timetv;
    private String audioadress;
    private Uri uri_video;
    private TextView titletv;
    private TextView markstv;
    private MiddleTestBean middleTestBean;
    private MediaPlayer mediaPlayer;
    private boolean isPaused=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getArguments() is only non-null when the fragment was built with the two-argument
        // constructor or given arguments some other way.
        testBean = (TestBean) getArguments().getSerializable("testBean");
        count = getArguments().getInt("count");
        Gson gson = new Gson();
        // The contents object is written to JSON with Gson and parsed back as a MiddleTestBean,
        // whatever type getContents returns.
        middleTestBean = GsonUtil.GsonToBean(gson.toJson(testBean.getContents()), MiddleTestBean.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container passed in is not used for its
        // layout params.
        View view = View.inflate(mActivity, R.layout.fragment_fill_in2, null);
        initview(view);
        return view;
    }

    private void initview(View view) {
        fill_in_webview = (WebView) view.findViewById(R.id.fill_in_webview);
        material_webview = (WebView) view.findViewById(R.id.material_webview);
        editText = (EditText) view.findViewById(R.id.edit_tv);
        tupian = (ImageButton) view.findViewById(R.id.tupian);
        tupian.setOnClickListener(this);
        yuyin = (ImageButton) view.findViewById(R.id.yuyin);
        yuyin.setOnClickListener(this);
        shipin = (ImageButton) view.findViewById(R.id.shipin);
        shipin.setOnClickListener(this);
        gv_pic = (GridView) view.findViewById(R.id.fill_in_pic_gv);
        record_icon = (FrameLayout) view.findViewById(R.id.luyin_fram);

        shipin_icon = (FrameLayout) view.findViewById(R.id.shipin_fram);
        del_voice = (ImageView) view.findViewById(R.id.del_voice);
        del_video = (ImageView) view.findViewById(R.id.del_video);

        mtv_record = (TextView) view.findViewById(R.id.tv_record);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_buttom);
        ll_seekbar = (LinearLayout) view.findViewById(R.id.seekbar_ll);
        kaiguan = (ImageView) view.findViewById(R.id.kaiguan);
        tv_time = (TextView) view.findViewById(R.id.time);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        tv_count = (TextView) view.findViewById(R.id.count);
        titletv = (TextView) view.findViewById(R.id.title);
        markstv = (TextView) view.findViewById(R.id.marks);
        // kaiguan is looked up a second time here, and timetv shares R.id.time with tv_time, so
        // both fields refer to the same TextView.
        kaiguan = (ImageView) view.findViewById(R.id.kaiguan);
        timetv = (TextView) view.findViewById(R.id.time);
        kaiguan.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        kaiguan.setOnClickListener(this);
        del_video.setOnClickListener(this);
        del_voice.setOnClickListener(this);
        record_icon.setOnClickListener(this);
        shipin_icon.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This flag is set on every change, both from the user and from the handler's
                // timed updates, since fromUser is ignored.
                isChanging = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is in milliseconds, because onPrepared sets the bar's max to the
                    // duration, so it can go straight to seekTo when the thumb is released.
                    mediaPlayer.seekTo(seekBar.getProgress());
                isChanging=false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initdata runs here rather than in onCreateView because it casts getActivity() to
        // TestpageActivity and reads the activity's answer arrays, and by this point the views are
        // already bound.
        initdata();
    }

    private void initdata() {
        //音频播放
        if (testBean.getAttachmentFilePath() != null && !testBean.getAttachmentFilePath().equals("")) {
            // The handler, player, seekbar and play switch exist only when the question has an
            // audio file. The switch is shown only in that case, so its click handler can use
            // them. A view made again for this fragment gets a new player, so the old one is
            // released.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                handler.removeCallbacks(runnable);
            }
            // The handler is created on the main thread, so handleMessage can update the views.
            // Each message moves the seek bar to the current position in ms and redraws
            // "position/duration".
            handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Log.e("","+++++seekbar"+seekBar);
                    if(seekBar!=null) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        timetv.setText(getCurrentTime() + "/" + getMusicTimeStr());
                    }
                }
            };
            seekBar.setVisibility(View.VISIBLE);
            kaiguan.setVisibility(View.VISIBLE);
            // The play switch can be tapped only once the player is prepared.
            kaiguan.setEnabled(false);
            // The stored attachment path is relative and is turned into a full URL with
            // GlobalContants.SERVER.
            audioadress=GlobalContants.SERVER+testBean.getAttachmentFilePath();
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audioadress);
                // prepareAsync returns at once; the prepared listener below finishes setup when
                // the stream is ready.
                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Duration text example: 95000 ms gives 95 s, and getMusicTimeStr gives
                    // "1:35".
                    timetv.setText("0:00" + "/" + getMusicTimeStr());
                    seekBar.setMax(mediaPlayer.getDuration());
                    kaiguan.setEnabled(true);
                }
            });

        }
        // Copies the question's resId into the activity's answer record for this index, so the
        // saved answer is tied to its question.
        TestpageActivity.answerInfos[count].setResId(middleTestBean.getResId());
        // The saved text answer is the first element, which matches the one-element list that
        // afterTextChanged submits.
        List<String> fillanswerlist = ((TestpageActivity)getActivity()).getAnswer(count);
        if(fillanswerlist!=null&&fillanswerlist.size()!=0){
            Log.e("","填空题文本答案"+fillanswerlist.get(0));
           // The saved text is restored before the TextWatcher is added further down, so filling
           // the field here does not submit the answer again.
           editText.setText(fillanswerlist.get(0));
        }
        //回显附件
        // This list is edited in place by delete, record, video capture and onPause, then passed
        // back through submitAttAnswer. It must be non-null, and each entry's type must be
        // non-null, because a switch on a null String throws.
        getAttlist = TestpageActivity.answerInfos[count].getAttachments();
        if(getAttlist.size()!=0) {
            for (int i = 0; i < getAttlist.size(); i++) {

                // The fields hold the stored entries themselves, so deleting one removes it from
                // getAttlist. When there are several Audio or Video entries, only the last one of
                // each type ends up in the field.
                switch (getAttlist.get(i).getType()) {
                    case "Image":
                        getpiclist.add(getAttlist.get(i).getUrl());
                        break;
                    case "Audio":
                        getattachmentsaudio = getAttlist.get(i);
                        break;
                    case "Video":
                        getattachmentsvideo = getAttlist.get(i);
                        break;
                    default:
                        break;
                }

            }
            // The recording icon is shown only for an Audio entry with a non-empty URL; the video
            // check below works the same way.
            if (getattachmentsaudio!=null&&getattachmentsaudio.getUrl()!=null&&!getattachmentsaudio.getUrl().equals("")){
                record_icon.setVisibility(View.VISIBLE);
            }
            if (getattachmentsvideo!=null&&getattachmentsvideo.getUrl()!=null&&!getattachmentsvideo.getUrl().equals("")){
                shipin_icon.setVisibility(View.VISIBLE);
            }
        }
        //图片适配器
        adapter = new GradeViewAdapter();
        gv_pic.setAdapter(adapter);
        // Progress label example: index 0 of 5 questions shows "1/5".
        tv_count.setText((count + 1) + "" + "/" + ((TestpageActivity) getActivity()).testlist.size());

        titletv.setText(middleTestBean.getTypesId());
        markstv.setText("分数：" + middleTestBean.getStandScore());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //答案存放
                String answerItemstr = editText.getText().toString();
                //填空题文本答案
                List<String> answer =new ArrayList<>();
                answer.add(answerItemstr);
                ((TestpageActivity)getActivity()).submitAnswer(Fill_inFragment2.this.count,answer);
                Log.e("","主观题+++count"+Fill_inFragment2.this.count);
            }
        });
        // The description goes into the markup with no escaping, so any HTML in it is rendered.
        // The charset is given in the MIME type, and the encoding argument is null.
        fill_in_webview.loadData(fill_in(), "text/html; charset=UTF-8", null);
    }

    /**
     * Builds a one-item list page. The template's single %s takes the description, e.g. "2+2=?"
     * becomes the text of the only li element.
     */
    private String fill_in() {

        //题目描述
        String fill_in_match_solve_tab = "<li style=\" line-height:48px; \"><span>%s</span></li>\n";

        String html = "<html><body>\n<ul class=\"solve\">\n" + fill_in_match_solve_tab + "  </ul> </body></html>";
        return String.format(html, middleTestBean.getDescribe());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaiguan:
                // Acts as a toggle. While playing it pauses, shows tb_1 and stops the progress
                // loop; otherwise it starts playback, shows tb_2 and starts the loop.
                if (mediaPlayer.isPlaying()) {
                    kaiguan.setImageResource(R.mipmap.tb_1);
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);
                } else {
                    kaiguan.setImageResource(R.mipmap.tb_2);
                    mediaPlayer.start();
                    // A delay of 0 updates the bar at once, and the runnable then posts itself
                    // again every 400 ms.
                    handler.postDelayed(runnable, 0);
                }
                break;
            case R.id.tupian:
                pictureselector();
                break;
            case R.id.yuyin:
                invokrecord();
                break;
            case R.id.shipin:
                invokcream();
                break;
            case R.id.luyin_fram:
                playaudio();
                break;
            case R.id.del_voice:
                record_icon.setVisibility(View.GONE);
                if (voice != null) {
                    voice.delete();
                }
                // Removing the entry from the attachment list keeps it out of the submission made
                // in onPause; clearing the field lets a new recording be added again.
                getAttlist.remove(getattachmentsaudio);
                getattachmentsaudio = null;
                break;
            case R.id.shipin_fram:
                //从答案里获取url
                Log.e("","++++播放视频"+getattachmentsvideo.getUrl());
                if(getattachmentsvideo!=null&&getattachmentsvideo.getUrl()!=null&&!getattachmentsvideo.getUrl().equals("")){
                    Log.e("","播放视频++++"+getattachmentsvideo.getUrl());
                    // The video plays in MediaPlayActivity, which receives the stored URL and the
                    // same "score" extra of "3" that the audio player gets.
                    Intent intent_path = new Intent(mActivity, MediaPlayActivity.class);
                    intent_path.putExtra("url",getattachmentsvideo.getUrl());
                    intent_path.putExtra("score","3");
                    startActivity(intent_path);
                }
                break;
            case R.id.del_video:
                shipin_icon.setVisibility(View.GONE);
                if (video != null) {
                    video.delete();
                }
                getAttlist.remove(getattachmentsvideo);
                getattachmentsvideo = null;
                break;
            default:
                break;
        }
    }

    /**
     * The answer recording plays in the separate AudioPlays activity, not in this fragment's
     * mediaPlayer, and only when an Audio entry with a non-empty URL exists.
     */
    private void playaudio() {

        if (getAttlist.size()!=0&&getattachmentsaudio != null && getattachmentsaudio.getUrl() != null && !getattachmentsaudio.getUrl().equals("")) {
            SoundFile = getattachmentsaudio.getUrl();
            //跳转到新界面播放item
            Intent intent = new Intent(getActivity(), AudioPlays.class);
            intent.putExtra("score", "3");
            intent.putExtra("url", SoundFile);
            Log.e("", "SoundFile" + SoundFile);
            startActivity(intent);
        }
    }

    /**
     * Swaps the bottom bar for the record text and makes it press-and-hold: press starts
     * recording, release stops it and brings back the bar and the recording icon. One RecordUtils
     * is created the first time and reused for later recordings.
     */
    private void invokrecord() {
        mtv_record.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.GONE);
        mtv_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //初始化录音功能
                        if (recordUtils == null) {
                            recordUtils = new RecordUtils();
                        }

                        // Example: at index 2 the recording is started under the name answer2.mp3.
                        recordUtils.start("answer" + count + ".mp3");
                        break;
                    case MotionEvent.ACTION_UP:
                        mtv_record.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        record_icon.setVisibility(View.VISIBLE);
                        recordUtils.stop();
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, and that is what makes Android send the
                // matching ACTION_UP to this listener.
                return true;
            }
        });
        // The attachment URL is set as soon as the record button appears, before anything is
        // recorded. The file is named by the question's index, so each question keeps its own
        // recording; only one audio entry is kept: an existing one is updated instead of added.
        if (getattachmentsaudio != null) {
            // Example: at index 2 the stored URL is the external storage root followed by
            // "/voice//answer2.mp3".
            getattachmentsaudio.setUrl(Environment.getExternalStorageDirectory() + "/voice//answer" + count + ".mp3");
            Log.e("", "回复音频答案地址++++++" + getattachmentsaudio.getUrl());
        } else {
            getattachmentsaudio = new Attachments();
            getattachmentsaudio.setType("Audio");
            getattachmentsaudio.setUrl(Environment.getExternalStorageDirectory() + "/voice//answer" + count + ".mp3");
            Log.e("", "音频答案地址++++++" + getattachmentsaudio.getUrl());
            getAttlist.add(getattachmentsaudio);
        }
    }

    /**
     * Starts the system video recorder. When the SD card is available, the result goes to
     * LOCALFILE/answer<count>.mp4 through EXTRA_OUTPUT.
     */
    private void invokcream() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        //将录制的视频放到SD卡
        if (SDCardUtils.isSDCardEnable()) {
            try {
                // If makeFilePath or Uri.fromFile throws, the exception is printed and the capture
                // still starts, without EXTRA_OUTPUT.
                video = SDCardUtils.makeFilePath(GlobalContants.LOCALFILE, "answer" + count + ".mp4");
                uri_video = Uri.fromFile(video);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_video);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 0 is matched in onActivityResult for the video capture, which records the
        // attachment path only when the capture succeeds.
        startActivityForResult(intent, 0);

    }

    /**
     * Up to 9 images can be chosen, with the current pictures preselected. The result is handled
     * under ImageSelector.IMAGE_REQUEST_CODE in onActivityResult.
     */
    private void pictureselector() {
        ImageConfig imageConfig = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                // 状态栏的颜色
                .steepToolBarColor(getResources().getColor(R.color.dark_gray))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.dark_gray))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启多选
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(9)
                // 开启拍照功能
                .showCamera()
                // 已选择的图片路径
                .pathList(getpiclist)
                // 拍照后存放的图片路径
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(this, imageConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: request code 0, a successful result and a known output
        // file. A cancelled capture changes nothing.
        if (requestCode == 0 && Activity.RESULT_OK == resultCode && video != null) {
            if (data != null && data.getData() != null) {
                Log.e("", "++++++data.getData().toString()" + data.getData().toString());
            }
            // The uri in data is only logged; the attachment points to the file given as
            // EXTRA_OUTPUT, so a capture started without one (no SD card) attaches nothing.
            if (getattachmentsvideo != null) {
                // Only one video entry is kept: a later capture overwrites the URL of the existing
                // entry rather than adding a second.
                getattachmentsvideo.setUrl(video.getAbsolutePath());
                Log.e("", "更改++++++" + getattachmentsvideo.getUrl());
            } else {
                getattachmentsvideo = new Attachments();
                getattachmentsvideo.setType("Video");
                getattachmentsvideo.setUrl(video.getAbsolutePath());
                Log.e("", "++++++" + getattachmentsvideo.getUrl());
                getAttlist.add(getattachmentsvideo);

            }
            shipin_icon.setVisibility(View.VISIBLE);
        }
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                ArrayList<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);

                // Clearing first makes the result replace the previous images instead of adding to
                // them. Only copies that succeed come back in list, because Copy adds a path only
                // after writing it.
                getpiclist.clear();
                if (pathList.size() != 0) {
                    ArrayList<String> list = new ArrayList<>();
                    SDCardUtils.makeRootDirectory(GlobalContants.LOCALFILE);
                    for (int i = 0; i < pathList.size(); i++) {
                        // Each chosen image is copied into LOCALFILE under a name based on the
                        // current time and its place in the pick, and the copies are shown instead
                        // of the originals.
                        Copy(pathList.get(i), GlobalContants.LOCALFILE + System.currentTimeMillis() + "_" + i + ".jpg", list);
                        Log.e("", "pathList.get(i)" + pathList.get(i));

                    }
                    getpiclist.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Fills the picture grid from getpiclist, one cell per path, and each cell has its own delete
     * icon.
     */
    class GradeViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return getpiclist.size();


        }

        @Override
        public Object getItem(int position) {
            // Cells read their paths straight from getpiclist by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse their ViewHolder, so the inflate, the lookups and the height
            // setup happen once per cell view.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.tupian_show, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.gv_img);
                holder.ivDel = (ImageView) convertView.findViewById(R.id.del);
                //按屏幕宽度设置图片高度
                holder.ivPic.getLayoutParams().height = (ScreenUtils.getScreenWidth(mActivity) - DisplayUtil.dip2px(mActivity, 12)) / 5;
                holder.ivPic.setLayoutParams(holder.ivPic.getLayoutParams());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("----", "getpiclist.get(position)" + getpiclist.get(position));
            // Glide loads the local path or URL, and shows bg_video_one if loading fails.
            Glide.with(mActivity)
                    .load(getpiclist.get(position))
                    .error(R.mipmap.bg_video_one)
                    .into(holder.ivPic);

            // The listener is set again on every bind so that it removes the position this cell
            // shows now. The removal reaches the attachments when onPause rebuilds the Image
            // entries.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getpiclist.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView ivPic;
            public ImageView ivDel;
        }
    }

    /**
     * Formats the duration as minutes:seconds from whole seconds, e.g. 125000 ms gives 125 s and
     * "2:5", since seconds are not zero-padded.
     */
    public String getMusicTimeStr() {
         int musicTime=mediaPlayer.getDuration()/1000;
        return  musicTime/ 60 + ":" + musicTime % 60;
    }
    //获取音频时长
    public int getMusicTimeInt() {
        // Duration in whole seconds, with the milliseconds left over dropped by integer division.
        return mediaPlayer.getDuration()/1000;
    }
    //获取现在播放时长
    public String getCurrentTime() {
            // Same formatting as getMusicTimeStr, applied to the current playback position.
            int musicTime=mediaPlayer.getCurrentPosition()/1000;
            return musicTime/ 60 + ":" + musicTime % 60;

    }

    private boolean isChanging=false;
    //每400毫秒刷新一次进度条
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this,400);
        }
    };

    @Override
    public void onPause() {

        //添加图片附件
        for(int j = getAttlist.size()-1;j>=0;j--){
            if(getAttlist.get(j).getType().equals("Image")){
                getAttlist.remove(j);
            }

        }
        // The Image entries are rebuilt from the grid on every pause, so they always match the
        // pictures shown, while the Audio and Video entries are kept as they are.
        for(int i=0;i<getpiclist.size();i++){
            Attachments attachments = new Attachments();
            attachments.setType("Image");
            attachments.setUrl(getpiclist.get(i));
            getAttlist.add(attachments);
            Log.e("","添加图片附件地址"+attachments.getUrl());
        }

        //附件提交
        ((TestpageActivity) getActivity()).submitAttAnswer(count,getAttlist);
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundplayer != null) {
            //结束
            soundplayer.stop();
            soundplayer = null;

        }
        if (recordUtils != null) {
            recordUtils.stop();
            recordUtils = null;
        }
        if(mediaPlayer!=null){
            // stop is called only while playing, then release; removing the callbacks ends the 400
            // ms loop, so the handler gets no more messages.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
            handler.removeCallbacks(runnable);
            // With seekBar null, the handler's null check skips any update message still in the
            // queue.
            seekBar=null;
        }

    }
    //Copy方法
    public static void Copy(String oldPath, String newPath, List<String> list) {
        int bytesum = 0;
        int byteread = 0;
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];

                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                list.add(newPath);
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("error ");
            e.printStackTrace();
        }

    }

}
