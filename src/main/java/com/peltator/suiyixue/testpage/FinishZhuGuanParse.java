/*
 * Shows the explanation screen for one answered question of a finished test, for fill-in and
 * subjective question types. The question index comes from the launching intent and selects both
 * the user's answer and the question data from the static lists on FinishTestPagerActivity. The
 * screen renders the question and its explanation in WebViews and shows the typed answer, score
 * and type. Attachments are sorted into one audio URL, one video URL and a list of image paths;
 * the image paths feed the grid adapter, and the audio and video icons open player screens. The up
 * and next buttons replace this screen with the neighbouring question's screen, picking this class
 * or the single-choice screen by type id.
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.os.Bundle;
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
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.FinishTestData;
import com.peltator.suiyixue.bean.SimpleTestBean;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.RecordUtils;
import com.peltator.suiyixue.soundplays.SoundPlayer;
import com.peltator.suiyixue.utils.DisplayUtil;
import com.peltator.suiyixue.utils.ScreenUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishZhuGuanParse extends AppCompatActivity implements View.OnClickListener {

    private TextView mytextanswer,marks,title;
    private WebView parseweb;
    private GridView gv_pic;
    private int count;
    private int playID = -1;
    /**
     * Holds image attachment paths relative to the server. The grid adapter reads them by position
     * and adds GlobalContants.SERVER in front, so the list must be filled before the adapter is
     * attached.
     */
    private List<String> path = new ArrayList<>();
    private GradeViewAdapter adapter;
    private WebView fill_in_webview,material_webview;
    /**
     * Holds the URL of the last Audio attachment, or stays null when there is none; video below
     * works the same way.
     */
    private String audio;
    private String video;
    private FrameLayout record_icon;
    private FrameLayout shipin_icon;
    private Button up,next;
    private TextView mtv_record;
    private FinishTestData.ItemsEntity answer;
    private LinearLayout ll_seekbar,ll_bottom;
    private ImageView kaiguan;
    private TextView tv_time,tv_count;
    private SeekBar seekBar;
    private RecordUtils recordUtils;
    private SimpleTestBean simpleTestBean;
    private SoundPlayer soundplayer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("","++++onCreate");
        super.onCreate(savedInstanceState);
        // The extra is a zero-based index into both static lists, so each list must have an entry
        // at it or get throws. It falls back to 1, the second question, when the extra is absent.
        count=getIntent().getIntExtra("count",1);
        answer=FinishTestPagerActivity.answerlist.get(count);
        simpleTestBean=FinishTestPagerActivity.parselist.get(count);
        // The layout must be set before initview looks up views, and initview must run before
        // initdata, which writes to those views.
        setContentView(R.layout.activity_fill_in_parse);
        Log.e("","answer"+answer.toString());
        initview();
        initdata();
    }

    private void initview() {
        fill_in_webview = (WebView) findViewById(R.id.fill_in_webview);
        material_webview=(WebView)findViewById(R.id.material_webview);
        gv_pic = (GridView) findViewById(R.id.fill_in_pic_gv);
        adapter=new GradeViewAdapter();
        record_icon=(FrameLayout)findViewById(R.id.luyin_fram);
        shipin_icon=(FrameLayout)findViewById(R.id.shipin_fram);
        record_icon.setOnClickListener(this);
        shipin_icon.setOnClickListener(this);
        mtv_record=(TextView)findViewById(R.id.tv_record);
        ll_bottom=(LinearLayout)findViewById(R.id.ll_buttom);
        ll_seekbar=(LinearLayout)findViewById(R.id.seekbar_ll);
        kaiguan=(ImageView)findViewById(R.id.kaiguan);
        tv_time=(TextView)findViewById(R.id.time);
        seekBar=(SeekBar)findViewById(R.id.seekbar);
        tv_count=(TextView)findViewById(R.id.count);
        parseweb=(WebView)findViewById(R.id.webparse);
        mytextanswer=(TextView)findViewById(R.id.mytextanswer);
        up=(Button)findViewById(R.id.up);
        next=(Button)findViewById(R.id.next);
        next.setOnClickListener(this);
        up.setOnClickListener(this);
        marks=(TextView)findViewById(R.id.marks);
        title=(TextView)findViewById(R.id.title);
    }

    private void initdata() {
        // The counter is shown one-based because the int addition runs before string
        // concatenation; for example, count 0 of 5 questions shows "1/5".
        tv_count.setText(count+1+"/"+FinishTestPagerActivity.parselist.size());
        fill_in_webview.loadData(fill_in(),"text/html; charset=UTF-8",null);
        parseweb.loadData(simpleTestBean.getQuestionAnswer(),"text/html; charset=UTF-8",null);
        mytextanswer.setText(answer.getAnswer());
        List<FinishTestData.ItemsEntity.AttachmentsEntity> attachments = answer.getAttachments();
        marks.setText("分值："+simpleTestBean.getStandScore());
        title.setText(simpleTestBean.getTypesId());
        // Later Audio or Video entries overwrite earlier ones, while Image entries pile up in
        // order; any other type is ignored.
        if (attachments!= null && attachments.size()!= 0) {
            for (int i = 0; i < attachments.size(); i++) {
                switch (attachments.get(i).getType()) {
                    case "Audio":
                        audio = (String) attachments.get(i).getUrl();
                        break;
                    case "Video":
                        video = (String) attachments.get(i).getUrl();
                        break;
                    case "Image":
                        path.add((String) attachments.get(i).getUrl());
                        break;
                }
            }
        }
        Log.e("","path.size"+path.size());
        for(int i=0;i<path.size();i++){
            Log.e("","path.get(i)"+path.get(i));
        }
        // The adapter is attached only after path is filled, so getCount already sees every image.
        gv_pic.setAdapter(adapter);
        // Each icon is made visible only for a non-empty URL; otherwise it keeps whatever
        // visibility the layout gives it.
        if(audio!=null&&!audio.equals("")){
            record_icon.setVisibility(View.VISIBLE);
        }
        if(video!=null&&!video.equals("")){
            shipin_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the question description in a single list item inside a bare HTML page; the
     * description is inserted as raw HTML, so its markup is rendered.
     */
    private String fill_in() {
        StringBuilder builder=new StringBuilder();
        builder.append("<li style=\" line-height:48px; \"><span>" + simpleTestBean.getdescribe() + "</span></li>\n");
        StringBuilder data = new StringBuilder();
        data.append("<html><body>\n<ul class=\"solve\">\n");
        data.append(builder);
        data.append("  </ul> </body></html>");
        return  data.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.up:
                // A new screen for the neighbouring question replaces this one, so a single
                // explanation screen stays above the answer card.
                if (count > 0) {
                    count--;
                    // The type id of the target question picks the screen: "tiankong" and
                    // "zhuguan" reopen this class, and any other id opens the single-choice
                    // screen. Either way the changed index is passed on.
                    if (FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("tiankong") || FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("zhuguan")) {
                        Intent intent_up = new Intent(this, FinishZhuGuanParse.class);
                        intent_up.putExtra("count", count);
                        startActivity(intent_up);
                    } else {
                        Intent intent_up = new Intent(this, FinishTestSingleChoiceParseActivity.class);
                        intent_up.putExtra("count", count);
                        startActivity(intent_up);
                    }
                    finish();
                } else

                {
                    // At index 0 the screen stays and only shows a short toast.
                    Toast.makeText(this, "当前为第一道题", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.next:
                // The last valid index is size - 1; with 5 questions, next works from indexes 0 to
                // 3 and shows the toast on index 4.
                if (count < FinishTestPagerActivity.parselist.size() - 1) {
                    count++;
                    if (FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("tiankong") || FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("zhuguan")) {
                        Intent intent_next = new Intent(this, FinishZhuGuanParse.class);
                        intent_next.putExtra("count", count);
                        startActivity(intent_next);
                    } else {
                        Intent intent_next = new Intent(this, FinishTestSingleChoiceParseActivity.class);
                        intent_next.putExtra("count", count);
                        startActivity(intent_next);
                    }
                    finish();
                } else {
                    Toast.makeText(this, "已经是最后一道题了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.luyin_fram:
                Intent intent=new Intent(FinishZhuGuanParse.this, AudioPlays.class);
                intent.putExtra("score","1");
                // The audio URL is passed as stored, while the video URL below gets
                // GlobalContants.SERVER in front.
                intent.putExtra("url",audio);
                Log.e("","++++++audiourl"+audio);
                startActivity(intent);
                break;
            case R.id.shipin_fram:
                Intent intent_path=new Intent(this,MediaPlayActivity.class);
                intent_path.putExtra("score","3");
                intent_path.putExtra("url",GlobalContants.SERVER +video);
                Log.e("","++++++videourl"+video);
                startActivity(intent_path);
                break;
        }
    }

    /**
     * Adapter for the grid of attached images.
     */
    class GradeViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows path directly, so the grid shows one cell per Image attachment.
            return path.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells are bound from path by position, so nothing here goes through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view; the holder then caches
                // the view lookups in the tag.
                convertView = View.inflate(FinishZhuGuanParse.this, R.layout.tupian_show, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.gv_img);
                holder.ivDel = (ImageView) convertView.findViewById(R.id.del);
                // Each cell is one fifth of the screen width minus 12dp. For example, a 1080px
                // screen at density 3 gives (1080 - 36) / 5 = 208 px after integer division.
                holder.ivPic.getLayoutParams().height = (ScreenUtils.getScreenWidth(FinishZhuGuanParse.this) - DisplayUtil.dip2px(FinishZhuGuanParse.this, 12)) / 5;
                // Setting the changed params again asks the view to re-layout with the new height.
                holder.ivPic.setLayoutParams(holder.ivPic.getLayoutParams());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image is loaded on every bind, recycled rows included, so a reused row always
            // shows the image for its current position.
            Glide.with(FinishZhuGuanParse.this)
                    .load(GlobalContants.SERVER +path.get(position))
                    .into(holder.ivPic);
            return convertView;
        }

        class ViewHolder {
            public ImageView ivPic;
            public ImageView ivDel;
        }
    }
}
