package com.video.compress;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dumps the raw frames of a compress run to a file for inspection, when
 * VideoCompressor.dumpEnabled is on. Each write goes straight to the file, so a run that ends
 * without closing still leaves every frame on disk. Failures are logged and the dump goes on
 * without them.
 */
public class DebugFileWriter {
	private String path;
	private FileOutputStream output;

	/**
	 * Kind 1 is decoded YUV frames and kind 2 the encoded H.264 stream, e.g.
	 * /sdcard/kestrel/1500000000000.h264 for kind 2 and tag "kestrel".
	 */
	public static File getDebugFile(int kind, String tag) {
		File dir = new File(Environment.getExternalStorageDirectory(), tag);
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + (kind == 1 ? ".yuv" : ".h264"));
	}

	public DebugFileWriter(String path) {
		this.path = path;
	}

	public void open() {
		try {
			output = new FileOutputStream(path);
		} catch (IOException e) {
			Log.e("kestrel", "debug file not opened: " + path);
		}
	}

	public void write(byte[] data) {
		write(data, data.length);
	}

	public void write(byte[] data, int length) {
		if (output != null) {
			try {
				output.write(data, 0, length);
			} catch (IOException e) {
				Log.e("kestrel", "debug file not written: " + path);
			}
		}
	}
}
