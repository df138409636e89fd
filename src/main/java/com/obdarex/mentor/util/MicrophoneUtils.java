/*
 * Microphone helpers. One shows a two-button dialog built from string resources, whose right
 * button opens system settings. The other tests whether audio can actually be recorded by reading
 * one buffer.
 */
package com.obdarex.mentor.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.TwoButtonDialog;

public class MicrophoneUtils {

    /**
     * tips is a string resource id used as the dialog message. The left button only cancels the
     * dialog.
     */
    public static void showMicrophonePermissionDialog(Context context, int tips) {
        TwoButtonDialog.TwoButtonBuilder builder =
                new TwoButtonDialog.TwoButtonBuilder(context);
        TwoButtonDialog dialog =
                builder.setLeftButton(CommonUtils.getAppString(R.string.cancel), new CancelClickListener())
                        .setRightButton(CommonUtils.getAppString(R.string.chat_go_setting), new SettingsClickListener(context))
                        .setMessage(CommonUtils.getAppString(tips)).create();
        dialog.show();
    }

    // 试读一次录音数据，返回读取结果；出现异常时返回1
    public static int probeMicrophone()
    {
        int audioSource = MediaRecorder.AudioSource.MIC;
        // 指定采样率
        int sampleRateInHz = 16000;
        // 指定捕获音频的声道数目。在AudioFormat中声明的
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        // 指定缓冲区大小。调用AudioRecord类的getMinBufferSize方法可以获得。
        int bufferSizeInBytes = 0;

        // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
        int audioFormat2 = AudioFormat.ENCODING_PCM_16BIT;
        // Minimum buffer size for 16 kHz mono 16-bit PCM. If this returns a negative error code,
        // allocating the array throws and the probe returns 1.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat2);
        AudioRecord audioRecord = null;
        try {
            short[]  audiodata = new short[bufferSizeInBytes];
            int bufferReadResult;
            audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat2, bufferSizeInBytes);
            audioRecord.startRecording();
            // The result is either the number of samples read or a negative AudioRecord error
            // code. The finally block stops and releases the recorder before this value reaches
            // the caller.
            bufferReadResult = audioRecord.read(audiodata, 0, bufferSizeInBytes);
            Logger.d("Debug", "bufferReadResult:" + bufferReadResult);
            return bufferReadResult;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }
}
