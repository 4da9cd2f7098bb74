/*
 * Shows one discussion topic and its replies. onCreate binds the views, shows a spinner dialog,
 * then initdata fills the topic header from the launching Intent's extras and starts a Volley GET
 * for the replies. A successful response replaces resultentity and the inner adapter redraws the
 * ListView, while both response callbacks dismiss the dialog. Picture, audio and video buttons, on
 * the topic and on each reply, are greyed and disabled when their media is absent and otherwise
 * open a viewer or player Activity. Replying goes through InputDiscussActivity started for a
 * result, and a RESULT_OK return reloads the list.
 */
package com.peltator.suiyixue.resouce;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.DiscussDatilDate;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.my.CircleImageView;
import com.peltator.suiyixue.utils.L;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussDatilActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView username_tv;
    private TextView discuss_time;
    private TextView discuss_discrip;
    private CircleImageView header_pic;//头像
    private ImageButton mpic;
    private ImageButton mvoice;
    private ImageButton mvideo;
    private String username;
    private String time;
    private String discrip;
    private String subjectId;
    private String thumb;
    private String audio;
    private String video;
    /**
     * Picture paths from the "pic" extra; null or empty disables the topic's picture button.
     */
    private ArrayList<String> piclist;
    private ImageButton mreturn_discuss;
    /**
     * Fallback for the long extra read in initview when the key is absent.
     */
    private long dafault = 1;
    private MediaPlayer mediaPlayer;
    private ListView mdiscussdatil_list;
    private DiscussDatilAapter discussAdapter;
    private DiscussDatilDate discussdatildata;
    /**
     * Starts empty so getCount returns 0 until the server answers; a response replaces the whole
     * list rather than appending to it.
     */
    private List<DiscussDatilDate.ResultEntity> resultentity = new ArrayList<DiscussDatilDate.ResultEntity>();
    private SpinnerProgressDialoag loderdialog;
    /**
     * Matched in onActivityResult to recognise a return from the reply screen.
     */
    private int REQUEST_CODE=1;//回复讨论的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussdatil);
        // initview must run before initdata, because initdata writes into the views that initview
        // looks up.
        initview();
        loderdialog=new SpinnerProgressDialoag(this);
        // Shown before the request starts; it is dismissed in both the success and error callbacks
        // of getdatafromserver.
        loderdialog.show();
        initdata();
    }

    private void initdata() {
        subjectId = getIntent().getStringExtra("subjectId");
        username = getIntent().getStringExtra("username");
        time = getIntent().getStringExtra("time");
        thumb = getIntent().getStringExtra("thumb");
        discrip = getIntent().getStringExtra("discrip");
        // The description is parsed as HTML so its tags render as styled text instead of raw
        // markup.
        Spanned spanned = Html.fromHtml(discrip);
        Log.e("","+++讨论描述"+discrip);
        username_tv.setText(username);
        discuss_time.setText(time);
        discuss_discrip.setText(spanned);
        header_pic = (CircleImageView) findViewById(R.id.head_pic);
        // thumb is a relative path joined to GlobalContants.SERVER; if the load fails, Glide shows
        // the touxiang mipmap instead.
        Glide.with(DiscussDatilActivity.this).load(GlobalContants.SERVER + thumb).error(R.mipmap.touxiang).into(header_pic);
        audio = getIntent().getStringExtra("audio");
        video = getIntent().getStringExtra("video");
        piclist = getIntent().getStringArrayListExtra("pic");
        // An empty string counts the same as null here: grey icon and disabled button, the same
        // rule used for pictures and video below.
        if (audio != null && !audio.equals("")) {
            mvoice.setImageResource(R.mipmap.cream);
            mvoice.setScaleType(ImageView.ScaleType.FIT_XY);
            mvoice.setEnabled(true);
        } else {
            mvoice.setImageResource(R.mipmap.wkt_yp_tb_gray);
            mvoice.setScaleType(ImageView.ScaleType.FIT_XY);
            mvoice.setEnabled(false);
        }
        if (piclist != null && piclist.size() != 0) {
            mpic.setImageResource(R.mipmap.pic);
            mpic.setScaleType(ImageView.ScaleType.FIT_XY);
            mpic.setEnabled(true);
        } else {
            mpic.setImageResource(R.mipmap.wkt_tp_tb_gray);
            mpic.setScaleType(ImageView.ScaleType.FIT_XY);
            mpic.setEnabled(false);
        }
        if (video != null && !video.equals("")) {
            mvideo.setImageResource(R.mipmap.plays);
            mvideo.setScaleType(ImageView.ScaleType.FIT_XY);
            mvideo.setEnabled(true);
        } else {
            mvideo.setImageResource(R.mipmap.wkt_sp_tb_gray);
            mvideo.setScaleType(ImageView.ScaleType.FIT_XY);
            mvideo.setEnabled(false);
        }
            // Issued last, after subjectId has been read, because the request URL is built from
            // it.
            getdatafromserver();
    }

    private void initview() {
        mpic = (ImageButton) findViewById(R.id.pic);
        mvideo = (ImageButton) findViewById(R.id.video);
        mvoice = (ImageButton) findViewById(R.id.voice);
        mpic.setOnClickListener(this);
        mvideo.setOnClickListener(this);
        mvoice.setOnClickListener(this);
        username_tv = (TextView) findViewById(R.id.username_tv);
        discuss_time = (TextView) findViewById(R.id.discuss_time);
        discuss_discrip = (TextView) findViewById(R.id.discrip);

        // Reads a long under this key, falling back to dafault (1) when the extra is missing, and
        // narrows it to int.
        final int userId = (int) getIntent().getLongExtra("用户名", dafault);
        Log.e("","用户名"+userId);
        mdiscussdatil_list = (ListView) findViewById(R.id.discuss_datil_listview);
        mreturn_discuss = (ImageButton) findViewById(R.id.input_discussreturn);
        mreturn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DiscussDatilActivity.this,InputDiscussActivity.class);
                // type and bookOrCourseId are forwarded from this Activity's own Intent, so the
                // reply screen targets the same book or course and topic.
                intent.putExtra("type",getIntent().getStringExtra("type"));
                intent.putExtra("id",getIntent().getStringExtra("bookOrCourseId"));
                intent.putExtra("subjectId",subjectId);
                intent.putExtra("action","回复");
                // Started for a result so that a successful reply can trigger a reload in
                // onActivityResult.
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
        discussAdapter = new DiscussDatilAapter();
        // Attached while resultentity is still empty; rows appear once the response calls
        // notifyDataSetChanged.
        mdiscussdatil_list.setAdapter(discussAdapter);

    }

    @Override
    public void onClick(View v) {
        // Dispatches the topic's three media buttons by view id; each branch repeats the emptiness
        // check from initdata and shows a toast instead of launching.
        switch (v.getId()) {
            case R.id.pic:
                if (piclist == null || piclist.size() == 0){
                    Toast.makeText(this, "暂无图片信息", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent_pic = new Intent(DiscussDatilActivity.this, ShowPicActivity.class);
                    // The picture paths are passed as received, without the SERVER prefix that
                    // audio and video get.
                    intent_pic.putStringArrayListExtra("url", piclist);
                    startActivity(intent_pic);
                }
                break;
            case R.id.voice: {
                if (audio == null || audio.equals("")) {
                    Toast.makeText(this, "暂无音频信息", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_voice = new Intent(DiscussDatilActivity.this, AudioPlays.class);
                    // Audio and video both send score "3" and an absolute URL built by prefixing
                    // GlobalContants.SERVER to the stored path.
                    intent_voice.putExtra("score", "3");
                    intent_voice.putExtra("url", GlobalContants.SERVER + audio);
                    Log.e("","语音提问讨论" + GlobalContants.SERVER + audio);
                    startActivity(intent_voice);
                }
            }
            break;
            case R.id.video:
                if (video == null || video.equals("")) {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DiscussDatilActivity.this, MediaPlayActivity.class);
                    intent.putExtra("score", "3");
                    intent.putExtra("url", GlobalContants.SERVER + video);
                    Log.e("","视频提问讨论" + GlobalContants.SERVER + video);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Row count follows resultentity and each row id is its position, so rows are addressed only
     * by index into that list.
     */
    private class DiscussDatilAapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultentity.size();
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
            // A new row is inflated and its children looked up once, with the holder kept in the
            // view's tag; a recycled row reuses that holder and skips findViewById.
            if (convertView == null) {
                convertView = View.inflate(DiscussDatilActivity.this, R.layout.discussdatil_item, null);
                holder = new ViewHolder();
                holder.discussdatil_discrip = (TextView) convertView.findViewById(R.id.discussdatil_discrip);
                holder.tvTime = (TextView) convertView.findViewById(R.id.discussdatil_time);
                holder.username = (TextView) convertView.findViewById(R.id.username_tv);
                holder.head_pic = (CircleImageView) convertView.findViewById(R.id.header_pic);
                holder.pic = (ImageButton) convertView.findViewById(R.id.pic);
                holder.voice = (ImageButton) convertView.findViewById(R.id.voice);
                holder.video = (ImageButton) convertView.findViewById(R.id.video);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every button state is set in both branches because rows are recycled; otherwise a
            // row could keep the icons and enabled state of the reply it last showed.
            if (resultentity.get(position).getImageReply() != null && resultentity.get(position).getImageReply().size() != 0) {
                    holder.pic.setImageResource(R.mipmap.pic);
                    holder.pic.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.pic.setEnabled(true);
            } else {
                holder.pic.setImageResource(R.mipmap.wkt_tp_tb_gray);
                holder.pic.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.pic.setEnabled(false);
            }
            if (resultentity.get(position).getAudioURL() == null || resultentity.get(position).getAudioURL().equals("")) {
                holder.voice.setImageResource(R.mipmap.wkt_yp_tb_gray);
                holder.voice.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.voice.setEnabled(false);
            } else {
                holder.voice.setImageResource(R.mipmap.cream);
                holder.voice.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.voice.setEnabled(true);
            }
            if (resultentity.get(position).getVideoURl() == null || resultentity.get(position).getVideoURl().equals("")) {
                holder.video.setImageResource(R.mipmap.wkt_sp_tb_gray);
                holder.video.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.video.setEnabled(false);
            } else {
                holder.video.setImageResource(R.mipmap.plays);
                holder.video.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.video.setEnabled(true);
            }
        // Treats each img src in the reply HTML as an integer resource id: src="123" loads
        // resource 123, and parseInt throws NumberFormatException for a non-numeric src.
        Html.ImageGetter imageGetter = new Html.ImageGetter(){
            @Override
            public Drawable getDrawable(String source) {
                int img = Integer.parseInt(source);// 通过id获取图片资源
                Drawable d = getResources().getDrawable(img);
                // Bounds must be set or the drawable has zero size; here it uses the image's
                // intrinsic width and height.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
        Spanned spanned = Html.fromHtml(resultentity.get(position).getTextReplay(), imageGetter, null);
        holder.discussdatil_discrip.setText(spanned);
        // LinkMovementMethod lets links inside the reply text respond to taps.
        holder.discussdatil_discrip.setMovementMethod(LinkMovementMethod.getInstance());
            holder.username.setText(resultentity.get(position).getUsername());
            holder.tvTime.setText(resultentity.get(position).getTime());
            Glide.with(DiscussDatilActivity.this).load(GlobalContants.SERVER + resultentity.get(position).getUserImageURL()).error(R.mipmap.touxiang).into(holder.head_pic);
            // Listeners are reassigned on every bind so they capture this row's position; a
            // recycled row would otherwise act on the reply it showed before.
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiscussDatilActivity.this, ShowPicActivity.class);
                    ArrayList<String> imagePathList = new ArrayList<>();
                    // Collects each ImageReply's getImageURL in order; like the topic's pictures,
                    // these paths get no SERVER prefix.
                    for (int i = 0; i < resultentity.get(position).getImageReply().size(); i++) {
                        imagePathList.add(resultentity.get(position).getImageReply().get(i).getImageURL());
                    }
                    intent.putStringArrayListExtra("url", imagePathList);
                    startActivity(intent);
                }
            });
            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiscussDatilActivity.this, MediaPlayActivity.class);
                    intent.putExtra("score", "3");
                    intent.putExtra("url", GlobalContants.SERVER + resultentity.get(position).getVideoURl());
                    startActivity(intent);
                }
            });
            holder.voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiscussDatilActivity.this, AudioPlays.class);
                    intent.putExtra("score", "3");
                    intent.putExtra("url", GlobalContants.SERVER + resultentity.get(position).getAudioURL());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Holds one row's child views so getView can rebind without repeating lookups.
         */
        class ViewHolder {
        public TextView username;
        public TextView discussdatil_discrip;
        public CircleImageView head_pic;
        public TextView tvTime;//讨论时间
        public ImageButton pic;
        public ImageButton voice;
        public ImageButton video;
    }
    }
    /**
     * Builds the URL as GetEBookDiscussionItemByID + "?id=" + subjectId, so subjectId "42"
     * requests "…?id=42"; it can run again from onActivityResult to refresh the list.
     */
    public void getdatafromserver() {
        String discussdatil_url = GlobalContants.GetEBookDiscussionItemByID+"?id="+subjectId;
        L.e("yz", "+++讨论详情列表+++" + discussdatil_url);
        JsonObjectRequest discussdatil = new JsonObjectRequest(Request.Method.GET, discussdatil_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first, so the dialog closes even when the body lacks "success" and
                // getBoolean throws JSONException.
                loderdialog.dismiss();
                try {
                    // Only a true "success" replaces the list; a false value leaves the current
                    // rows on screen unchanged.
                    if (response.getBoolean("success")){
                        //返回数据成功
                        discussdatildata = GsonUtil.GsonToBean(response.toString(), DiscussDatilDate.class);
                        // The field itself is swapped, and the adapter reads the field on each
                        // call, so notifyDataSetChanged picks up the new list.
                        resultentity = discussdatildata.getResult();
                        discussAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loderdialog.dismiss();
            }
        });
        // The tag lets onDestroy cancel this request by name.
        discussdatil.setTag("discussdatil");
        MApplication.getHttpQueues().add(discussdatil);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the reply screen reloads; a cancelled reply leaves the list
        // as it is.
        if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            getdatafromserver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps Volley from delivering a late response to this destroyed
        // Activity's dialog and adapter.
        MApplication.getHttpQueues().cancelAll("discussdatil");
    }
}
