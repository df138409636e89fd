package com.video.compress;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.coremedia.iso.boxes.DataEntryUrlBox;
import com.coremedia.iso.boxes.DataInformationBox;
import com.coremedia.iso.boxes.DataReferenceBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MediaInformationBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.SampleToChunkBox;
import com.coremedia.iso.boxes.SoundMediaHeaderBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.SyncSampleBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.coremedia.iso.boxes.VideoMediaHeaderBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;
import com.googlecode.mp4parser.util.Matrix;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One track of the output file: its format and the place, size and time of every sample written
 * to the file's data box. Video runs at a 90 kHz time scale, audio at its sample rate.
 */
@TargetApi(16)
public class MuxerTrack {
	private static final int[] SAMPLING_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

	private int trackId;
	private MediaFormat format;
	private boolean isAudio;
	private long timeScale;
	private ArrayList<Long> sampleOffsets = new ArrayList<Long>();
	private ArrayList<Long> sampleSizes = new ArrayList<Long>();
	private ArrayList<Long> sampleTimesUs = new ArrayList<Long>();
	private ArrayList<Long> syncSamples = new ArrayList<Long>();

	public MuxerTrack(int trackIndex, MediaFormat format, boolean isAudio) {
		this.trackId = trackIndex + 1;
		this.format = format;
		this.isAudio = isAudio;
		this.timeScale = isAudio ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 90000;
	}

	/**
	 * Records one sample that the muxer has put at this file offset. Video samples are numbered
	 * as sync samples when they are key frames; every audio sample is one.
	 */
	public void write(long offset, MediaCodec.BufferInfo bufferInfo) {
		sampleOffsets.add(offset);
		sampleSizes.add((long) bufferInfo.size);
		sampleTimesUs.add(bufferInfo.presentationTimeUs);
		if (!isAudio && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
			syncSamples.add((long) sampleOffsets.size());
		}
	}

	public long getTimeScale() {
		return timeScale;
	}

	/**
	 * A sample lasts until the next one starts; the last one lasts as long as the one before it.
	 * For example times 0, 40000 and 80000 us at 90 kHz give 3600, 3600 and 3600.
	 */
	private long[] getSampleDurations() {
		int count = sampleTimesUs.size();
		long[] durations = new long[count];
		for (int i = 0; i < count - 1; i++) {
			durations[i] = (sampleTimesUs.get(i + 1) - sampleTimesUs.get(i)) * timeScale / 1000000;
		}
		if (count > 1) {
			durations[count - 1] = durations[count - 2];
		}
		return durations;
	}

	public long getDuration() {
		long duration = 0;
		for (long sampleDuration : getSampleDurations()) {
			duration += sampleDuration;
		}
		return duration;
	}

	/**
	 * Builds the track's box: header, media header and handler, and the sample table that points
	 * at the samples in the data box, each sample its own chunk.
	 */
	public TrackBox buildBox(long movieTimeScale, Matrix rotation, int width, int height) {
		Date now = new Date();
		TrackBox trackBox = new TrackBox();

		TrackHeaderBox trackHeader = new TrackHeaderBox();
		trackHeader.setEnabled(true);
		trackHeader.setInMovie(true);
		trackHeader.setInPreview(true);
		trackHeader.setTrackId(trackId);
		trackHeader.setCreationTime(now);
		trackHeader.setModificationTime(now);
		trackHeader.setDuration(getDuration() * movieTimeScale / timeScale);
		if (isAudio) {
			trackHeader.setVolume(1);
		} else {
			trackHeader.setMatrix(rotation);
			trackHeader.setWidth(width);
			trackHeader.setHeight(height);
		}
		trackBox.addBox(trackHeader);

		MediaBox media = new MediaBox();
		MediaHeaderBox mediaHeader = new MediaHeaderBox();
		mediaHeader.setCreationTime(now);
		mediaHeader.setModificationTime(now);
		mediaHeader.setTimescale(timeScale);
		mediaHeader.setDuration(getDuration());
		mediaHeader.setLanguage("eng");
		media.addBox(mediaHeader);

		HandlerBox handler = new HandlerBox();
		handler.setHandlerType(isAudio ? "soun" : "vide");
		handler.setName(isAudio ? "SoundHandler" : "VideoHandler");
		media.addBox(handler);

		MediaInformationBox information = new MediaInformationBox();
		information.addBox(isAudio ? new SoundMediaHeaderBox() : new VideoMediaHeaderBox());
		DataInformationBox dataInformation = new DataInformationBox();
		DataReferenceBox dataReference = new DataReferenceBox();
		DataEntryUrlBox selfReference = new DataEntryUrlBox();
		// Flag 1: the samples are in this same file.
		selfReference.setFlags(1);
		dataReference.addBox(selfReference);
		dataInformation.addBox(dataReference);
		information.addBox(dataInformation);
		information.addBox(buildSampleTable(width, height));
		media.addBox(information);

		trackBox.addBox(media);
		return trackBox;
	}

