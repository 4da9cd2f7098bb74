/*
 * Drives two upload helpers and one download helper against the stub server and checks the bytes
 * on both ends. The first test writes a small file to the cache directory and hands it to two
 * different XUtilsUtils classes, one in utils and one in intentnat. Each uses its own callback
 * type and argument order. Both results are collected into a shared array before either is
 * checked. The second test downloads a stub file and compares it byte for byte with the copy saved
 * on external storage.
 */
package com.peltator.suiyixue.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltator.suiyixue.AppTest;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.utils.XUtilsUtils;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

/** File uploads (avatar, answer and discussion zips) reach my/PostFile as the multipart part "file"; a download lands in the download folder. */
public class UploadTest extends AppTest {

    @Test
    public void bothUploadHelpersPostTheFileAsPartFile() throws Exception {
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Files.write(avatar.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));

        // One slot per helper. The array is final so the anonymous callbacks can write into it,
        // and a null slot means that callback has not run yet.
        final String[] body = new String[2];
        // The utils helper takes the context, then the File, then the URL, and reports the
        // response body as a plain String.
        XUtilsUtils.ToUpFile(RuntimeEnvironment.getApplication(), avatar, GlobalContants.POSTFILE_UTL,
                new XUtilsUtils.CallBackListener() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        body[0] = responseInfo;
                    }

                    @Override
                    public void onErrorResponse(String msg, HttpException e) {
                        body[0] = "error " + msg;
                    }
                });
        // The intentnat helper takes the URL before a path string and answers through an xUtils
        // RequestCallBack, whose body is in ResponseInfo.result.
        com.peltator.suiyixue.intentnat.XUtilsUtils.ToUpFile(RuntimeEnvironment.getApplication(),
                GlobalContants.POSTFILE_UTL, avatar.getPath(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        body[1] = responseInfo.result;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        body[1] = "error " + msg;
                    }
                });
        // The two uploads run concurrently, and the test goes on only once both callbacks have
        // filled their slots.
        assertTrue(waitFor(() -> body[0] != null && body[1] != null));

        for (String b : body) {
            assertTrue(b, b.startsWith("{"));
            JSONObject o = new JSONObject(b);
            assertTrue(b, o.getBoolean("success"));
            String path = o.getString("filepath");
            // The server answers with a path under upload/ that ends with the original file name,
            // and it may put a prefix before that name.
            assertTrue(path, path.startsWith("upload/") && path.endsWith("avatar.png"));
            // The upload/ prefix is dropped because SERVER.uploads is that folder itself. For
            // example, "upload/x_avatar.png" resolves to uploads/x_avatar.png.
            File stored = new File(SERVER.uploads, path.substring("upload/".length()));
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), Files.readAllBytes(stored.toPath()));
        }
    }

    @Test
    public void downLoadFileSavesIntoTheDownloadFolder() throws Exception {
        final String[] got = new String[1];
        com.peltator.suiyixue.intentnat.XUtilsUtils.downLoadFile(GlobalContants.SERVER + "account/avatar_student.png",
                "avatar_student.png", new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        got[0] = responseInfo.result.getPath();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        got[0] = "error " + msg;
                    }
                });
        assertTrue(waitFor(() -> got[0] != null));
        // The helper is given only a file name. The expected location is the download folder under
        // Robolectric's external storage root.
        File saved = new File(Environment.getExternalStorageDirectory(), "download/avatar_student.png");
        assertEquals(saved.getPath(), got[0]);
        // The reference copy is read by a path relative to the test's working directory, straight
        // from the stub server's file tree.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/account/avatar_student.png").toPath()),
                Files.readAllBytes(saved.toPath()));
    }
}
