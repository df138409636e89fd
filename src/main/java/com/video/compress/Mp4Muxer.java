package com.video.compress;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Date;

/**
 * Writes an MP4 file as samples arrive: the file type box, then one data box that grows with
 * every sample, and on stop the movie box that indexes the samples of each track.
 */
@TargetApi(16)
public class Mp4Muxer {
	private static final long MOVIE_TIME_SCALE = 1000;

	private MuxerConfig config;
	private FileOutputStream output;
	private FileChannel channel;
	// Offset of the data box's header and of the next sample
	private long dataBoxStart;
	private long writeOffset;

	/**
	 * Opens the config's output file and writes the file type box and the data box header, whose
	 * 64-bit size is filled in by stop.
	 */
	public Mp4Muxer setConfig(MuxerConfig config) throws Exception {
		this.config = config;
		output = new FileOutputStream(config.getOutputFile());
		channel = output.getChannel();
		new FileTypeBox("isom", 512, Arrays.asList("isom", "iso2", "avc1", "mp41")).getBox(channel);
		dataBoxStart = channel.position();
		ByteBuffer header = ByteBuffer.allocate(16);
		header.putInt(1);
		header.put(IsoFile.fourCCtoBytes("mdat"));
		header.putLong(0);
		header.flip();
		channel.write(header);
		writeOffset = channel.position();
		return this;
	}

	public int addTrack(MediaFormat format, boolean isAudio) throws Exception {
		return config.addTrack(format, isAudio);
	}

	/**
	 * Appends the sample's bytes (offset and size from bufferInfo, whatever the buffer's position)
	 * to the data box. Video comes from the encoder with start codes before each NAL unit; MP4
	 * wants each unit's length there, so they are rewritten. Returns false, writing nothing, for
	 * a track that was never added.
	 */
	public boolean writeSample(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, boolean isAudio) throws Exception {
		if (trackIndex < 0 || trackIndex >= config.getTracks().size()) {
			return false;
		}
		ByteBuffer data = buffer.duplicate();
		data.clear();
		data.limit(bufferInfo.offset + bufferInfo.size);
		data.position(bufferInfo.offset);
		if (!isAudio) {
			data = startCodesToLengths(data);
		}
		MediaCodec.BufferInfo written = new MediaCodec.BufferInfo();
		written.set(0, data.remaining(), bufferInfo.presentationTimeUs, bufferInfo.flags);
		long sampleOffset = writeOffset;
		while (data.hasRemaining()) {
			channel.write(data);
		}
		writeOffset = channel.position();
		config.writeSample(trackIndex, sampleOffset, written);
		return true;
	}

	/**
	 * NAL units separated by 00 00 01 or 00 00 00 01 become a four byte length followed by the
	 * unit. For example 00 00 00 01 65 88 gives 00 00 00 02 65 88.
	 */
	private static ByteBuffer startCodesToLengths(ByteBuffer data) {
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		ByteBuffer result = ByteBuffer.allocate(bytes.length + 4 * (bytes.length / 3 + 1));
		int unitStart = -1;
		int i = 0;
		while (i <= bytes.length) {
			int codeLength = 0;
			if (i + 3 <= bytes.length && bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1) {
				codeLength = 3;
			} else if (i + 4 <= bytes.length && bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 0 && bytes[i + 3] == 1) {
				codeLength = 4;
			}
			if (codeLength > 0 || i == bytes.length) {
				if (unitStart >= 0) {
					result.putInt(i - unitStart);
					result.put(bytes, unitStart, i - unitStart);
				}
				if (i == bytes.length) {
					break;
				}
				i += codeLength;
				unitStart = i;
			} else {
				i++;
			}
		}
		result.flip();
		return result;
	}

	/**
	 * Fills in the data box size and appends the movie box, then closes the file. With
	 * deleteOutput the file is closed unfinished and removed instead.
	 */
	public void stop(boolean deleteOutput) throws Exception {
		if (deleteOutput) {
			channel.close();
			output.close();
			config.getOutputFile().delete();
			return;
		}
		ByteBuffer size = ByteBuffer.allocate(8);
		size.putLong(writeOffset - dataBoxStart);
		size.flip();
		channel.position(dataBoxStart + 8);
		channel.write(size);
		channel.position(writeOffset);

		Date now = new Date();
		MovieBox movie = new MovieBox();
		MovieHeaderBox movieHeader = new MovieHeaderBox();
		movieHeader.setCreationTime(now);
		movieHeader.setModificationTime(now);
		movieHeader.setTimescale(MOVIE_TIME_SCALE);
		long duration = 0;
		for (MuxerTrack track : config.getTracks()) {
			duration = Math.max(duration, track.getDuration() * MOVIE_TIME_SCALE / track.getTimeScale());
		}
		movieHeader.setDuration(duration);
		movieHeader.setNextTrackId(config.getTracks().size() + 1);
		movie.addBox(movieHeader);
		for (MuxerTrack track : config.getTracks()) {
			movie.addBox(track.buildBox(MOVIE_TIME_SCALE, config.getRotation(), config.getWidth(), config.getHeight()));
		}
		movie.getBox(channel);
		channel.close();
		output.close();
	}
}
