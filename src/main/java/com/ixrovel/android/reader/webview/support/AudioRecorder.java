/*
 * Holds at most one MediaRecorder. start releases any earlier recorder, then records the
 * microphone into the given file as AAC in an MPEG-4 container. stop ends the recording and
 * releases the recorder.
 */
package com.ixrovel.android.reader.webview.support;

import android.media.MediaRecorder;

import app.logging.Logs;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an MPEG-4 (AAC) file.
 */
public class AudioRecorder {

    public MediaRecorder recorder;
    public boolean recording;

    public void start(File file) {
        // Ends and releases any current recorder before a new one is made.
        stop();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, then the
        // output file, in this order before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Logs.broadcast.warnWithThrowable(e, "Recording into %s failed", file);
            // recording is still false here, so stop only releases the recorder without calling
            // MediaRecorder.stop.
            stop();
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop is called only after a successful start.
            if (recording) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // thrown when nothing was recorded
            Logs.broadcast.warnThrowable(e);
        }
        recorder.release();
        recorder = null;
        recording = false;
    }
}
