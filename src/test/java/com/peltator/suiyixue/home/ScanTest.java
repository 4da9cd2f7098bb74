/*
 * Feeds decoded QR texts straight into ScanCodeActivity.handleResult, skipping the camera. For
 * each code=... text it checks which screen is started, with which string extras, and whether the
 * scanner finishes. A book code must also add the book to the user's list on the server. Unknown,
 * too short or empty texts open the notice screen. One test reads a private field by reflection to
 * check that a code that closes the scanner leaves the view with no result handler.
 */
package com.peltator.suiyixue.home;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.miniclass.ClassActivity;
import com.peltator.suiyixue.pdfreader.PDFActivity;
import com.peltator.suiyixue.photoBrowser.AcdSeeActivity;
import com.peltator.suiyixue.resouce.AudioPlays;
import com.peltator.suiyixue.resouce.ResouceActivity;
import com.peltator.suiyixue.resouce.ResouceShowActivity;
import com.peltator.suiyixue.scancode.ScanCodeActivity;
import com.peltator.suiyixue.scancode.ScanCodeRemind;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** H4 scan: each QR prefix opens its screen with its extras; B1 records the book for the user. */
public class ScanTest extends HomeTest {

    /** Hands the decoded text to the scanner, as the camera would. */
    private static ScanCodeActivity scan(String text) {
        ScanCodeActivity a = start(ScanCodeActivity.class);
        // Only the text and the QR format are set; the raw bytes and result points are null.
        a.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return a;
    }

    /** Asserts the screen the code opened, its extras (name, value pairs) and whether the scanner closed. */
    private static void routes(String code, Class<? extends Activity> to, boolean closes, String... extras) {
        ScanCodeActivity a = scan(code);
        Intent i = next(a);
        assertEquals(code, to.getName(), i.getComponent().getClassName());
        // extras alternate name and value, so k steps by two and the count must be even.
        for (int k = 0; k < extras.length; k += 2) assertEquals(code + " " + extras[k], extras[k + 1], i.getStringExtra(extras[k]));
        // isFinishing tells whether the scanner closed itself after starting the screen.
        assertEquals(code, closes, a.isFinishing());
    }

    @Test
    public void scanningABookOpensItAndAddsItToMyBooks() {
        loggedIn("13900000401");
        String id = SERVER.list("books").get(0).getAsJsonObject().get("id").getAsString();
        // A book code is B1 followed by the book id.
        ScanCodeActivity a = scan("code=B1" + id);
        Intent i = next(a);
        assertEquals(EleBookIntroActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("id"));
        assertTrue(a.isFinishing());
        // The userBooks record is written asynchronously, so it is polled for.
        assertTrue(waitFor(() -> records("userBooks", "uid", "13900000401").stream().anyMatch(r -> r.get("id").getAsString().equals(id))));
    }

    @Test
    public void eachPrefixRoutesToItsScreen() {
        // Of these codes, C1, R5, R6 and R7 leave the scanner open and all others close it; score
        // is not checked for R6 and R7.
        routes("code=B2101-1", ResouceActivity.class, true, "id", "101-1", "type", "0");
        routes("code=B3811", ResouceShowActivity.class, true, "id", "811", "type", "0");
        routes("code=C1201", MinicourseDatilActivity.class, false, "id", "201");
        routes("code=Q1701", ClassActivity.class, true, "id", "701");
        routes("code=Q2801", ResouceShowActivity.class, true, "id", "801", "type", "1");
        routes("code=R1301", MediaPlayActivity.class, true, "id", "301", "type", "R1", "score", "2");
        routes("code=R2311", AudioPlays.class, true, "id", "311", "type", "R2", "score", "2");
        routes("code=R3321", AcdSeeActivity.class, true, "id", "321", "type", "R3", "score", "2");
        routes("code=R4331", PDFActivity.class, true, "id", "331", "type", "R4", "score", "2");
        routes("code=R5341", AcdSeeActivity.class, false, "id", "341", "type", "R5", "score", "2");
        routes("code=R6351", AcdSeeActivity.class, false, "id", "351", "type", "R6");
        routes("code=R7361", AcdSeeActivity.class, false, "id", "361", "type", "R7");
    }

    @Test
    public void aCodeThatClosesTheScannerIsNotReadAgain() throws Exception {
        ScanCodeActivity a = start(ScanCodeActivity.class);
        ZXingScannerView v = a.findViewById(R.id.zxing);
        v.setResultHandler(null); // as the view does before it hands over a code
        a.handleResult(new Result("code=Q1701", null, null, BarcodeFormat.QR_CODE));
        // Reads the private mResultHandler field by reflection. After a closing code it must still
        // be null, so handleResult did not give the view a handler again.
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        assertNull(handler.get(v));
    }

    @Test
    public void unknownOrTooShortCodeOpensTheNotice() {
        // The notice screen is opened without closing the scanner, including for an empty text.
        routes("code=X9123", ScanCodeRemind.class, false);
        routes("code=B", ScanCodeRemind.class, false);
        routes("", ScanCodeRemind.class, false);
    }
}