	private SampleTableBox buildSampleTable(int width, int height) {
		SampleTableBox sampleTable = new SampleTableBox();

		SampleDescriptionBox description = new SampleDescriptionBox();
		description.addBox(isAudio ? buildAudioEntry() : buildVideoEntry(width, height));
		sampleTable.addBox(description);

		// Equal neighbouring durations share one entry.
		List<TimeToSampleBox.Entry> timeEntries = new ArrayList<TimeToSampleBox.Entry>();
		for (long duration : getSampleDurations()) {
			TimeToSampleBox.Entry last = timeEntries.isEmpty() ? null : timeEntries.get(timeEntries.size() - 1);
			if (last != null && last.getDelta() == duration) {
				last.setCount(last.getCount() + 1);
			} else {
				timeEntries.add(new TimeToSampleBox.Entry(1, duration));
			}
		}
		TimeToSampleBox timeToSample = new TimeToSampleBox();
		timeToSample.setEntries(timeEntries);
		sampleTable.addBox(timeToSample);

		if (!isAudio) {
			SyncSampleBox syncSample = new SyncSampleBox();
			syncSample.setSampleNumber(toArray(syncSamples));
			sampleTable.addBox(syncSample);
		}

		SampleToChunkBox sampleToChunk = new SampleToChunkBox();
		sampleToChunk.setEntries(Arrays.asList(new SampleToChunkBox.Entry(1, 1, 1)));
		sampleTable.addBox(sampleToChunk);

		SampleSizeBox sampleSize = new SampleSizeBox();
		sampleSize.setSampleSizes(toArray(sampleSizes));
		sampleTable.addBox(sampleSize);

		StaticChunkOffsetBox chunkOffset = new StaticChunkOffsetBox();
		chunkOffset.setChunkOffsets(toArray(sampleOffsets));
		sampleTable.addBox(chunkOffset);
		return sampleTable;
	}

	/**
	 * The encoder's "csd-0" and "csd-1" hold the sequence and picture parameter sets, each after
	 * a four byte start code that the configuration box leaves out.
	 */
	private VisualSampleEntry buildVideoEntry(int width, int height) {
		VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
		entry.setDataReferenceIndex(1);
		entry.setWidth(width);
		entry.setHeight(height);
		entry.setHorizresolution(72);
		entry.setVertresolution(72);
		entry.setFrameCount(1);
		entry.setDepth(24);

		AvcConfigurationBox avcConfig = new AvcConfigurationBox();
		List<byte[]> sps = new ArrayList<byte[]>();
		List<byte[]> pps = new ArrayList<byte[]>();
		if (format.containsKey("csd-0") && format.containsKey("csd-1")) {
			byte[] spsBytes = withoutStartCode(format.getByteBuffer("csd-0"));
			sps.add(spsBytes);
			pps.add(withoutStartCode(format.getByteBuffer("csd-1")));
			// Profile, compatibility and level are the three bytes after the NAL header.
			avcConfig.setAvcProfileIndication(spsBytes[1] & 0xff);
			avcConfig.setProfileCompatibility(spsBytes[2] & 0xff);
			avcConfig.setAvcLevelIndication(spsBytes[3] & 0xff);
		}
		avcConfig.setConfigurationVersion(1);
		avcConfig.setLengthSizeMinusOne(3);
		avcConfig.setSequenceParameterSets(sps);
		avcConfig.setPictureParameterSets(pps);
		entry.addBox(avcConfig);
		return entry;
	}

	/**
	 * AAC in an MPEG-4 elementary stream descriptor, configured from the format's sample rate and
	 * channel count.
	 */
	private AudioSampleEntry buildAudioEntry() {
		int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		AudioSampleEntry entry = new AudioSampleEntry(AudioSampleEntry.TYPE3);
		entry.setDataReferenceIndex(1);
		entry.setChannelCount(channels);
		entry.setSampleRate(sampleRate);
		entry.setSampleSize(16);

		AudioSpecificConfig audioConfig = new AudioSpecificConfig();
		// Object type 2 is AAC low complexity.
		audioConfig.setOriginalAudioObjectType(2);
		audioConfig.setSamplingFrequencyIndex(samplingRateIndex(sampleRate));
		audioConfig.setChannelConfiguration(channels);

		DecoderConfigDescriptor decoderConfig = new DecoderConfigDescriptor();
		// 0x40 is MPEG-4 audio and stream type 5 an audio stream.
		decoderConfig.setObjectTypeIndication(0x40);
		decoderConfig.setStreamType(5);
		decoderConfig.setBufferSizeDB(1536);
		decoderConfig.setMaxBitRate(96000);
		decoderConfig.setAvgBitRate(96000);
		decoderConfig.setAudioSpecificInfo(audioConfig);

		SLConfigDescriptor slConfig = new SLConfigDescriptor();
		slConfig.setPredefined(2);

		ESDescriptor descriptor = new ESDescriptor();
		descriptor.setEsId(trackId);
		descriptor.setDecoderConfigDescriptor(decoderConfig);
		descriptor.setSlConfigDescriptor(slConfig);

		ESDescriptorBox descriptorBox = new ESDescriptorBox();
		descriptorBox.setEsDescriptor(descriptor);
		entry.addBox(descriptorBox);
		return entry;
	}

	/**
	 * The AAC table index of the rate, e.g. 44100 gives 4. A rate not in the table is written as
	 * 44100.
	 */
	private static int samplingRateIndex(int sampleRate) {
		for (int i = 0; i < SAMPLING_RATES.length; i++) {
			if (SAMPLING_RATES[i] == sampleRate) {
				return i;
			}
		}
		return 4;
	}

	private static byte[] withoutStartCode(ByteBuffer buffer) {
		ByteBuffer data = buffer.duplicate();
		data.position(0);
		byte[] bytes = new byte[data.remaining() - 4];
		data.position(4);
		data.get(bytes);
		return bytes;
	}

	private static long[] toArray(List<Long> values) {
		long[] result = new long[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}
}
