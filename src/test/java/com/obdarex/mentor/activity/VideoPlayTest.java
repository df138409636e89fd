/*
 * Plays videos through Robolectric's ShadowMediaPlayer. players() gives every source a 5000 ms
 * duration and records each player that is created. video() picks the first recorded player that
 * received a data source, so players created for sounds do not disturb the checks, and state()
 * polls that player. The tests cover streaming from the static host, preferring a cached file,
 * asking first when not on Wi-Fi, and full mode, which plays at once and closes at the end. wifi()
 * installs a connected Wi-Fi network as the active one, and the test that skips it gets the
 * confirmation dialog.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.obdarex.mentor.DiscoverTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: a video played by VideoPlayActivity → VideoPlayFragmentExo over the player wrapper. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * The create listener fills this list in creation order, and JUnit builds a fresh test
     * instance, and so a fresh list, for every test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void players() {
        // MediaInfo(5000, 0) gives each source a duration of 5000 ms and no preparation delay, so
        // a player reaches PREPARED as soon as it is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
    }

    @Test
    public void tappingPlayStreamsTheVideoFromTheServer() {
        wifi();
        VideoPlayActivity page = open("/v/lesson-1.mp4", VideoPlayFragmentExo.PlayMode.Default);
        // Default mode prepares the player but must not start it until the play button is tapped.
        TestMentorApplication.await(() -> state() == ShadowMediaPlayer.State.PREPARED);
        page.findViewById(R.id.first_play).performClick();
        TestMentorApplication.await(() -> state() == ShadowMediaPlayer.State.STARTED);
        // The expected source is built from the path with the static host added, through the same
        // DataSource conversion the shadow uses.
        assertEquals(source(Uri.parse(ImageUris.prefixWithStaticHost("/v/lesson-1.mp4"))), video().getDataSource());
    }

    @Test
    public void aCachedCopyIsPlayedInsteadOfTheDownload() throws Exception {
        wifi();
        // The cache location is derived from the server path, and an empty file there is enough
        // for the page to choose it over the download.
        File cached = new File(AppPaths.videoPath("/v/lesson-2.mp4"));
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        open("/v/lesson-2.mp4", VideoPlayFragmentExo.PlayMode.Default);
        TestMentorApplication.await(() -> state() == ShadowMediaPlayer.State.PREPARED);
        assertEquals(source(Uri.fromFile(cached)), video().getDataSource());
    }

    @Test
    public void onMobileDataPlayAsksFirst() {
        VideoPlayActivity page = open("/v/lesson-3.mp4", VideoPlayFragmentExo.PlayMode.Default);
        TestMentorApplication.await(() -> state() == ShadowMediaPlayer.State.PREPARED);
        page.findViewById(R.id.first_play).performClick();
        TestMentorApplication.await(() -> true);
        // With no active Wi-Fi network the tap alone must leave the player prepared but not
        // started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, state());
        // The player starts only after the button with this label in the latest dialog is tapped.
        DiscoverTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仅本次允许").performClick();
        TestMentorApplication.await(() -> state() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void aFullScreenVideoPlaysAtOnceAndClosesAtTheEnd() {
        VideoPlayActivity page = open("/v/lesson-4.mp4", VideoPlayFragmentExo.PlayMode.Full);
        TestMentorApplication.await(() -> state() == ShadowMediaPlayer.State.STARTED);
        // Six seconds of looper time passes the 5000 ms duration set in players(), so playback
        // completes and full mode closes the page.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }

    /** The player given a data source: the video's, not a sound's. */
    private ShadowMediaPlayer video() {
        for (ShadowMediaPlayer p : players) {
            if (p.getDataSource() != null) {
                return p;
            }
        }
        // This stays null until some player gets a data source, and state() then returns null so
        // that await keeps polling.
        return null;
    }

    private ShadowMediaPlayer.State state() {
        return video() == null ? null : video().getState();
    }

    private static VideoPlayActivity open(String path, VideoPlayFragmentExo.PlayMode mode) {
        VideoPlayFragmentExo.VideoModel model = new VideoPlayFragmentExo.VideoModel();
        model.videoPath = path;
        model.playMode = mode;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("key_video_model", model);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    private static DataSource source(Uri uri) {
        // An empty header map is used, so equality with the recorded source depends only on the
        // context and the URI.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, new HashMap<String, String>());
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give a connected, available Wi-Fi network with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance leaves the type name unset, so it is written into the private field for code
        // that reads getTypeName().
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
