/*
 * Lets a logged-in user write a question or a reply and attach up to nine images, a voice
 * recording and a captured video, then sends it to the server. Clicks in onClick fill the shared
 * fields path, voice_input and video_input. The submit click calls uptoserver, which gathers those
 * files through addFiles, zips and uploads them, and on success passes the returned folder to
 * postQuestion. postQuestion builds a QuestionBean, turns each attachment name into a server path
 * under that folder, and posts it as JSON on the application's Volley queue. The progress dialog
 * sp is shown before the upload and dismissed on each reported outcome.
 */
package com.peltator.suiyixue.resouce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.DiscussFilePathBean;
import com.peltator.suiyixue.bean.QuestionBean;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.intentnat.XUtilsUtils;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.soundplays.SoundPlayer;
import com.peltator.suiyixue.utils.DisplayUtil;
import com.peltator.suiyixue.utils.L;
import com.peltator.suiyixue.utils.SDCardUtils;
import com.peltator.suiyixue.utils.SPUtils;
import com.peltator.suiyixue.utils.ScreenUtils;
import com.peltator.suiyixue.utils.zipUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDiscussActivity extends AppCompatActivity implements View.OnClickListener {

    //选中的图片路径
    public ArrayList<String> path = new ArrayList<>();
    /**
     * Progress dialog shown on submit; it is dismissed by the empty-text check, the upload failure
     * callbacks and the post response and error listeners.
     */
    private SpinnerProgressDialoag sp;

    /**
     * Target file of the video capture; non-null means a video is attached, and it goes back to
     * null when the capture is cancelled or the video is deleted.
     */
    private File video_input;
    private Uri uri_video;
    /**
     * Set when a recording stops; non-null means the file at voicePath is attached to the next
     * submit.
     */
    private File voice_input;
    /**
     * Question id from the launching intent, copied unchanged into the posted bean.
     */
    private String id;


    /**
     * Passed through from the intent into the bean's type field.
     */
    private String type;
    private SoundPlayer soundPlayer;
    private GridView gv_pic;

    /**
     * Set by addFiles when a video goes into the zip and cleared by postQuestion once it has
     * written the video server path, so the flag holds for one submit only.
     */
    private boolean hasVideo = false;
    private RecordUtils recordUtils;
    /**
     * The name record_input.mp3 here must match the name given to recordUtils.start and the one
     * postQuestion puts into the audio server path.
     */
    private String voicePath = Environment.getExternalStorageDirectory() + "/voice/record_input.mp3";//录音位置
    private ImageButton myuyin;
    private ImageButton mtupian;
    private ImageButton mshipin;
    private FrameLayout record;
    private FrameLayout shipin;
    private ImageView del_video;
    private ImageView del_voice;
    private LinearLayout mllbuttom;
    private TextView mrecord;
    private ImageView submit_discuss;
    /**
     * File names of the zipped images, filled by addFiles in image order and then overwritten in
     * place by postQuestion with server paths.
     */
    private ArrayList<String> imageName = new ArrayList<>();
    private boolean hasAudio;
    /**
     * Name of the last zip built, the current time in milliseconds plus ".zip"; onDestroy deletes
     * the file of that name.
     */
    private String zipName;
    private EditText et_text;
    private GradeViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputdiscuss);
        // Both extras go into the posted bean unchanged; id names the question being asked about
        // or replied to.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");//获取question的id

        // Created once and reused for each submit.
        sp = new SpinnerProgressDialoag(this);


        initview(); // 初始化控件


    }

    /**
     * The title shows the intent's "action" extra, and postQuestion reads the same extra to choose
     * the question or the reply URL.
     */
    private void initview() {
        TextView title = (TextView) findViewById(R.id.title_banner);
        String action = getIntent().getStringExtra("action");//提问或者回复
        title.setText(action);


        et_text = (EditText) findViewById(R.id.et_text);


        submit_discuss = (ImageView) findViewById(R.id.submit_discuss);//提交
        submit_discuss.setOnClickListener(this);

        mtupian = (ImageButton) findViewById(R.id.tupian);
        myuyin = (ImageButton) findViewById(R.id.yuyin);
        mshipin = (ImageButton) findViewById(R.id.shipin);
        mtupian.setOnClickListener(this);

        myuyin.setOnClickListener(this);
        mshipin.setOnClickListener(this);


        // These frames start out hidden and are shown only once a recording or a video exists;
        // tapping them plays the file.
        record = (FrameLayout) findViewById(R.id.luyin_fram);
        shipin = (FrameLayout) findViewById(R.id.shipin_fram);

        // 录音和视频播放
        record.setOnClickListener(this);
        shipin.setOnClickListener(this);
        del_video = (ImageView) findViewById(R.id.del_video);
        del_voice = (ImageView) findViewById(R.id.del_voice);
        del_voice.setOnClickListener(this);
        del_video.setOnClickListener(this);

        mrecord = (TextView) findViewById(R.id.record);
        mllbuttom = (LinearLayout) findViewById(R.id.ll_buttom);

        // The adapter reads the path list directly, so any change to path needs
        // notifyDataSetChanged to show in the grid.
        gv_pic = (GridView) findViewById(R.id.pic_gv);


        adapter = new GradeViewAdapter();
        gv_pic.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            // The player gets the local recording path with score "3".
            case R.id.luyin_fram://播放录音
                Intent intent2 = new Intent(this, AudioPlays.class);
                intent2.putExtra("score", "3");
                intent2.putExtra("url", voicePath);
                Log.e("", "voicepath" + voicePath);
                startActivity(intent2);

                break;
            // Hiding the frame and nulling the field keeps addFiles from adding the deleted
            // recording on the next submit.
            case R.id.del_voice:
                record.setVisibility(View.GONE);
                voice_input.delete(); //删除语音文件
                voice_input = null;
                break;
            case R.id.shipin_fram:
                //跳转视频播放
                Intent intent_path = new Intent(this, MediaPlayActivity.class);
                intent_path.putExtra("score", "3");
                intent_path.putExtra("url", video_input.getAbsolutePath());
                startActivity(intent_path);
                break;
            // Same as for the recording: nulling the field keeps addFiles from including the
            // deleted video.
            case R.id.del_video:
                shipin.setVisibility(View.GONE);
                video_input.delete(); //删除视频文件
                video_input = null;
                break;

            case R.id.submit_discuss:  //提交服务器
                //判断用户是否已经登陆了
                Log.e("", "判断是否登录" + MApplication.getInstance().isLogin());
                // A user who is not logged in is sent to LoginActivity and nothing is uploaded.
                if (MApplication.getInstance().isLogin()) {
                    // The dialog is shown first, so the empty-text check, which runs at once when
                    // nothing is attached, can dismiss it.
                    sp.show();
                    uptoserver();

                } else {

                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }


                break;

            // Opens the multi-select picker, capped at nine images, with the current path list
            // pre-selected; the choice comes back in onActivityResult under
            // ImageSelector.IMAGE_REQUEST_CODE.
            case R.id.tupian://选择图片,多选
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.dark_gray))
                        .titleBgColor(getResources().getColor(R.color.dark_gray))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(9)
                        .showCamera()
                        // 已选择的图片路径
                        .pathList(path)
                        // 拍照后存放的图片路径
                        .filePath("/ImageSelector/Pictures")
                        .build();

                ImageSelector.open(InputDiscussActivity.this, imageConfig);   // 开启

                break;
            // Swaps the bottom button bar for the hold-to-talk label and gives that label a touch
            // listener: pressing starts recording, releasing stops it and attaches the file.
            case R.id.yuyin:
                //显示录音按钮,按住说话,松开结束
                mrecord.setVisibility(View.VISIBLE);
                mllbuttom.setVisibility(View.GONE);
                mrecord.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:// 按住说话
                                // The recorder is made on the first press and reused afterwards.
                                if (recordUtils == null) {
                                    recordUtils = new RecordUtils();
                                }

                                recordUtils.start("record_input.mp3");

                                break;

                            case MotionEvent.ACTION_UP:// 松开结束
                                mrecord.setVisibility(View.GONE);
                                mllbuttom.setVisibility(View.VISIBLE);
                                // Releasing restores the button bar and shows the play frame;
                                // voice_input then points at voicePath, where the recording is
                                // expected.
                                record.setVisibility(View.VISIBLE);
                                recordUtils.stop();   //保存录音
                                voice_input = new File(voicePath);
                                break;
                        }
                        // Returning true consumes the touch, which keeps ACTION_UP coming to this
                        // listener after ACTION_DOWN.
                        return true;
                    }
                });

                break;
            // Starts the system video camera; an output file is set only when external storage is
            // mounted, and request code 0 is handled in onActivityResult.
            case R.id.shipin:
                //launch Intent
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (isSD()) {

                    try {
                        // This name must match "video_input.mp4" in postQuestion, which builds the
                        // server path from it. The folder is made first, so the camera can write there.
                        SDCardUtils.makeRootDirectory(GlobalContants.LOCALFILE);
                        video_input = new File(GlobalContants.LOCALFILE, "video_input" + ".mp4");// 视频保存位置
                        // An older capture at the same path is removed first.
                        if (video_input.exists()) {
                            video_input.delete();
                        }
                        Log.e("", "记录视频" + video_input.getAbsolutePath());
                        uri_video = Uri.fromFile(video_input);


                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri_video);
                        Log.e("", "记录视频+++++" + uri_video.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Request code 0 is the one onActivityResult checks for the video result.
                startActivityForResult(intent, 0); //发送请求码
                break;
        }

    }

    //添加视频和图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With EXTRA_OUTPUT set, the video is written to video_input and data may be null, so only
        // the result code decides whether the video frame is shown; a cancelled capture leaves no
        // video.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // 指定了输出文件时,返回的data可能为空
                if (data != null && data.getData() != null) {
                    Log.e("", "++++++data.getData().toString()" + data.getData().toString());
                }
                shipin.setVisibility(View.VISIBLE);
            } else {
                shipin.setVisibility(View.GONE);
                video_input = null;
            }
        }
        // The picker result replaces the list rather than being appended to it, so the grid then
        // shows exactly the returned selection.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // 获取图片路径列表
            List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
            for (String path : pathList) {
                Log.e("ImagePathList", path);
            }
            path.clear();
            path.addAll(pathList);//上传地址赋值
            //刷新ui
            adapter.notifyDataSetChanged();
            Log.e("--------", path.toString());


        }

    }

    /**
     * Grid of the chosen images, one cell per entry in path, each with its own delete button.
     */
    class GradeViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(InputDiscussActivity.this, R.layout.tupian_show, null);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.gv_img);
                holder.ivDel = (ImageView) convertView.findViewById(R.id.del);
                int  screenWidth = ScreenUtils.getScreenWidth(InputDiscussActivity.this);
                // Cell height is the screen width minus 12dp, divided by 5; e.g. a 1080 px wide
                // screen where 12dp is 36 px gives (1080 − 36) / 5 = 208 px.
                holder.ivPic.getLayoutParams().height = (screenWidth - DisplayUtil.dip2px(InputDiscussActivity.this, 12)) / 5;
                holder.ivPic.setLayoutParams(holder.ivPic.getLayoutParams());

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //加载图片
            Glide.with(InputDiscussActivity.this).load(path.get(position)).into(holder.ivPic);
            // The listener is set again on each getView, so a recycled cell removes the image at
            // its current position; removing shifts the later entries down before the grid
            // redraws.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    path.remove(position);
                    adapter.notifyDataSetChanged();
                    Log.e("--------", "path.remove(position);" + path.toString() + path.size());

                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView ivPic;
            public ImageView ivDel;


        }
    }

    //检查sd卡
    private boolean isSD() {
        // True only when external storage is mounted, which the video capture needs for its output
        // file.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }


    //上传服务器
    private void uptoserver() {

        //添加文件。压缩文件
        List<String> files = addFiles();

        // The zip goes to this address; the question itself goes to a different URL in
        // postQuestion.
        String uploadHost = GlobalContants.POSTZIPFILE;


        // With no attachments the text is posted at once with a null bean and no upload takes
        // place.
        if (files.size() == 0) {
            try {
                postQuestion(null);//无文件
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return; // nothing to upload
        } else {

            // A millisecond timestamp gives each submit its own zip name.
            zipName = System.currentTimeMillis() + ".zip";
            zipUtils zipUtil = new zipUtils(files, zipName);//压缩
            zipUtil.zip();
        }
        // Uploads the zip at LOCALFILE plus zipName; the question is posted only after the
        // server's reply confirms the upload.
        XUtilsUtils.ToUpFile(this, uploadHost, GlobalContants.LOCALFILE + zipName, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The reply carries the server folder that holds the unzipped files, which
                // postQuestion uses as a prefix for each attachment path.
                DiscussFilePathBean bean = GsonUtil.GsonToBean(responseInfo.result, DiscussFilePathBean.class);

                // On a rejected upload the dialog is dismissed and the activity closes without
                // posting.
                if (bean.isSuccess()) {

                    //提交提问

                    try {

                        postQuestion(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {//失败
                    sp.dismiss();
                    Toast.makeText(InputDiscussActivity.this, "提问失败", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A network failure only dismisses the dialog; the activity and its attachments
                // stay, so the user can submit again.
                sp.dismiss();// 上传失败

            }
        });

    }

    /**
     * Collects local paths to zip in the order images, video, recording, and sets imageName,
     * hasVideo and hasAudio for postQuestion; e.g. two images plus a recording give three paths,
     * two names and hasAudio true.
     */
    private List<String> addFiles() {

        List<String> files = new ArrayList<>();
        if (imageName.size() != 0) {
            // Cleared so that a second submit does not carry names left over from the first.
            imageName.clear();   //必须清空，防止有值

        }
        if (path != null && path.size() != 0) {
            for (int i = 0; i < path.size(); i++) {
                files.add(path.get(i));
                File file = new File(path.get(i));
                imageName.add(file.getName());
            }
        }

        if (video_input != null) {
            hasVideo = true;
            files.add(video_input.getPath());
        }
        if (voice_input != null) {
            hasAudio = true;
            files.add(voice_input.getPath());
        }
        L.d("yz", "======files size=" + files.size());
        return files;
    }


    /**
     * Posts the text plus attachment server paths as JSON; a null argument means nothing was
     * uploaded, and then no media fields are set.
     */
    private void postQuestion(final DiscussFilePathBean discussFilePathBean) throws JSONException {


        QuestionBean bean = new QuestionBean();
        // The user id comes from shared preferences under MApplication.name, with an empty string
        // as default.
        bean.setUid(SPUtils.get(this, MApplication.name, "").toString());
        bean.setType(type);
        bean.setId(id);
        String content = et_text.getText().toString();
        // Empty text stops here with a toast and no request; the dialog is dismissed so the user
        // can keep editing.
        if (TextUtils.isEmpty(content)) {

            Toast.makeText(InputDiscussActivity.this, "还没有输入内容", Toast.LENGTH_SHORT).show();
            sp.dismiss();

        } else {//不为空
            bean.setTxt(content);//内容

            Log.e("", "bean" + bean.toString());

            if (discussFilePathBean != null) {//有资源文件、获取文件夹名称

                // Each server path is the returned folder plus the local file name; e.g. folder
                // "up/12" and image "a.jpg" give "up/12/a.jpg".
                String DirPath = discussFilePathBean.getFilepath();

                // Flags are reset after use so a later submit without these files does not send
                // stale paths.
                if (hasVideo) {
                    bean.setVideo(DirPath + File.separator + "video_input.mp4");
                    hasVideo = false;
                }
                if (hasAudio) {
                    bean.setAudio(DirPath + File.separator + "record_input.mp3");
                    hasAudio = false;
                }
                // 添加图片地址
                for (int i = 0; i < imageName.size(); i++) {
                    // Rewrites each name in place, so imageName holds full server paths when it is
                    // set on the bean.
                    imageName.set(i, DirPath + File.separator + imageName.get(i));
                    L.d("", "====setImageurl=" + DirPath + File.separator + imageName.get(i));
                }
                bean.setPic(imageName);

            }

            // 联网访问、成功提示
            String url = "";//网址

            // "提问" posts to the question URL; "回复" posts to the reply URL and also sends the
            // subjectId extra.
            if (getIntent().getStringExtra("action").equals("提问")) {

                url = GlobalContants.POSTQUESTIONINFO;

            } else if (getIntent().getStringExtra("action").equals("回复")) {

                url = GlobalContants.POSTREPLAYINFO;
                //回复的subjectid
                bean.setSubjectId(getIntent().getStringExtra("subjectId"));

            }

            // The bean is turned into a JSON string by Gson, then parsed into the JSONObject that
            // Volley posts.
            JSONObject jsonObject = new JSONObject(GsonUtil.GsonString(bean));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    try {

                        // The server's info text is shown either way; only a true success field
                        // sets RESULT_OK and closes the activity.
                        Toast.makeText(InputDiscussActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        sp.dismiss();
                        if (jsonObject.getBoolean("success")) {

                            setResult(RESULT_OK);
                            finish();

                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or server error the activity closes with RESULT_CANCELED and
                    // shows the error text.
                    setResult(RESULT_CANCELED);
                    finish();
                    sp.dismiss();
                    Toast.makeText(InputDiscussActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
                }
            });

            // The tag lets the queue cancel this request by name.
            jsonObjectRequest.setTag("postQuestion");
            // The request runs on the shared queue; its listeners run back on the main thread.
            MApplication.getHttpQueues().add(jsonObjectRequest);


        }


    }


    @Override
    protected void onDestroy() {
        // Stops playback and deletes the local video, recording and zip when the screen closes.
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer = null;
        }
        if (video_input != null) {
            video_input.delete();
        }
        if (voice_input != null) {
            voice_input.delete();
        }
        //删除压缩包
        File zipFile = new File(GlobalContants.LOCALFILE + File.separator + zipName);
        if (zipFile != null) {
            zipFile.delete();//删除
        }


        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press stops playback before the key is handled as usual.
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        return super.onKeyDown(keyCode, event);
    }

}
