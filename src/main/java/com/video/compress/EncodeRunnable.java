/*
 * Thread body that runs the compressor's encode-output loop, draining encoded frames until it
 * returns.
 */
package com.video.compress;

class EncodeRunnable implements Runnable {
	
	final VideoCompressor compressor;
	
	EncodeRunnable(VideoCompressor compressor) {
		this.compressor = compressor;
	}
	
	@Override
	public void run() {
		compressor.runEncodeOutput();
	}
	
}
