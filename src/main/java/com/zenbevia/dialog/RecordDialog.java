/*
 * Records microphone audio as AAC in an MPEG-4 file in the app cache. A non-null recorder means
 * recording is in progress, and each tap on the record button either starts a recording or
 * finishes it. A main-thread handler redraws the elapsed time once a second, measured from
 * startTime. Every dismissal runs discard, which stops any running recorder and deletes file.
 * finishRecord clears file before dismissing, so a recording it hands over is kept.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Voice recorder sheet: the first tap starts recording into the app's cache, the second stops it
 * and hands the file and its length in seconds to the listener. Closing the sheet while
 * recording throws the recording away.
 */
public class RecordDialog extends Dialog {

    public interface VoiceRecordingLenter {
        void dataRecording(String path, long seconds);
    }

    private final Context context;
    private final VoiceRecordingLenter lenter;
    /**
     * Bound to the main looper so tick can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private TextView tvTime, tvRecord;

    /**
     * Seventy-five elapsed seconds show as "01:15". The runnable posts itself again every second
     * until stop removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
            tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public RecordDialog(Context context, VoiceRecordingLenter lenter) {
        super(context, R.style.SelectDialog);
        this.context = context;
        this.lenter = lenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record);
        tvTime = findViewById(R.id.tv_time);
        tvRecord = findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(v -> {
            if (recorder == null) {
                start();
            } else {
                finishRecord();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> discard());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void start() {
        // The millisecond timestamp gives each recording a different file name.
        file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            ToastUtil.showMessage("无法录音，请检查麦克风权限");
            return;
        }
        // The clock starts only after a successful start. elapsedRealtime is not affected by
        // changes to the wall clock.
        startTime = SystemClock.elapsedRealtime();
        tvRecord.setText("完成");
        handler.post(tick);
    }

    private void finishRecord() {
        // Measured before stop, so time spent stopping is not counted. Integer division truncates:
        // 1.9 s counts as 1 and is kept, while 0.8 s counts as 0 and is rejected.
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        boolean ok = stop();
        // On a failed stop or a recording under one second, the dialog stays open with its views
        // reset, so the next tap starts again.
        if (!ok || seconds < 1) {
            ToastUtil.showMessage("录音时间太短");
            resetViews();
            return;
        }
        String path = file.getAbsolutePath();
        // Clearing file keeps discard, which runs from dismiss, from deleting the recording being
        // returned.
        file = null;
        dismiss();
        lenter.dataRecording(path, seconds);
    }

    /** Stops the recorder; false when nothing usable was recorded. */
    private boolean stop() {
        // Removing the tick first freezes the timer text.
        handler.removeCallbacks(tick);
        boolean ok = true;
        try {
            // MediaRecorder.stop throws when no valid data has been recorded, for example when it
            // is stopped right after starting.
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        // The recorder is released whether or not stop succeeded, so recorder is null afterwards.
        release();
        return ok;
    }

    private void discard() {
        // Only a recording still in progress needs stopping. The file is deleted in either case.
        if (recorder != null) {
            stop();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        file = null;
    }

    /**
     * The null check lets both the start-failure path and stop call this safely.
     */
    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void resetViews() {
        tvRecord.setText("开始录音");
        tvTime.setText("00:00");
    }
}
