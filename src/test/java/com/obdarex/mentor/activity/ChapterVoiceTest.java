/*
 * Two Robolectric tests open a chapter whose content JSON holds type 4 voice blocks. Each taps a
 * block and reads the source of the VoicePlayer singleton to see which recording it took. Both
 * sign out first and set key_mobile_net_play to true before the page opens. That is the preference
 * the publish consent dialog stores.
 */
package com.obdarex.mentor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.AccountTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.ReadingTests;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.recorder.VoicePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;

/** Job 23, voice: a chapter's voice block plays its recording through the shared player. */
@RunWith(RobolectricTestRunner.class)
public class ChapterVoiceTest {

    @Test
    public void tappingAVoiceBlockPlaysItsRecording() throws Exception {
        AccountTests.signOut();
        String audio = TestMentorApplication.server.url() + "/download/voice.amr";
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230901"), "0", 1,
                "[{\"type\":4,\"audioUrl\":\"" + audio + "\",\"audioSize\":1024,\"audioDuration\":30}]");
        PreferenceManager.getInstance().put("key_mobile_net_play", true);
        ChapterDetailActivity page = ReadingTests.open(chapterId);
        RecyclerView list = ReadingTests.list(page);
        View voice = null;
        // The RecyclerView binds only rows near the visible area, so the loop scrolls to each
        // position in turn until a voice layout is bound.
        for (int i = 0; i < list.getAdapter().getItemCount() && voice == null; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            voice = list.findViewById(R.id.chapter_audio_layout);
        }
        voice.performClick();
        ShadowLooper.idleMainLooper();
        // Playing the block hands its audioUrl to the shared player.
        assertEquals(audio, VoicePlayer.getInstance().getSource());
    }

    @Test
    public void onlyThePlayingVoiceBlockFollowsThePlayer() throws Exception {
        AccountTests.signOut();
        String first = TestMentorApplication.server.url() + "/download/first.amr";
        String second = TestMentorApplication.server.url() + "/download/second.amr";
        long chapterId = ReadingTests.addChapter(LessonTests.signUp("13900230902"), "0", 1,
                "[{\"type\":4,\"audioUrl\":\"" + first + "\",\"audioSize\":1024,\"audioDuration\":30000},"
                        + "{\"type\":4,\"audioUrl\":\"" + second + "\",\"audioSize\":1024,\"audioDuration\":45000}]");
        PreferenceManager.getInstance().put("key_mobile_net_play", true);
        // Every source reports 5000 ms to the shadow player, so time left while playing differs
        // from either block's stated length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ChapterDetailActivity page = ReadingTests.open(chapterId);
        // Rows are found by their shown lengths: 30000 and 45000 ms appear as 00:30 and 00:45.
        View firstRow = ReadingTests.row(page, "00:30");
        View secondRow = ReadingTests.row(page, "00:45");

        firstRow.findViewById(R.id.chapter_audio_layout).performClick();
        // Waits for playback to start, then idles once so the player's view updates run before the
        // check.
        TestMentorApplication.await(() -> VoicePlayer.getInstance().isPlaying());
        ShadowLooper.idleMainLooper();
        assertEquals(first, VoicePlayer.getInstance().getSource());
        // The other block keeps its own length instead of the playing one's time left.
        assertEquals("00:45", ((TextView) secondRow.findViewById(R.id.chapter_audio_time)).getText().toString());
    }
}
