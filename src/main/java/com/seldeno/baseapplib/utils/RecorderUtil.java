/*
 * Records microphone audio into one fixed cache file, so each recording overwrites the last.
 * startRecording and stopRecording go in pairs on one instance: start notes the start time, and
 * stop measures the elapsed time that getTimeInterval reports. getFilePath returns the same path
 * whether or not a recording succeeded.
 */
package com.seldeno.baseapplib.utils;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * 录语音：用 MediaRecorder 录成 AMR 文件，放在缓存目录的 tempAudio。
 * 录的时长按秒取整，不到 1 秒的算 0。
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";

    private String mFileName;
    private MediaRecorder mRecorder;
    private long startTime;
    private long timeInterval;
    private boolean isRecording;

    public RecorderUtil() {
        mFileName = FileUtil.getCacheFilePath("tempAudio");
    }

    public void startRecording() {
        // A recorder left from an earlier start is released first, which abandons that recording.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The output format is set after the audio source and before the output file and encoder,
        // the order MediaRecorder requires.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // The start time is taken before prepare, so the measured length includes the time prepare
        // takes.
        startTime = System.currentTimeMillis();
        try {
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
        } catch (Exception e) {
            Log.e(TAG, "prepare() failed: " + e);
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            // A failed start resets the interval so getTimeInterval reports 0 and not the previous
            // recording's length.
            timeInterval = 0;
        }
    }

    /**
     * 不足 1 秒时不调 stop（MediaRecorder 这时会抛异常），直接释放
     */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        // Measured even when stop is skipped, e.g. 800 ms reports 0 seconds and 2500 ms reports 2.
        timeInterval = System.currentTimeMillis() - startTime;
        try {
            if (timeInterval > 1000) {
                mRecorder.stop();
            }
            mRecorder.release();
        } catch (Exception e) {
            Log.e(TAG, "release() failed: " + e);
        }
        // Cleared even if release threw, so a second stop returns early and the next start builds
        // a new recorder.
        mRecorder = null;
        isRecording = false;
    }

    public String getFilePath() {
        return mFileName;
    }

    /**
     * 上次录音的时长，单位秒
     */
    public long getTimeInterval() {
        // Integer division truncates, e.g. 1999 ms gives 1.
        return timeInterval / 1000;
    }
}
