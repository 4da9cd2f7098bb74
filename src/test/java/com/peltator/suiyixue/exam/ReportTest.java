/*
 * Answers paper 501 live, hands it in, and opens TestPagerReport from a parcelled copy of the
 * hand-in intent. It then checks the scores, the answer-card colours, and the explanation screens
 * reached from the card. tap clicks a card cell and parcels the intent it starts, so each
 * explanation screen works only from what survives that copy. icon reads which mipmap an ImageView
 * shows, which tells the two states of the listening play button apart.
 */
package com.peltator.suiyixue.exam;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.testpage.Fill_inParse;
import com.peltator.suiyixue.testpage.SingleChoiceParseActivity;
import com.peltator.suiyixue.testpage.TestPagerReport;
import com.peltator.suiyixue.testpage.TestpageActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T2: the report after a hand-in, its answer card coloured right and wrong, and the explanations. */
public class ReportTest extends ExamTest {

    @Test
    public void reportColoursAnswersAndExplainsEachQuestion() {
        student("13900002001");
        TestpageActivity a = startTest("501", "0");
        pick(a, "50112");          // wrong
        next(a);
        pick(a, "50121", "50123"); // right
        next(a);
        next(a);                   // true/false left unanswered
        ((EditText) question(a).findViewById(R.id.edit_tv)).setText("北京");
        // These two nexts leave question 5 unanswered and reach the composite question.
        next(a);
        next(a);
        pick(a, "501612", "501613"); // right (composite part)
        card(a);
        TestPagerReport r = start(TestPagerReport.class, parcelled(handIn(a)));

        // Question 2 and the composite part give 10 each, so the objective score is 20 and the
        // total is also 20.
        assertEquals("客观题得分：20", text(r, R.id.keguanmarks));
        assertEquals("总分：20", text(r, R.id.totalmarks));
        GridView gv = (GridView) r.findViewById(R.id.answercard_gv);
        // Cells 0 and 2, wrong and unanswered, are red. Cells 1 and 5, both right, use bg2. Cells
        // 3, 4 and 6 use bg1.
        int[] expected = {R.mipmap.answer_bg_red_03, R.mipmap.bg2, R.mipmap.answer_bg_red_03,
                R.mipmap.bg1, R.mipmap.bg1, R.mipmap.bg2, R.mipmap.bg1};
        for (int i = 0; i < expected.length; i++) assertEquals("cell " + i, expected[i], cell(gv, i));

        // a choice question's explanation, and on to the next one
        SingleChoiceParseActivity p = start(SingleChoiceParseActivity.class, tap(r, gv, 1));
        assertEquals("我的答案是：AC", text(p, R.id.myanswer));
        assertEquals("正确答案是：AC", text(p, R.id.currentanswer));
        assertEquals("得分：10", text(p, R.id.getmarks));
        click(p, R.id.next);
        Intent third = started(p, SingleChoiceParseActivity.class);
        assertEquals(2, third.getIntExtra("count", -1));
        assertTrue(p.isFinishing());
        SingleChoiceParseActivity p3 = start(SingleChoiceParseActivity.class, third);
        // count 2 is the third question, the true/false left unanswered, so it scores 0.
        assertEquals("得分：0", text(p3, R.id.getmarks));
        // back returns to the report underneath, starting nothing new
        p3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(p3).getNextStartedActivity());
        assertTrue(p3.isFinishing());

        // a fill-in question's explanation: my answer, and up/next keep the paper
        Fill_inParse f = start(Fill_inParse.class, tap(r, gv, 3));
        assertEquals("北京", text(f, R.id.mytextanswer));
        click(f, R.id.next);
        Intent fifth = started(f, Fill_inParse.class);
        assertEquals(4, fifth.getIntExtra("count", -1));
        assertTrue(f.isFinishing());
        Fill_inParse f5 = start(Fill_inParse.class, fifth);
        click(f5, R.id.up);
        Intent back = started(f5, Fill_inParse.class);
        assertEquals(3, back.getIntExtra("count", -1));
        // The intent for the previous question still carries testList, so moving up and down keeps
        // the whole paper without loading it again.
        assertNotNull(back.getSerializableExtra("testList"));

        // the composite part's explanations play the shared listening material once it is ready,
        // also after a volume key and after up or next found no other question
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 500));
        Intent part = tap(r, gv, 5);
        // Keeping only the first six testList entries makes cell 5 the last question, so next must
        // find nothing after it.
        part.putExtra("testList", new ArrayList<>(((ArrayList<?>) part.getSerializableExtra("testList")).subList(0, 6)));
        SingleChoiceParseActivity lp = start(SingleChoiceParseActivity.class, part); // now the last question
        ImageView lplay = (ImageView) lp.findViewById(R.id.kaiguan);
        lplay.performClick();
        // tb_1 shows right after the tap. The second tap can show tb_2 only if the volume key and
        // the failed next left the player untouched.
        assertEquals(R.mipmap.tb_1, icon(lplay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        lp.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        click(lp, R.id.next);
        assertTrue(ShadowToast.showedToast("已经是最后一道题了"));
        lplay.performClick();
        assertEquals(R.mipmap.tb_2, icon(lplay));

        // Cell 6 is the last question of the full paper, so next again only toasts. Its play
        // button must be visible and toggles the same way.
        Fill_inParse last = start(Fill_inParse.class, tap(r, gv, 6));
        ImageView play = (ImageView) last.findViewById(R.id.kaiguan);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(R.mipmap.tb_1, icon(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(last, R.id.next);
        assertTrue(ShadowToast.showedToast("已经是最后一道题了"));
        play.performClick();
        assertEquals(R.mipmap.tb_2, icon(play));
    }

    static int icon(ImageView v) {
        ShadowDrawable d = Shadow.extract(v.getDrawable());
        return d.getCreatedFromResId();
    }

    /**
     * The started intent is taken right after the click and then parcelled, as the system would
     * deliver it.
     */
    static Intent tap(TestPagerReport r, GridView gv, int position) {
        gv.performItemClick(null, position, position);
        return parcelled(shadowOf(r).getNextStartedActivity());
    }
}
