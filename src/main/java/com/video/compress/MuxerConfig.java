/*
 * Holds the settings for one MP4 output: the destination file, a rotation matrix, the result size,
 * and a growing list of tracks. Each track is a MuxerTrack created with its position in the list,
 * and samples are routed to a track by that index.
 */
package com.video.compress;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.util.ArrayList;

@TargetApi(16)
public class MuxerConfig {
	private ArrayList<MuxerTrack> tracks = new ArrayList<MuxerTrack>();
    private Matrix rotation = Matrix.ROTATE_0;
    private File outputFile;
    private int width;
    private int height;

    public MuxerConfig() {}

    public Matrix getRotation() {
    	return rotation;
    }

    public void setOutputFile(File file) {
    	outputFile = file;
    }

    /**
     * Only 0, 90, 180 and 270 map to a matrix; any other value keeps the previous rotation, which
     * starts as ROTATE_0.
     */
    public void setRotation(int rotationInDegrees) {
    	if (rotationInDegrees == 0) {
    		rotation = Matrix.ROTATE_0;
    	} else if (rotationInDegrees == 90) {
    		rotation = Matrix.ROTATE_90;
    	} else if (rotationInDegrees == 180) {
    		rotation = Matrix.ROTATE_180;
    	} else if (rotationInDegrees == 270) {
    		rotation = Matrix.ROTATE_270;
    	}
    }

    public void setResolution(int w, int h) {
    	width = w;
    	height = h;
    }

    public ArrayList<MuxerTrack> getTracks() {
    	return tracks;
    }

    public File getOutputFile() {
    	return outputFile;
    }

    public int getWidth() {
    	return width;
    }

    public int getHeight() {
    	return height;
    }

    /**
     * A negative or too large index is ignored without error, so such samples are dropped.
     */
    public void writeSample(int trackIndex, long presentationTimeNs, MediaCodec.BufferInfo bufferInfo) throws Exception {
    	if (trackIndex >= 0 && trackIndex < tracks.size()) {
    		((MuxerTrack)tracks.get(trackIndex)).write(presentationTimeNs, bufferInfo);
    	}
    }

    /**
     * Returns the new track's index, which equals the list size before the add; the first track is
     * 0.
     */
    public int addTrack(MediaFormat format, boolean isAudio) throws Exception {
    	tracks.add(new MuxerTrack(tracks.size(), format, isAudio));
    	return tracks.size() - 1;
    }

}
