/*
 * Main-looper handler for AudioRecorder's delayed messages. Message 2 checks just after start that
 * the output file has content and stops with reason 4 if it exists but is empty. Message 3
 * refreshes the amplitude reading, and that refresh reschedules itself.
 */
package com.obdarex.mentor.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

class RecorderHandler extends Handler {
    final AudioRecorder recorder;

    RecorderHandler(AudioRecorder recorder, Looper looper) {
        super(looper);
        this.recorder = recorder;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 2:
                // The check is skipped once the recorder has been released or when no path was
                // recorded.
                if (AudioRecorder.recorder != null && !TextUtils.isEmpty(AudioRecorder.filePath)) {
                    //在录制刚开始的时候，前100ms会进入这里来判断文件是否可以操作，如果这100ms里面没有开始录制，音频文件大小是0，可能预处理在出现问题，在这里来重置
                    final File audioFile = new File(AudioRecorder.filePath);
                    // A missing file does not trigger a stop; only an existing file of zero length
                    // does.
                    if (audioFile.exists() && audioFile.length() == 0) {
                        recorder.stopRecording(4);
                    }
                }
                break;
            case 3:
                recorder.updateAmplitude();
                break;
            default:
                break;
        }
    }
}
