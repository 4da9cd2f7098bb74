/*
 * Shows one choice question from a finished paper, picked by the "count" index into
 * FinishTestPagerActivity's static parselist and answerlist. It displays the option labels the
 * user chose, the correct labels, the question rendered as HTML in a WebView, the score and the
 * position in the paper. The up and next buttons start a new screen for the neighbouring index
 * (fill-in and "zhuguan" questions go to FinishZhuGuanParse) and finish this one, so stepping
 * through does not pile up detail screens. Both lists must already be filled by the grid screen
 * when this opens.
 */
package com.peltator.suiyixue.testpage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.bean.FinishTestData;
import com.peltator.suiyixue.bean.SimpleTestBean;

/**
 * 已完成试卷中选择题页面
 */

public class FinishTestSingleChoiceParseActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView, materialwb;
    private Button up, next;
    private TextView counttv, markstv, title, myanswer, currentanswer, getmarks;
    private SeekBar seekBar;
    private ImageView kaiguan;

    /**
     * Index into the shared static lists; it defaults to 1 when the intent has no "count" extra.
     */
    private int count;
    private FinishTestData.ItemsEntity answerItem;
    private SimpleTestBean simpleTestBean;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private boolean isPaused = false;
    private boolean isChanging = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra("count", 1);
        // Both entries are read at the same index, relying on the grid screen having aligned
        // answerlist with parselist.
        answerItem = FinishTestPagerActivity.answerlist.get(count);
        simpleTestBean = FinishTestPagerActivity.parselist.get(count);

        setContentView(R.layout.fragment_singlechoiceparse);
        initview();

        initdata();
    }

    private void initdata() {
        // Chosen ids are turned into option labels in the order the user gave them. Example:
        // answer "b,a" with options a→A and b→B shows "BA". An id that matches no option adds
        // nothing.
        if (answerItem.getAnswer() != null && !answerItem.getAnswer().equals("")) {
            String[] answer = answerItem.getAnswer().split(",");
            StringBuilder mine = new StringBuilder();
            for (int i = 0; i < answer.length; i++) {
                for (int j = 0; j < simpleTestBean.getOptionses().size(); j++) {
                    if (simpleTestBean.getOptionses().get(j).getItemsId().equals(answer[i])) {
                        mine.append(simpleTestBean.getOptionses().get(j).getItemsOption());
                    }
                }
            }
            myanswer.setText("我的答案是：" + mine);
        }

        // Correct labels are collected in option order from the options whose IsCorrect is "1".
        StringBuilder correct = new StringBuilder();
        for (int i = 0; i < simpleTestBean.getOptionses().size(); i++) {
            if (simpleTestBean.getOptionses().get(i).IsCorrect.equals("1")) {
                correct.append(simpleTestBean.getOptionses().get(i).getItemsOption());
            }
        }
        currentanswer.setText("正确答案是：" + correct);
        counttv.setText((count + 1) + "/" + FinishTestPagerActivity.parselist.size());
        // The charset is given inside the MIME type, which is why the encoding argument is null.
        webView.loadData(singlechoice(), "text/html; charset=UTF-8", null);
        // Links tapped in the question open inside this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        markstv.setText("分值：" + simpleTestBean.getStandScore());
        title.setText(simpleTestBean.getTypesId());
        getmarks.setText("得分：" + GetMarks());
    }

    public void initview() {
        webView = (WebView) findViewById(R.id.web);
        counttv = (TextView) findViewById(R.id.count);
        markstv = (TextView) findViewById(R.id.marks);
        materialwb = (WebView) findViewById(R.id.material_webview);
        myanswer = (TextView) findViewById(R.id.myanswer);
        currentanswer = (TextView) findViewById(R.id.currentanswer);
        getmarks = (TextView) findViewById(R.id.getmarks);
        up = (Button) findViewById(R.id.up);
        next = (Button) findViewById(R.id.next);
        title = (TextView) findViewById(R.id.title);

        up.setOnClickListener(this);
        next.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        kaiguan = (ImageView) findViewById(R.id.kaiguan);
        // The seek bar and the switch image are hidden on this screen.
        seekBar.setVisibility(View.GONE);
        kaiguan.setVisibility(View.GONE);
    }

    /**
     * Builds the question page: the description as an h3 heading, then one list item per option
     * with its label in a span and its content in an inline div. Option contents are added as raw
     * HTML.
     */
    private String singlechoice() {
        StringBuilder builder = new StringBuilder();
        builder.append("<h3>" + simpleTestBean.getDescribe() + "</h3>\n");
        builder.append("<html><body>\n");
        builder.append("<ul class=\"solve\">\n");

        for (int i = 0; i < simpleTestBean.getOptionses().size(); i++) {
            builder.append("<li style=\" line-height:48px; \"><span>" + simpleTestBean.getOptionses().get(i).getItemsOption() + "</span><div style=\"display:inline-block;\">" + simpleTestBean.getOptionses().get(i).getItemsContent() + "</div></li>\n");
        }
        builder.append("  </ul>\n" +
                " </body></html>");
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                // At index 0 only a toast is shown; otherwise the previous question's screen is
                // chosen by its type.
                if (count > 0) {
                    count--;
                    if (FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("tiankong") ||
                            FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("zhuguan")) {
                        Intent intent = new Intent(this, FinishZhuGuanParse.class);
                        intent.putExtra("count", count);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, FinishTestSingleChoiceParseActivity.class);
                        intent.putExtra("count", count);
                        startActivity(intent);
                    }
                    // Closing this screen after starting the next leaves just one detail screen on
                    // top of the grid.
                    finish();
                } else {
                    Toast.makeText(FinishTestSingleChoiceParseActivity.this, "当前为第一道题", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.next:
                // The last valid index is size − 1; past it only a toast is shown.
                if (count < FinishTestPagerActivity.parselist.size() - 1) {
                    count++;
                    if (FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("tiankong") ||
                            FinishTestPagerActivity.parselist.get(count).getQuestionTypeId().equals("zhuguan")) {
                        Intent intent = new Intent(this, FinishZhuGuanParse.class);
                        intent.putExtra("count", count);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, FinishTestSingleChoiceParseActivity.class);
                        intent.putExtra("count", count);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    Toast.makeText(FinishTestSingleChoiceParseActivity.this, "已经是最后一道题了", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * Gives the question's full StandScore when the answer passes the same check as the grid cell,
     * and "0" otherwise (there is no partial credit). Example: correct {a, c} with answer "a,c"
     * scores StandScore, while "a" scores "0".
     */
    private String GetMarks() {
        String marks = "0";
        Log.e("", "++++++我的得分" + marks);

        boolean rightanswer = true;
        if (FinishTestPagerActivity.answerlist.get(count).getAnswer() == null || FinishTestPagerActivity.answerlist.get(count).getAnswer().equals("")) {
            rightanswer = false;
        } else {
            if (FinishTestPagerActivity.AnswerCount(count) != FinishTestPagerActivity.getAnswer(count).length) {
                rightanswer = false;
            } else {
                for (int i = 0; i < FinishTestPagerActivity.getAnswer(count).length; i++) {
                    for (int j = 0; j < FinishTestPagerActivity.parselist.get(count).getOptionses().size(); j++) {
                        if (FinishTestPagerActivity.parselist.get(count).getOptionses().get(j).getItemsId().equals(FinishTestPagerActivity.getAnswer(count)[i])) {
                            if (FinishTestPagerActivity.parselist.get(count).getOptionses().get(j).getIsCorrect().equals("0")) {
                                rightanswer = false;
                            }
                        }
                    }
                }
            }
        }

        if (rightanswer) {
            marks = simpleTestBean.getStandScore();
        }
        Log.e("", "++++++我的得分++++" + marks);


        return marks;
    }

}
