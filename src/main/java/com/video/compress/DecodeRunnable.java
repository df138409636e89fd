/*
 * Thread body that runs VideoCompressor's decode-output loop on the given compressor until that
 * loop returns.
 */
package com.video.compress;

class DecodeRunnable implements Runnable {
		
		final VideoCompressor compressor;
		
		DecodeRunnable(VideoCompressor compressor) {
			this.compressor = compressor;
		}
		
		@Override
		public void run() {
			compressor.runDecodeOutput();
		}
		
	}
