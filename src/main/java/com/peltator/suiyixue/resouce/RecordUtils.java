/*
 * Records microphone audio as AAC in an MPEG-4 file under the voice folder of external storage,
 * holding at most one MediaRecorder at a time.
 */
package com.peltator.suiyixue.resouce;

import android.media.MediaRecorder;
import android.os.Environment;

import com.peltator.suiyixue.utils.SDCardUtils;

import java.io.File;

/**
 * 录音工具：录到 <外部存储>/voice/<文件名>，每次开始都用新的 MediaRecorder
 */
public class RecordUtils {
    private MediaRecorder recorder;

    public void start(String fileName) {
        // Stopping first releases any recording still running, so a second start never leaves two
        // recorders open.
        stop();
        File dir = new File(Environment.getExternalStorageDirectory() + "/voice/");
        SDCardUtils.makeRootDirectory(dir.getPath());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(new File(dir, fileName).getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
    }
}
