/*
 * Process-wide singleton that plays one voice clip at a time through MediaPlayer and also fronts
 * an AudioRecorder for recording. play resolves a source to a cached file, a streamed URL or a
 * pending download, and startPlayback prepares the player asynchronously; onPrepared starts it,
 * and a one-second tick on a main-looper handler then counts the remaining seconds down. State
 * changes, ticks, routing switches and errors are posted on the event bus as one event per
 * registered listener, and this same object subscribes to those events to call each listener on
 * the main thread. The helper classes for headset, call state, downloads and ticks call back into
 * package-visible fields and methods here, sharing state, mediaPlayer, soundUrl and playPath.
 */
package com.obdarex.mentor.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.message.DownloadListenerHub;
import com.obdarex.mentor.core.message.DownloadListenerHub.DownloadListener2;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.TransferInfo;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.core.types.MessageTypeSets.RadioType;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoicePlayer implements SensorEventListener, OnCompletionListener, OnErrorListener, OnPreparedListener, RecorderListener {
    static final String TAG = VoicePlayer.class.getSimpleName();

    private static VoicePlayer instance;

    /**
     * Used as a weak set: values are always 1, and a listener no longer referenced elsewhere drops
     * out without removeListener.
     */
    private Map<RecordErrorCallback, Integer> listeners;

    /**
     * Lazily creates the single instance on first call; later calls return the same object, so the
     * constructor's registrations happen once.
     */
    public static VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }

        return instance;
    }

    private SensorManager sensorManager;
    private TelephonyManager telephonyManager;
    private Sensor proximitySensor;
    private AudioManager audioManager;
    /**
     * Package-visible so HeadsetReceiver can check it; null when nothing is loaded, but still set
     * after a clip completes.
     */
    MediaPlayer mediaPlayer;

    private boolean receiverRegistered = false;
    private boolean sensorRegistered = false;

    private boolean proximityEnabled;
    private String source; // origin source
    /**
     * Key for downloads and events; stays null until the first play, and dispatchState,
     * onProgressTick and notifyError do nothing while it is null.
     */
    String soundUrl;
    /**
     * Either a local file path or an alt-host URL for streaming; DownloadReadyTask fills it in
     * when a download finishes.
     */
    String playPath; // computed play uri
    private boolean playing = false;
    // 9 prepared, 11 playing, 12 paused, 13 completed, 10 otherwise
    int state;

    /**
     * Remaining whole seconds of the current clip, set in onPrepared and decremented on each tick.
     */
    private int duration;

    private boolean stopPending = false;

    private boolean speakerOn;

    private VoicePlayer() {

        this.listeners = new WeakHashMap<RecordErrorCallback, Integer>();

        audioManager = (AudioManager)MentorApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager)MentorApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        recorder = new AudioRecorder(this);
        recorder.listenPhoneState();

        state = 10;

        registerListeners();
        EventBusHolder.getBus().register(this);
    }

    /**
     * The flags make this idempotent, so startPlayback can call it on every play without
     * registering the headset receiver twice; PhoneCallListener2 clears them through
     * unregisterListeners.
     */
    public void registerListeners() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            MentorApplication.getInstance().registerReceiver(headsetReceiver, filter);
            receiverRegistered = true;
        }

        if (!sensorRegistered) {
            registerSensor();
            sensorRegistered = true;
        }
    }

    public void unregisterListeners() {
        if (receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            MentorApplication.getInstance().unregisterReceiver(headsetReceiver);
            receiverRegistered = false;
        }

        if (sensorRegistered) {
            unregisterSensor();
            sensorRegistered = false;
        }
    }

    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

    private final PhoneStateListener phoneStateListener = new PhoneCallListener2(this);

    /**
     * Subscribes PhoneCallListener2 for call-state changes; reached from enableProximitySensing
     * when playback enters state 11 with proximity enabled.
     */
    private void listenPhoneState() {
        telephonyManager = (TelephonyManager)MentorApplication.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * telephonyManager is set only once listenPhoneState has run, so an error or a state change
     * before that finds nothing to unsubscribe.
     */
    private void stopListeningPhoneState() {
        if (telephonyManager != null) {
           telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public interface SpeakerListener{
        void onSpeakerChanged(boolean on);
    }

    private SpeakerListener proximityListener;

    public void registerSensor() {
        Logger.info(TAG, "registerSensorChanged");
    }

    public void unregisterSensor() {
        Logger.info(TAG, "unRegisterSensorChanged");
    }

    private AudioRecorder recorder;
    /**
     * Held weakly, so the forwarding methods below never keep the listener alive; once it is
     * collected it simply stops getting callbacks.
     */
    private WeakReference<RecorderListener> recordListener;

    /**
     * Stops any recording and playback first through reset, then records to a new .amr file in the
     * audio directory, named by the current time in milliseconds.
     */
    public void startRecord(RecorderListener listener) {
        reset();

        if (listener != null) {
            recordListener = new WeakReference<RecorderListener>(listener);
        } else {
            recordListener = null;
        }

        String path = AppPaths.audioDir() + String.valueOf(System.currentTimeMillis()) + ".amr";
        recorder.start(path);
    }

    /**
     * Unlike startRecord, this only stops a running recording and leaves playback going; maxTime
     * is handed to the recorder unchanged.
     */
    public void startTimedRecord(RecorderListener listener, int maxTime) {
        stopRecord();

        if (listener != null) {
            recordListener = new WeakReference<RecorderListener>(listener);
        } else {
            recordListener = null;
        }

        String path = AppPaths.audioDir() + String.valueOf(System.currentTimeMillis()) + ".amr";
        recorder.startWithDuration(path, maxTime);
    }

    public void stopRecord() {
        if (recorder.isRecording()) {
            recorder.stop();
        }

        if (stopPending) {
            stopPending = false;
        }
    }

    /**
     * Consulted only in dispatchState: when true, entering state 11 takes transient audio focus
     * and watches call state, and any other state releases both.
     */
    public void setProximityEnabled(boolean enable) {
        proximityEnabled = enable;
    }

    /**
     * Any current recording and playback are reset first, so only one clip is active. A missing
     * file either registers a download and returns, with playback started later by
     * DownloadReadyTask, or, with skipDownload, streams the alt-host URL instead. Audio focus is
     * requested only on the two direct paths.
     */
    public void play(String source, boolean speakerOn, boolean skipDownload) {
        if (source == null) {
            return;
        }

        this.speakerOn = speakerOn;

        reset();

        playing = true;

        this.source = source;
        soundUrl = source;

        // compute play uri
        String path = source;

        // A remote URL is mapped to its AppPaths.audioPath cache location, while a local path is
        // checked exactly as given.
        if (ImageUris.isNonLocalUri(source)) {
            // 声音下载路径
            path = AppPaths.audioPath(source);
        }

        File f = new File(path);
        Logger.info(TAG, "sound soundPath" + path);
        if (!f.exists()) {
            if (!skipDownload) {
                Logger.info(TAG, "sound not existed download from server : " + soundUrl);

                String url = ImageUris.prefixWithAltHost(source);

                TransferInfo transferInfo = new TransferInfo();
                transferInfo.setUrl(soundUrl);
                transferInfo.setTask(RadioType.RADIO);
                transferInfo.setLocalPath(url);
                transferInfo.setFileName(path);
                // DownloadReadyTask starts playback only if the finished event's download id
                // equals soundUrl, so a later play call with another source makes it discard this
                // result.
                DownloadListenerHub.getInstance().register(downloadCallback, transferInfo);
                // Cleared so that it never points at the previous clip while the download runs.
                playPath = null;
                return;
            } else {
                playPath = ImageUris.prefixWithAltHost(source);
            }
        } else {
            Logger.info(TAG, "sound existed" + soundUrl);
            playPath = path;
        }

        // Alright, let's play the media file
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // If focus is refused, nothing starts and no error event is posted.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // could not get audio focus.
        } else {
            startPlayback();
        }
    }

    /**
     * Bus payload naming one target listener, so each post reaches exactly one callback; position
     * carries the remaining seconds from duration, not a playback offset.
     */
    class StateEvent {
        public RecordErrorCallback listener;
        public String path;
        public int state;
        public long position;
        public StateEvent(RecordErrorCallback listener, String path, int state, long progress) {
            this.listener = listener;
            this.path = path;
            this.state = state;
            this.position = progress;
        }
    }

    /**
     * state is 0 when routing switched to the speaker and 2 when it switched to the earpiece.
     */
    class ProximityEvent {
        public RecordErrorCallback listener;
        public String path;
        public int state;
        public ProximityEvent(RecordErrorCallback listener, String path, int state) {
            this.listener = listener;
            this.path = path;
            this.state = state;
        }
    }

    /**
     * errorCode is 1 for an IOException from setDataSource, and 2 for a rejected data source or a
     * MediaPlayer error.
     */
    class ErrorEvent {
        public RecordErrorCallback listener;
        public String path;
        public int errorCode;
        public ErrorEvent(RecordErrorCallback listener, String path, int errorCode) {
            this.listener = listener;
            this.path = path;
            this.errorCode = errorCode;
        }
    }

    /**
     * Reached from play after focus is granted, from DownloadReadyTask and from restartPlayback.
     * It applies the routing chosen by speakerOn before creating the player, and cancels any
     * pending tick so an old countdown does not run against the new clip. prepareAsync returns at
     * once, and onPrepared or onError continues the flow.
     */
    final void startPlayback() {
        Logger.info(TAG, "playSound");

        registerListeners();

        cancelProgressTick();
        setSpeakerOn(speakerOn);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Logger.info(TAG, "playSound : " + e);
            notifyError(2);
            mediaPlayer = null;
            playing = false;
            return;
        } catch (IOException e) {
            Logger.info(TAG, "playSound : " + e);
            notifyError(1);
            mediaPlayer = null;
            playing = false;
            return;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        int duration = mediaPlayer.getDuration() / 1000;
        this.duration = duration + (mediaPlayer.getDuration() % 1000 == 0 ? 0:1);
        Logger.info(TAG, "playSound duration: " + mediaPlayer.getDuration());

        dispatchState(9);
        dispatchState(11);
        scheduleProgressTick();
    }

    /**
     * what 1 is the only message ProgressHandler turns into onProgressTick; cancelProgressTick
     * removes every pending one.
     */
    private void scheduleProgressTick() {
        Message msg = progressHandler.obtainMessage(1);
        progressHandler.sendMessageDelayed(msg, 1000);
    }

    private void cancelProgressTick() {
        progressHandler.removeMessages(1);
    }

    /**
     * Null and already-present listeners are ignored. A new listener gets one immediate StateEvent
     * when a clip is loaded and not idle, so it learns the current state and remaining seconds
     * even when it subscribes mid-playback.
     */
    public void addListener(RecordErrorCallback listener) {
        if (listener != null && !listeners.containsKey(listener)) {
            listeners.put(listener, 1);

            if (!TextUtils.isEmpty(soundUrl) && state != 10) {
                EventBusHolder.getBus().post( new StateEvent(listener, soundUrl, state, duration) );
            }
        }
    }

    public void removeListener(RecordErrorCallback listener) {
        if (listener != null && listeners.containsKey(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * With or without a wired headset it takes transient focus through AudioFocusHelper and
     * subscribes to call state, so a call arriving during playback reaches PhoneCallListener2.
     */
    private void enableProximitySensing() {
        AudioManager audioManager = (AudioManager)MentorApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        boolean headsetOn = audioManager.isWiredHeadsetOn();
        if(!headsetOn){
            AudioFocusHelper.setAudioFocus(true);
            listenPhoneState();
        }else{
            AudioFocusHelper.setAudioFocus(true);
            listenPhoneState();
        }
    }

    private void disableProximitySensing() {
        AudioFocusHelper.setAudioFocus(false);
        stopListeningPhoneState();
    }

    /**
     * Does nothing, not even recording the new state, until play has set soundUrl. Otherwise it
     * stores the state and posts one StateEvent per listener, iterating a snapshot of the weak
     * map's keys so that entries can disappear during the loop.
     */
    private void dispatchState(int state) {
        if (null == soundUrl) {
            return;
        }

        if (proximityEnabled) {
            if (state == 11) {
                enableProximitySensing();
            } else {
                disableProximitySensing();
            }
        }

        this.state = state;

        if (listeners.size() > 0) {
            Set<RecordErrorCallback> copy = new HashSet<RecordErrorCallback>(listeners.keySet());
            for (RecordErrorCallback l : copy) {
                if (l != null) {
                    EventBusHolder.getBus().post(new StateEvent(l, soundUrl, state, duration) );
                }
            }
        }
    }

    /**
     * Runs once a second on the main looper while state is 11, posting the decremented remaining
     * seconds. Example: duration 3 posts 2, then 1, then 0, and at 0 it stops rescheduling. The
     * reschedule sits inside the listener check, so with no listeners the countdown stops after
     * one decrement. Any other state cancels the pending ticks.
     */
    final void onProgressTick() {
        if (null == soundUrl) {
            return;
        }

        if (state == 11) {
            --duration;

            // A tick that arrives after the count has already reached 0 only clamps it and posts
            // nothing.
            if (duration < 0) {
                duration = 0;
            } else {

                if (listeners.size() > 0) {
                    Set<RecordErrorCallback> copy = new HashSet<RecordErrorCallback>(listeners.keySet());
                    for (RecordErrorCallback l : copy) {
                        if (l != null) {
                            // to the main thread
                            EventBusHolder.getBus().post(new StateEvent(l, soundUrl, state, duration) );
                        }
                    }

                    if (duration > 0) {
                        scheduleProgressTick();
                    }
                }
            }
        } else {
            cancelProgressTick();
        }
    }

    /**
     * Sets state 10 directly instead of going through dispatchState, so listeners get only the
     * ErrorEvent and no StateEvent, and proximity focus is left as it is; the call-state listener
     * and the tick are stopped.
     */
    private void notifyError(int errorCode) {
        if (null == soundUrl) {
            return;
        }

        stopListeningPhoneState();
        cancelProgressTick();
        state = 10;

        if (listeners.size() > 0) {
            Set<RecordErrorCallback> copy = new HashSet<RecordErrorCallback>(listeners.keySet());
            for (RecordErrorCallback l : copy) {
                if (l != null) {
                    // to the main thread
                    EventBusHolder.getBus().post(new ErrorEvent(l, soundUrl, errorCode) );
                }
            }
        }
    }

    /**
     * Restarts the existing player without requesting audio focus; HeadsetReceiver calls it right
     * after pausePlayback.
     */
    public void resume() {
       if(mediaPlayer!=null){
           mediaPlayer.start();
           dispatchState(11);
           scheduleProgressTick();
       }
    }

    /**
     * Focus is abandoned even when no player exists; true means a player was paused and state 12
     * was dispatched.
     */
    public boolean pausePlayback() {
        audioManager.abandonAudioFocus(audioFocusListener);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            dispatchState(12);
            cancelProgressTick();

            if (stopPending) {
                stopPending = false;
            }

            return true;
        }
        return false;
    }

    /**
     * Releases the player and zeroes duration, so the state 10 event carries 0 remaining seconds.
     * soundUrl is kept, so later dispatches still name the last clip.
     */
    public void stopPlayback() {
        audioManager.abandonAudioFocus(audioFocusListener);

        playing = false;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            duration = 0;
            dispatchState(10);
            cancelProgressTick();

            if (stopPending) {
                stopPending = false;
            }
        }
    }

    private void reset() {
        stopRecord();
        stopPlayback();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        playing = false;

        Logger.info(TAG, "onError : " + what);
        notifyError(2);
        if (stopPending) {
            stopPending = false;
        }

        audioManager.abandonAudioFocus(audioFocusListener);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playing = false;
        cancelProgressTick();

        dispatchState(13);

        Logger.warn(TAG, "!!!!!onCompletion!!!!!");
        if (stopPending) {
            stopPending = false;
        }

        audioManager.abandonAudioFocus(audioFocusListener);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public String getSource() {
        return source;
    }

    /**
     * Remaining seconds while counting down, and 0 after stopPlayback.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Bus handlers run on the main thread, and each event goes only to the listener it carries: a
     * StateEvent goes to onRecordProgress along with the remaining seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessPlaySoundStateChanged(StateEvent event) {
        event.listener.onRecordProgress(event.path, event.state, event.position);
    }

    /**
     * A ProximityEvent goes to onRecordError with routing code 0 or 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessPlaySoundSensorChanged(ProximityEvent event) {
        event.listener.onRecordError(event.path, event.state);
    }

    /**
     * An ErrorEvent goes to onRecordStopped with the error code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessPlaySoundError(ErrorEvent event) {
        event.listener.onRecordStopped(event.path, event.errorCode);
    }

    /**
     * This and the recorder callbacks below are forwarded unchanged to the weakly held listener;
     * if it was never set or has been collected, the callback is dropped.
     */
    @Override
    public void onRecordStarted() {
        Logger.d(TAG, "recordStart");

        if (recordListener != null) {
            RecorderListener l = recordListener.get();
            if (l != null) {
                l.onRecordStarted();
            }
        }
    }

    @Override
    public void onRecordFinishedWithDuration(String path, long audioLen) {
        Logger.d(TAG, "recordFinished audioLen:" + audioLen);

        if (recordListener != null) {
            RecorderListener l = recordListener.get();
            if (l != null) {
                l.onRecordFinishedWithDuration(path, audioLen);
            }
        }
    }

    @Override
    public void onRecordFinished(String path, int errorCode) {
        Logger.d(TAG, "recordFailed");

        if (recordListener != null) {
            RecorderListener l = recordListener.get();
            if (l != null) {
                l.onRecordFinished(path, errorCode);
            }
        }
    }

    @Override
    public void onDuration(long recordTime) {
        Logger.d(TAG, "recordTimeUpdated recordTime:" + recordTime);

        if (recordListener != null) {
            RecorderListener l = recordListener.get();
            if (l != null) {
                l.onDuration(recordTime);
            }
        }
    }

    @Override
    public void onAmplitude(double amplitude) {

        if (recordListener != null) {
            RecorderListener l = recordListener.get();
            if (l != null) {
                l.onAmplitude(amplitude);
            }
        }
    }

    /**
     * Rebuilds the player from playPath, so the clip starts again from the beginning, and
     * onPrepared resets duration to the full length and dispatches 9 and 11 again.
     */
    private void restartPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        startPlayback();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Acts only while a player is actually playing. A reading equal to the sensor's maximum range
     * is taken as nothing being near and routes to the speaker; any other value routes to the
     * earpiece. In state 11 the clip is also restarted on the new route and listeners get a
     * ProximityEvent.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Logger.info(TAG, "onSensorChanged");
        if(mediaPlayer != null){
            Logger.info(TAG, "onSensorChanged mPlayer:" + mediaPlayer.isPlaying());
            if (mediaPlayer.isPlaying()) {
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY && state == 11) {
                    if (event.values[0] == proximitySensor.getMaximumRange()) {
                        Logger.info(TAG, "onSensorChanged 喇叭");

                        setSpeakerOn(true);
                        if (proximityListener !=  null){
                            proximityListener.onSpeakerChanged(true);
                        }
                        restartPlayback();

                        if (listeners.size() > 0) {
                            Set<RecordErrorCallback> copy = new HashSet<RecordErrorCallback>(listeners.keySet());
                            for (RecordErrorCallback l : copy) {
                                if (l != null) {
                                    // to the main thread
                                    EventBusHolder.getBus().post( new ProximityEvent(l, soundUrl, 0) );
                                }
                            }
                        }
                    } else {
                        Logger.info(TAG, "onSensorChanged 听筒");

                        setSpeakerOn(false);
                        if (proximityListener !=  null){
                            proximityListener.onSpeakerChanged(false);
                        }
                        restartPlayback();

                        if (listeners.size() > 0) {
                            Set<RecordErrorCallback> copy = new HashSet<RecordErrorCallback>(listeners.keySet());
                            for (RecordErrorCallback l : copy) {
                                if (l != null) {
                                    // to the main thread
                                    EventBusHolder.getBus().post( new ProximityEvent(l, soundUrl, 2) );
                                }
                            }
                        }
                    }
                } else{
                    // Outside state 11 only the route changes, with no restart and no event.
                    if (event.values[0] == proximitySensor.getMaximumRange()) {

                        Logger.info(TAG, "onSensorChanged 喇叭");
                        setSpeakerOn(true);
                        if (proximityListener != null)
                            proximityListener.onSpeakerChanged(true);
                    } else{
                        Logger.info(TAG, "onSensorChanged 听筒");
                        setSpeakerOn(false);
                        if (proximityListener != null)
                            proximityListener.onSpeakerChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Earpiece routing switches to communication mode and turns the speakerphone off; speaker
     * routing goes back to normal mode with the speakerphone on.
     */
    public void setSpeakerOn(boolean speakerOn) {
        Logger.d(TAG, "setSpeakerOn mIsSpeakerOn:" + speakerOn);
        if (!speakerOn) {
            String model = Build.MODEL;
            // The test asks whether "me525" contains the lowercased model, not the reverse: model
            // ME525 skips the mode change, while ME525X does not.
            if (!"me525".contains(model.toLowerCase(Locale.getDefault()))) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            audioManager.setSpeakerphoneOn(false);
        } else{
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * downloadCallback, audioFocusListener and progressHandler are field initializers that run
     * before the constructor body; progressHandler is bound to the main looper, so ticks run there
     * whichever thread starts playback.
     */
    private DownloadListener2 downloadCallback = new DownloadCallback(this);

    private OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    private Handler progressHandler = new ProgressHandler(this, Looper.getMainLooper());
}
