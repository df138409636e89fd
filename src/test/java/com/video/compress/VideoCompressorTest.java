/*
 * Drives VideoCompressor.compress against Robolectric's fake demuxer, codec list, codecs and
 * metadata reader. The large case registers an AVC track and an AAC track on the source path, plus
 * a 640x368 semi-planar encoder in the codec list. It adds a decoder that turns each sample into a
 * full-size frame and an encoder that records each frame's size. It then parses the output MP4 to
 * check its tracks, size and sample counts. The small case checks the return codes -1 and 1 and
 * that no target is written. TimedExtractor is installed for the whole class through @Config.
 */
package com.video.compress;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.TrackBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chapter publisher's video step: a large video is decoded, scaled to 640x368 and encoded
 * again into a new MP4 with its audio copied; small or unreadable ones are left alone. Codecs
 * and the demuxer are Robolectric's fakes, fed with one track of each kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoCompressorTest.TimedExtractor.class)
public class VideoCompressorTest {

    /**
     * Used both as the source track's color format and as the only color format the fake encoder
     * lists, so decoder output and encoder input agree.
     */
    private static final int SEMI_PLANAR = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    /**
     * Robolectric's demuxer gives every sample time 0 and leaves the buffer positioned after the
     * sample; here each sample is 40 ms after the last, and the buffer holds just the sample, as
     * on a device.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Number of advance calls since the last selectTrack.
         */
        private int read;

        @Implementation
        protected long getSampleTime() {
            // Sample n, counting from 0, is stamped (n + 1) × 40,000 µs: 40 ms, 80 ms, 120 ms and
            // so on, 25 samples per second.
            return (read + 1) * 40000L;
        }

        @Implementation
        @Override
        protected boolean advance() {
            // Counted before delegating, so the next getSampleTime reports the following slot; the
            // last call at the end of the data is counted too.
            read++;
            return super.advance();
        }

        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // clear() sets position 0 and limit to capacity, whatever the caller left, so the
            // sample is written from the start. flip() then makes the buffer span just the written
            // bytes, so remaining() equals the returned size when offset is 0.
            buffer.clear();
            int size = super.readSampleData(buffer, offset);
            buffer.flip();
            return size;
        }

        @Implementation
        @Override
        protected void selectTrack(int index) {
            // Restarts the stamps at 40 ms whenever a track is selected, so the audio track's
            // times don't continue from the video's.
            read = 0;
            super.selectTrack(index);
        }
    }

    @Test
    public void largeVideoIsScaledAndReencodedWithItsAudioCopied() throws Exception {
        // 4,000,000 bps and 1280x720 are above both limits the second test checks, so this video
        // is compressed.
        File source = video("big.mp4", 1280, 720, "4000000");
        MediaFormat track = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // Stride 1280 and slice height 720 describe unpadded rows and planes, so one semi-planar
        // frame is 1280 × 720 × 3 / 2 = 1,382,400 bytes, the decoder's output size below.
        track.setInteger(MediaFormat.KEY_STRIDE, 1280);
        track.setInteger(MediaFormat.KEY_SLICE_HEIGHT, 720);
        track.setInteger(MediaFormat.KEY_COLOR_FORMAT, SEMI_PLANAR);
        // 5 × 1024 bytes of sample data. Read through the decoder's 1024-byte input buffers, this
        // makes five samples, hence the five frames asserted later.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), track, new byte[5 * 1024]);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1000);
        sound.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] {0x12, 0x10}));
        // Added to the same path after the video track, so the audio is the source's second track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), sound, new byte[2500]);

        // An AVC encoder entry in the codec list, with 640x368 as its format and SEMI_PLANAR as
        // its only input color format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 368))
                        .setColorFormats(new int[] {SEMI_PLANAR}).build()).build());
        // The decoder turns each 1 KB sample into a grey 1280x720 frame.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1280 * 720 * 3 / 2, (in, out) -> {
            // Only a buffer with data makes a frame, so an empty one, such as an end-of-stream
            // buffer, yields no output; moving position to limit marks the whole input consumed.
            if (in.hasRemaining()) {
                in.position(in.limit());
                out.put(new byte[1280 * 720 * 3 / 2]);
            }
        }));
        // The encoder answers each frame with one NAL unit, and notes the frame's size.
        List<Integer> frames = new ArrayList<Integer>();
        // Input buffers of 640 × 368 × 3 / 2 = 353,280 bytes, one scaled frame, and 64-byte
        // outputs, room for the 8-byte reply.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(640 * 368 * 3 / 2, 64, (in, out) -> {
            if (in.hasRemaining()) {
                // The bytes queued for this frame, checked below against one full 640x368 frame.
                frames.add(in.remaining());
                in.position(in.limit());
                out.put(new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3});
            }
        }));

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.mp4");
        // 0 is the return for a written, re-encoded file, against -1 and 1 in the second test.
        assertEquals(0, VideoCompressor.getInstance().compress(source.getPath(), target));

        // One encoded frame per 1 KB video sample.
        assertEquals(5, frames.size());
        assertEquals(640 * 368 * 3 / 2, (int) frames.get(0));
        try (IsoFile mp4 = new IsoFile(target.getPath())) {
            List<TrackBox> tracks = mp4.getBoxes(MovieBox.class).get(0).getBoxes(TrackBox.class);
            assertEquals(2, tracks.size());
            TrackBox picture = tracks.get(0);
            // 368 is a multiple of 16 (23 × 16), unlike 360, the height of an exact 16:9 scale to
            // width 640.
            assertEquals(640, (int) picture.getTrackHeaderBox().getWidth());
            assertEquals(368, (int) picture.getTrackHeaderBox().getHeight());
            SampleSizeBox samples = picture.getSampleTableBox().getBoxes(SampleSizeBox.class).get(0);
            // One sample per encoder output, so five.
            assertEquals(5, samples.getSampleCount());
            // 2500 bytes of audio read 1000 at a time
            assertEquals(3, tracks.get(1).getSampleTableBox().getBoxes(SampleSizeBox.class).get(0).getSampleCount());
        }
    }

    @Test
    public void smallOrUnreadableVideosAreLeftAlone() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4");
        // A path with no file and no registered track gives -1.
        assertEquals(-1, VideoCompressor.getInstance().compress(new File("/missing.mp4").getPath(), target));

        // Already under 1,024,000 bps
        File slow = video("slow.mp4", 1280, 720, "800000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(slow.getPath()), MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[16]);
        // 800,000 bps is under the limit, so the result is 1 and nothing is encoded.
        assertEquals(1, VideoCompressor.getInstance().compress(slow.getPath(), target));
        // No more pixels than 640x360
        File tiny = video("tiny.mp4", 480, 360, "4000000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(tiny.getPath()), MediaFormat.createVideoFormat("video/avc", 480, 360), new byte[16]);
        // 480 × 360 = 172,800 pixels, not more than 640 × 360 = 230,400, so again 1 even at
        // 4,000,000 bps.
        assertEquals(1, VideoCompressor.getInstance().compress(tiny.getPath(), target));
        // The same target path served all three calls, so none of them created it.
        assertFalse(target.exists());
    }

    /** A file on disk with the size and bitrate that the metadata reader reports for it. */
    private static File video(String name, int width, int height, String bitrate) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 1 KB of zeros, so the file exists and canRead passes; its size and bitrate are given
        // through the metadata below.
        Files.write(file.toPath(), new byte[1024]);
        assertTrue(file.canRead());
        // Metadata is keyed by the file's path, the same string passed to compress and to
        // addTrack.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
        return file;
    }
}
