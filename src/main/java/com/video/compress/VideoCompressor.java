/*
 * Re-encodes the video track of a media file to a smaller H.264 stream and writes it through an
 * Mp4Muxer, followed by any audio track copied sample by sample without a codec. compress reads
 * the file's metadata, decides whether re-encoding is needed, sizes the output, then configures a
 * decoder and an encoder. The calling thread feeds compressed samples into the decoder. One thread
 * drains decoded frames, scales them and queues them into the encoder, and another drains encoded
 * output into the muxer. These threads share the codec fields, the muxer and the decoding and
 * encoding flags, and after both threads are joined the audio is copied and the muxer is stopped.
 */
package com.video.compress;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import com.obdarex.voip.jni.YuvScale;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class VideoCompressor
{
	/**
	 * Created lazily by getInstance; volatile so the double-checked lock publishes a fully
	 * constructed object.
	 */
	private static volatile VideoCompressor INSTANCE = null;
	
	private boolean firstPass = true;
	private MediaCodec decoder = null;
	private MediaCodec encoder = null;
	/**
	 * Loop flags for the two output threads. compress sets each one true just before starting its
	 * thread, and clearing one makes that thread's loop exit; the decode thread clears both when
	 * it fails, and clears encoding when end-of-stream cannot be queued into the encoder.
	 */
	private boolean decoding = false;
	private boolean encoding = false;
	// 解码出来的BUFFER使用
	private int originalWidth;
	/**
	 * Source frame size as the decoder lays it out. It is first taken from metadata after the
	 * rotation swap, then replaced by stride and slice height when the decoder reports an output
	 * format, and it is passed to YuvScale as the input size.
	 */
	private int originalHeight;
	/**
	 * Read from the decoder's reported output format and passed to the scaler as the input layout.
	 */
	private int decoderColorFormat;
	// 编码提交的BUFFER使用
	private int colorFormat;
	// 默认大小
	private int defaultWidth = 640;
	private int defaultHeight = 360;
	/**
	 * Bits per second; compress also skips sources whose bitrate is at or below the result
	 * bitrate.
	 */
	private int defaultBitrate = 1024000;
	// 结果
	private int resultWidth = defaultWidth;
	/**
	 * Per-run output values. resetResultSize restores them at the start of each compress call,
	 * because compress swaps and rescales them.
	 */
	private int resultHeight = defaultHeight;
	private int resultBitrate = defaultBitrate;
	// 混合器
	private Mp4Muxer muxer = null;
	/**
	 * When set, each output thread dumps its raw bytes to a debug file: decoded frames from the
	 * decode thread, encoded output from the encode thread.
	 */
	public boolean dumpEnabled = false;
	public boolean verbose = false;
	
	private void resetResultSize() {
		resultWidth = defaultWidth;
		resultHeight = defaultHeight;
		resultBitrate = defaultBitrate;
	}

	public static VideoCompressor getInstance() {
		if (INSTANCE == null) {
			synchronized (VideoCompressor.class) {
				if (INSTANCE == null) {
					INSTANCE = new VideoCompressor();
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * Scans the encoder's color formats in order and returns the first YUV420 planar or
	 * semi-planar one. If only other accepted formats appear, the last of them wins, and 0 means
	 * none is accepted, which compress treats as fatal. Example: the list [packed planar,
	 * semi-planar, planar] returns semi-planar at the second entry.
	 */
	@SuppressLint("NewApi")
	public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
	    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
	    int lastColorFormat = 0;
	    for (int i = 0; i < capabilities.colorFormats.length; i++) {
	        int colorFormat = capabilities.colorFormats[i];
	        if (isSupportedColorFormat(colorFormat)) {
	        	Log.i("kestrel", "available encoder color format: " + colorFormat);
	        	lastColorFormat = colorFormat;
	            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				    return colorFormat;
				} else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
				    return colorFormat;
	            } else {
	            	lastColorFormat = colorFormat;
	            }
	        }
	    }
	    return lastColorFormat;
	}
	
	/**
	 * Accepts only the five YUV420 layouts listed; any other format code is rejected.
	 */
	private static boolean isSupportedColorFormat(int colorFormat) {
		switch (colorFormat) {
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
		case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * A failing stop is only logged so that release still runs, which the error path relies on
	 * when a codec may be in a bad state.
	 */
	private static void stopAndRelease(MediaCodec codec) {
		try {
			codec.stop();
		} catch (Exception e) {
			Log.e("kestrel", "codec stop failed", e);
		}
		codec.release();
	}
	
	private void resetFirstPass(boolean decoderEnabled, boolean encoderEnabled) {
		if (firstPass) {
			firstPass = false;
		}
	}
	
	/**
	 * Walks the platform codec list and returns the first encoder whose supported types match
	 * mimeType, ignoring case. The one software encoder name checked here is only kept as a
	 * fallback, returned when no other encoder matches; the result is null when no encoder
	 * supports the type.
	 */
	public static MediaCodecInfo findEncoder(String mimeType) {
        MediaCodecInfo matchCodecInfo = null;
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    Log.i("kestrel", "codec name: " + codecInfo.getName());
                    // 软件编码器仅作为后备
                    if (codecInfo.getName().equals("OMX.google.h264.encoder")) {
                    	matchCodecInfo = codecInfo;
					} else {
						return codecInfo;
					}
                }
            }
        }
        return matchCodecInfo;
    }
	
	/**
	 * Copies the first audio or video track, as chosen by isAudio, into a new muxer track with the
	 * track's own format. It seeks to seekTime, or to 0 when seekTime is not positive, and stops
	 * at end of data, or at the first sample whose time reaches endTime when endTime is positive.
	 * compress passes -1 for both, so the whole track is copied from the start. Returns 0 after
	 * copying and -1 when the file has no such track; the track is selected only for the copy.
	 */
	@TargetApi(16)
	private long copyTrack(MediaExtractor audioExtractor, Mp4Muxer muxer, long seekTime, long endTime, boolean isAudio) throws Exception {
		int trackIndex = -5;
		trackIndex = this.findTrack(audioExtractor, isAudio);
		if (trackIndex >= 0) {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			audioExtractor.selectTrack(trackIndex);
			
			MediaFormat audioFormat = audioExtractor.getTrackFormat(trackIndex);
			int audioTrackIndex = muxer.addTrack(audioFormat, isAudio);
			int audioMaxInputSize = audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
			boolean outputDone = false;
			
			if (seekTime > 0) {
				audioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			} else {
				audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			}
			
			// Sized from the track's maximum input size so any single sample fits; each read fills
			// it from offset 0.
			ByteBuffer dstBuffer = ByteBuffer.allocateDirect(audioMaxInputSize);
			while (!outputDone) {
				boolean eof = false;
				// -1 means no samples remain in any selected track, which ends the copy.
				int index = audioExtractor.getSampleTrackIndex();
				if (index == trackIndex) {
					info.size = audioExtractor.readSampleData(dstBuffer, 0);
					if (info.size < 0) {
						info.size = 0;
						eof = true;
					} else {
						info.presentationTimeUs = audioExtractor.getSampleTime();
						// Samples at or past endTime are not written; with endTime -1 this check
						// never applies.
						if (endTime > 0 && info.presentationTimeUs >= endTime) {
							eof = true;
						} else {
							info.offset = 0;
							info.flags = audioExtractor.getSampleFlags();
							if (muxer.writeSample(audioTrackIndex, dstBuffer, info, isAudio)) {}
							audioExtractor.advance();
						}
					}
				} else if (index == -1) {
					eof = true;
				}

				if (eof) {
					outputDone = true;
				}
			}
			audioExtractor.unselectTrack(trackIndex);
			return (long) 0;
		}
		return -1;
	}
	
	/**
	 * Returns the first track whose MIME type starts with audio/ or video/, as requested, or -5
	 * when none matches. The encode thread uses the same -5 to mean that no muxer track has been
	 * added yet.
	 */
	@TargetApi(16)
	private int findTrack(MediaExtractor extractor, boolean audio) {
		int numTracks = extractor.getTrackCount();
		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (audio) {
				if (mime.startsWith("audio/")) {
					return i;
				}
			} else {
				if (mime.startsWith("video/")) {
					return i;
				}
			}
		}
		return -5;
	}
	
	/**
	 * Runs on the encode thread. It drains the encoder's output while encoding is true, adds one
	 * H.264 track to the muxer and writes each encoded frame to it. The track is added on
	 * whichever comes first, the codec-config buffer or an output format change. The loop ends on
	 * an empty or zero-time buffer that follows a frame with positive time, on interrupt, when
	 * encoding is cleared, or on any exception.
	 */
	final void runEncodeOutput() {
		DebugFileWriter writer = null;
		boolean muxEnd = false;
		if (dumpEnabled) {
			String path = DebugFileWriter.getDebugFile(2, "kestrel").toString();
			Log.i("kestrel", "h264 path: " + path);
			writer = new DebugFileWriter(path);
			writer.open();
		}
		
		int trackIndex = -5;
		
		if (encoder != null) {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (encoding && encoder != null && !Thread.interrupted()) {
				try {
					// Each wait lasts at most 2500 µs, so encoding and the interrupt status are
					// rechecked after every timeout.
					int index = encoder.dequeueOutputBuffer(info, 2500);
					if (index >= 0) {
						if (verbose)
							Log.i("kestrel", "encoding output timestamp: " + info.presentationTimeUs + ", output size: " + info.size);
						// 已输出过有效帧后，空帧表示结束
						if (muxEnd && (info.presentationTimeUs == 0 || info.size == 0)) {
							break;
						}
						// Only a positive timestamp arms the end check, so a config buffer or a
						// first frame at time 0 does not end the loop. Example: outputs at 0,
						// 40000 and 80000 µs, then an empty buffer at 0. The buffer at 40000 arms
						// muxEnd and the empty one breaks.
						if (!muxEnd && info.presentationTimeUs > 0) {
							muxEnd = true;
						}
						
						ByteBuffer encodedData = null;
						if (Build.VERSION.SDK_INT >= 21) {
							encodedData = encoder.getOutputBuffer(index);
						} else {
							encodedData = encoder.getOutputBuffers()[index];
						}
						
						// Every remaining byte is copied into b; b goes to the dump only when
						// dumping, and is refilled below for config bytes.
						byte[] b = new byte[encodedData.remaining()];
						encodedData.get(b);
						if (writer != null) {
							writer.write(b);
						}
						
						// Config output carries parameter sets rather than a frame, so it becomes
						// the track's csd entries and is not written as a sample.
						if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
							if (trackIndex == -5) {
							    Log.i("kestrel", "encoder not found format");
								ByteBuffer sps = null;
							    ByteBuffer pps = null;
							    b = new byte[info.size];
							    // Limit and position are reset from info so exactly the config
							    // bytes are read again; the earlier get left the position at the
							    // end.
							    encodedData.limit(info.offset + info.size);
								encodedData.position(info.offset);
							    encodedData.get(b);
							    // 按最后一个起始码拆分SPS与PPS
							    for (int j = info.size - 1; j >= 0 && j > 3; --j) {
									// Scanning back from the end, the first 00 00 00 01 found is
									// the last start code. Bytes before it become csd-0, and the
									// rest, start code included, become csd-1. Example: a size of
									// 30 with the code at bytes 18–21 gives j=21, an 18-byte csd-0
									// and a 12-byte csd-1. Because j must exceed 3, a start code
									// at byte 0 never matches, so a buffer holding one unit leaves
									// both null and the format gets no csd entries.
									if (b[j] == 1 && b[j - 1] == 0 && b[j - 2] == 0 && b[j - 3] == 0) {
									    sps = ByteBuffer.allocate(j - 3);
									    pps = ByteBuffer.allocate(info.size - (j - 3));
									    sps.put(b, 0, j - 3).position(0);
									    pps.put(b, j - 3, info.size - (j - 3)).position(0);
									    break;
									}
								}
								
								// The track format uses the result size, not the encoder's
								// reported output format.
								MediaFormat outVideoFormat = MediaFormat.createVideoFormat("video/avc", resultWidth, resultHeight);
								if (sps != null && pps != null) {
									outVideoFormat.setByteBuffer("csd-0", sps);
									outVideoFormat.setByteBuffer("csd-1", pps);
								}
								trackIndex = muxer.addTrack(outVideoFormat, false);
							}
						} else {
							if (muxer.writeSample(trackIndex, encodedData, info, false)) {}
						}
						// Config and frame buffers alike are handed back to the encoder once
						// processed.
						encoder.releaseOutputBuffer(index, false);
					} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						// When this event comes before any config buffer, the reported format
						// creates the track. The -5 check stops a second track from being added
						// either way.
						MediaFormat newFormat = encoder.getOutputFormat();
						Log.i("kestrel", "encoder newFormat = " + newFormat);
						if (trackIndex == -5) {
							trackIndex = muxer.addTrack(newFormat, false);
						}
					}
				} catch (Exception e) {
					// Any exception ends only this loop; the decoding and encoding flags are left
					// as they are.
					Log.e("kestrel", e.getMessage());
					break;
				}
			}
			Log.i("kestrel", "encode output finished!");
		}
	}

	/**
	 * Runs on the decode thread. It drains decoded frames, copies each out and releases the
	 * decoder buffer, then scales the frame to the result size and encoder color format and queues
	 * it into the encoder with the decoded timestamp. After a frame with positive time, an empty
	 * or zero-time buffer means the stream ended, and end-of-stream is passed on to the encoder.
	 * An exception clears both flags, which stops the encode thread and tells compress the run
	 * failed.
	 */
	final void runDecodeOutput() {
		DebugFileWriter writer = null;
		if (dumpEnabled) {
			String path = DebugFileWriter.getDebugFile(1, "kestrel").toString();
			Log.i("kestrel", "yuv path: " + path);
			writer = new DebugFileWriter(path);
			writer.open();
		}
		
		if (decoder != null) {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean muxEnd = false;
			try {
			while (decoding && decoder != null && !Thread.interrupted()) {
				int index = decoder.dequeueOutputBuffer(info, 2500);
				if (index >= 0) {
					if (verbose)
						Log.i("kestrel", "decoding output timestamp: " + info.presentationTimeUs + ", output size: " + info.size);
					// 已输出过有效帧后，空帧表示结束，通知编码器输入结束
					if (muxEnd && (info.presentationTimeUs == 0 || info.size == 0)) {
						// End-of-stream reaches the encoder only if an input buffer frees within
						// 2500 µs, otherwise encoding is stopped; the loop exits either way.
						index = encoder.dequeueInputBuffer(2500);
						if (index >= 0) {
							Log.i("kestrel", "encode input finished!");
							encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						} else {
							encoding = false;
						}
						break;
					}
					if (!muxEnd && info.presentationTimeUs > 0) {
						muxEnd = true;
					}
					
					// The frame is copied out and its buffer released before scaling, so the
					// decoder gets the buffer back while the scaler works.
					ByteBuffer decodedByteBuffer = decoder.getOutputBuffers()[index];
					int length = decodedByteBuffer.remaining();
					if (verbose)
						Log.i("kestrel", "decoder outputBuffer length: " + length);
					byte[] originBytes = new byte[length];
					decodedByteBuffer.get(originBytes);
					if (writer != null) {
						writer.write(originBytes, originBytes.length);
					}
					decoder.releaseOutputBuffer(index, false);
					
					// 将解码后的YUV缩放并转换为编码器的颜色格式
					byte[] originTargetBytes = new byte[resultWidth * resultHeight * 3 / 2];
					// The target holds one 4:2:0 frame at 1.5 bytes per pixel; 640×368 gives
					// 353280 bytes. The source side uses originalWidth/Height, which by now may be
					// the decoder's stride and slice height.
					int ret = YuvScale.YuvScale(originBytes, originalWidth, originalHeight, decoderColorFormat, originTargetBytes, resultWidth, resultHeight, colorFormat);
					if (verbose)
						Log.i("kestrel", "YuvScale return: " + ret);
					// 将转码后的内容通过编码器处理
					index = encoder.dequeueInputBuffer(2500);
					// If no encoder input buffer frees within 2500 µs, the scaled frame is dropped
					// and only logged; the decoder buffer is already released.
					if (index >= 0) {
						ByteBuffer buffer = null;
						if (Build.VERSION.SDK_INT >= 21) {
							buffer = encoder.getInputBuffer(index);
						} else {
							buffer = encoder.getInputBuffers()[index];
							// A buffer from the array keeps its previous position, so clear is
							// needed before put writes from 0; getInputBuffer on newer APIs
							// returns a cleared buffer.
							buffer.clear();
						}
						buffer.put(originTargetBytes);
						// The encoder receives the decoder's presentation time unchanged, so the
						// output keeps the source timing.
						encoder.queueInputBuffer(index, 0, originTargetBytes.length, info.presentationTimeUs, 0);
						if (verbose)
							Log.i("kestrel", "encoder input timestamp: " + info.presentationTimeUs);
					} else {
						Log.i("kestrel", "encoder not available");
					}
				} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = decoder.getOutputFormat();
					Log.i("kestrel", "decoder newFormat = " + newFormat);
					// Decoders may pad rows and planes. Stride and slice height, when reported,
					// replace the metadata size so the scaler walks the padded layout. Example: a
					// 1920×1080 stream reported with slice height 1088 sets originalHeight to
					// 1088; when neither key is present the metadata size stays.
					int stride = newFormat.containsKey(MediaFormat.KEY_STRIDE) ? newFormat.getInteger(MediaFormat.KEY_STRIDE) : originalWidth;
					int sliceHeight = newFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? newFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : originalHeight;
					decoderColorFormat = newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
					Log.i("kestrel", "decoder colorformat = " + decoderColorFormat);
					if (stride != originalWidth || sliceHeight != originalHeight) {
						originalWidth = stride;
						originalHeight = sliceHeight;
						Log.i("kestrel", "fixed originalWidth: " + originalWidth + ", originalHeight: " + originalHeight);
					}
				}
			}
			} catch (Exception e) {
				// Clearing decoding stops compress from feeding input and makes it throw after the
				// joins; clearing encoding ends the encode thread's loop.
				decoding = false;
				encoding = false;
				Log.e("kestrel", "decode output failed", e);
			}
			Log.i("kestrel", "decode output finished!");
		}
	}
	
	/**
	 * Returns the byte count that available() reports on a fresh stream, or -1 if the file is
	 * missing or cannot be opened. compress uses it to estimate bitrate when metadata has none.
	 */
	private static long fileSize(File file) {
		long length = -1;
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				length = fis.available();
				fis.close();
			} catch (IOException e) {
				Log.e("kestrel", e.getMessage());
			}
		}
		return length;
	}
	
	/**
	 * Returns 0 on success, 1 when the source has no video track or needs no compression, and -1
	 * when the source is unreadable, dstVideoFile is null, or any step of the transcode throws. It
	 * blocks until both codec threads have finished and the audio is copied. Every early return
	 * after the extractor is created releases it, and releases the retriever once that exists.
	 */
	public int compress(String srcPath, File dstVideoFile) {
		// Reset first because a previous run may have swapped or rescaled the result fields.
		resetResultSize();
		Log.i("kestrel", "origin path: " + srcPath);
		File baseVideoFile = new File(srcPath);
		if (!baseVideoFile.canRead() || dstVideoFile == null) {
			resetFirstPass(true, true);
			return -1;
		}
		
		MediaExtractor audioExtractor = new MediaExtractor();

		try {
			audioExtractor.setDataSource(baseVideoFile.toString());
		} catch (IOException e2) {
			Log.e("kestrel", e2.getMessage());
		}
		
		// audioTrackIndex receives the video track and aacTrackIndex the audio track; either is -5
		// when missing.
		int audioTrackIndex = findTrack(audioExtractor, false);
		int aacTrackIndex = findTrack(audioExtractor, true);
		Log.i("kestrel", "video track index: " + audioTrackIndex + ", audio track index: " + aacTrackIndex);
		if (audioTrackIndex < 0) {
			Log.i("kestrel", "not need to compress");
			audioExtractor.release();
			return 1;
		}
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(srcPath);
		
		// 获取原始视频的宽度与高度
	    int originRotation = 0;
	    long originBitrate = -1;
	    String originWidthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
	    String originHeightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
	    String originRotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
	    String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
	    Log.i("kestrel", "origin width: " + originWidthString + ", origin height: " + originHeightString + ", origin rotation: " + originRotationStr);
	    // Metadata bitrate is preferred; otherwise it is estimated as file bytes × 8 × 1000 /
	    // duration in ms. Example: 10,000,000 bytes over 20,000 ms gives 4,000,000 bps. It stays
	    // -1 when neither value exists, and then only the pixel test can skip compression.
	    if (bitrateStr != null) {
	    	originBitrate = Integer.valueOf(bitrateStr);
	    } else {
			String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		    if (durationStr != null) {
		    	int duration = Integer.valueOf(durationStr);
		    	originBitrate = fileSize(baseVideoFile) * 8 * 1000 / duration;
		    }
	    }
	    Log.i("kestrel", "origin bitrate: " + originBitrate + "(bps)");
	    originRotation = Integer.valueOf(originRotationStr);
	    originalWidth = Integer.valueOf(originWidthString);
	    originalHeight = Integer.valueOf(originHeightString);
	    // Skips when the source bitrate is known and at most resultBitrate (1,024,000 by default),
	    // or when the source has no more pixels than the result (640×360 = 230,400 by default).
	    if ((originBitrate >= 0 && originBitrate <= resultBitrate) 
	    	|| originalWidth * originalHeight <= resultWidth * resultHeight) {
	    	Log.e("kestrel", "no need to compress");
			audioExtractor.release();
			try { retriever.release(); } catch (IOException e) { Log.e("kestrel", e.getMessage()); }
			return 1;
		}
	    // The height metadata was read into originalWidth and the width into originalHeight. For
	    // any of the four right-angle rotations they are exchanged back, giving the stored frame
	    // size the decoder outputs, while the rotation itself goes to the muxer config; other
	    // rotation values leave them as read.
	    if (originRotation == 0 || originRotation == 90 || originRotation == 180 || originRotation == 270) {
	    	int w = originalHeight;
	    	originalHeight = originalWidth;
	    	originalWidth = w;
		}
	    Log.i("kestrel", "originalWidth: " + originalWidth + ", originalHeight: " + originalHeight);
	    // 竖屏视频交换结果的宽高
	    if (originalWidth < originalHeight ) {
			// Example: a stored 1080×1920 frame turns the 640×360 target into 360×640.
			int h = resultHeight;
			resultHeight = resultWidth;
			resultWidth = h;
		}
	    // 按原始宽高比计算结果宽度，并对齐到4的倍数
	    resultWidth = resultHeight * originalWidth / originalHeight;
		// Width follows the source aspect ratio from the result height, rounded to the nearest
		// multiple of 4. Example: 1000×700 gives 360×1000/700 = 514, then 514/4 + 0.5 = 129.0
		// truncates to 129, so 516; 1920×1080 gives exactly 640.
		resultWidth = (int)((double)resultWidth / 4 + 0.5) * 4;
		Log.i("kestrel", "result width: " + resultWidth + ", result height: " + resultHeight + ", bitrate: " + resultBitrate);
		// Equal sizes leave nothing to scale, so it returns 1 after releasing both readers.
		if (!(resultWidth != originalWidth || resultHeight != originalHeight)) {
			Log.e("kestrel", "no need to compress");
			audioExtractor.release();
			try { retriever.release(); } catch (IOException e) { Log.e("kestrel", e.getMessage()); }
			return 1;
		}
		// Only the exact 640×360 result is raised to 640×368; 368 is a multiple of 16 and 360 is
		// not, and other sizes keep their height.
		if (resultWidth == 640 && resultHeight == 360) {
			resultHeight = 368;
			Log.i("kestrel", "fixed result width: " + resultWidth + ", result height: " + resultHeight);
		}
		firstPass = true;
		long cpuStartTime = System.currentTimeMillis();
		boolean error = false;
		
		Log.i("kestrel", "result path: " + dstVideoFile.getAbsolutePath());
		if (dstVideoFile.getParentFile().exists() == false) {
			dstVideoFile.getParentFile().mkdirs();
		}

		Thread decodeThread = null;
		Thread encodeThread = null;
		try {
			MuxerConfig config = new MuxerConfig();
			config.setOutputFile(dstVideoFile);
		    config.setRotation(originRotation);
		    config.setResolution(resultWidth, resultHeight);
		    // Stored in a field because the encode thread adds the video track and writes frames
		    // to this muxer.
		    muxer = new Mp4Muxer().setConfig(config);

			// 针对视频部分
			if (audioTrackIndex >= 0) {
				boolean outputDone = false;
				String brand = Build.MANUFACTURER.toLowerCase();
				// The color format is taken from the encoder findEncoder picks; a 0 format throws
				// into the catch block, giving -1.
				MediaCodecInfo codecInfo = findEncoder("video/avc");
				colorFormat = selectColorFormat(codecInfo, "video/avc");
				if (colorFormat == 0) {
					throw new RuntimeException("no supported color format");
				}
				String codecName = codecInfo.getName();
				if (codecName.contains("OMX.qcom.") || codecName.contains("OMX.Intel.")) {
				} else if (codecName.equals("OMX.MTK.VIDEO.ENCODER.AVC")) {
				} else if (codecName.equals("OMX.SEC.AVC.Encoder")) {
				} else if (codecName.equals("OMX.TI.DUCATI1.VIDEO.H264E")) {
				}
				Log.i("kestrel", "codec = " + codecInfo.getName() + ", manufacturer = " + brand + ", device = " + Build.MODEL);
				Log.i("kestrel", "encoder colorFormat = " + colorFormat);
				
				int resultWidthSize = resultWidth;
				int resultHeightSize = resultHeight;
				int resultSize = resultWidthSize * resultHeightSize * 3 / 2;
				
				// Only the video track is selected while decoding, so the extractor yields no
				// audio samples here; it is unselected before the audio copy.
				audioExtractor.selectTrack(audioTrackIndex);
				if (-1 > 0) {
					audioExtractor.seekTo(-1, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				} else {
					audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				}
				MediaFormat inputFormat = audioExtractor.getTrackFormat(audioTrackIndex);

				// Configured without a surface, so frames come out in byte buffers that the decode
				// thread copies.
				decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
				decoder.configure(inputFormat, null, null, 0);
				decoder.start();
				
				// Encoder input is byte-buffer frames in colorFormat at the result size, with a
				// nominal 25 fps and a key frame every 10 seconds; a zero bitrate would fall back
				// to 921600.
				MediaFormat encodeOutputFormat = MediaFormat.createVideoFormat("video/avc", resultWidth, resultHeight);
				encodeOutputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				encodeOutputFormat.setInteger(MediaFormat.KEY_BIT_RATE, resultBitrate != 0 ? resultBitrate : 921600);
				encodeOutputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
				encodeOutputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
				encoder = MediaCodec.createEncoderByType("video/avc");
				encoder.configure(encodeOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				encoder.start();

				int decodeInputIndex = 0;
				// Fetched once and indexed by the values dequeueInputBuffer returns below.
				ByteBuffer[] mDecoderInputBuffers = decoder.getInputBuffers();
				
				decodeThread = new Thread(new DecodeRunnable(this));
				encodeThread = new Thread(new EncodeRunnable(this));
				// Each flag is set before its thread starts so that the thread's loop does not
				// exit at once.
				this.decoding = true;
				decodeThread.start();
				this.encoding = true;
				encodeThread.start();
				
				// The calling thread feeds the decoder, waiting up to 2500 µs per try for a free
				// input buffer. When samples run out, end-of-stream is queued, retrying until a
				// buffer frees. The loop also stops if the decode thread fails and clears
				// decoding.
				while (!outputDone && decoding) {
					boolean eof = false;
					int index = audioExtractor.getSampleTrackIndex();
					if (index == audioTrackIndex) {
						decodeInputIndex = decoder.dequeueInputBuffer(2500);
						if (decodeInputIndex >= 0) {
							int size = -1;
							size = audioExtractor.readSampleData(mDecoderInputBuffers[decodeInputIndex], 0);
							// A negative size means the track has no more data, so end-of-stream
							// goes into the same buffer.
							if (size < 0) {
								decoder.queueInputBuffer(decodeInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
								outputDone = true;
								Log.i("kestrel", "decode input finished!");
						    } else {
						    	long presentationTimeUs = audioExtractor.getSampleTime();
						    	if (verbose)
									Log.i("kestrel", "decoding input timestamp: " + presentationTimeUs);
								decoder.queueInputBuffer(decodeInputIndex, 0, size, presentationTimeUs, 0);
								// advance runs only after a sample was queued, so a sample that
								// found no free buffer is retried.
								audioExtractor.advance();
							}
						}
					} else if (index == -1) {
						eof = true;
					}

					if (eof) {
						Log.i("kestrel", "file eof!");
						decodeInputIndex = decoder.dequeueInputBuffer(2500);
						if (decodeInputIndex >= 0) {
							decoder.queueInputBuffer(decodeInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							outputDone = true;
						}
					}
				}
				
			    // The joins wait for end-of-stream to pass through both codecs and both output
			    // loops to finish, so the codecs are stopped only after the threads stop using
			    // them.
			    if (decodeThread != null) {
            		try {
            			decodeThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
			    if (encodeThread != null) {
			    	try {
			    		encodeThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			    // Only a failed decode thread clears decoding, and then the output is incomplete.
			    if (!decoding) {
			    	throw new RuntimeException("decode output failed");
			    }
            	// The fields are nulled after release so the catch block does not stop these
            	// codecs again if the audio copy throws.
            	audioExtractor.unselectTrack(audioTrackIndex);
            	if (decoder != null) {
					decoder.stop();
            		decoder.release();
            		decoder = null;
				}
            	if (encoder != null) {
            		encoder.stop();
            		encoder.release();
            		encoder = null;
				}
			}

			// Audio is copied after the video finished, using the same extractor with only the
			// audio track selected.
			if (aacTrackIndex >= 0) {
				copyTrack(audioExtractor, muxer, -1, -1, true);
			}
		} catch (Exception e) {
			// Clearing both flags ends any output loop still running, and the codecs are released
			// only after the joins.
			error = true;
			decoding = false;
			encoding = false;
			try {
				if (decodeThread != null) {
					decodeThread.join();
				}
				if (encodeThread != null) {
					encodeThread.join();
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			if (decoder != null) {
				stopAndRelease(decoder);
				decoder = null;
			}
			if (encoder != null) {
				stopAndRelease(encoder);
				encoder = null;
			}
			Log.e("kestrel", e.getMessage());
		} finally {
			if (audioExtractor != null) {
				audioExtractor.release();
			}
			// stop runs on success and on error; a failing stop is logged and leaves the field
			// set.
			if (muxer != null) {
				try {
					muxer.stop(false);
					muxer = null;
				} catch (Exception e) {
					Log.e("kestrel", e.getMessage());
				}
			}
			Log.i("kestrel", "video compressor consumed time = " + (System.currentTimeMillis() - cpuStartTime) / 1000.0 + "(s)");
		}
		
	    // Released only after the transcode, on both outcomes.
	    try { retriever.release(); } catch (IOException e) { Log.e("kestrel", e.getMessage()); }
		return error ? -1 : 0;
	}

}
