/*
 * Sums the bytes under a directory tree and formats byte counts as text. formatSizeBytes picks MB,
 * GB or TB and rounds half up. formatFileSize picks KB or MB and fills an app string resource
 * template with the number and the unit.
 */
package com.obdarex.mentor.util;

import com.obdarex.mentor.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FileSizeUtils {

	public static long getDirectorySize(File dir) {
		long size = 0;
		try {
			// listFiles returns null for a non-directory or an unreadable directory. The resulting
			// NullPointerException is caught, and the total gathered so far is returned.
			File[] flist = dir.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getDirectorySize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String formatSizeBytes(double size) {
		String sizeCount = null;
		// cache size kb
		double cacheSizeKb = size / 1024;

		// cache size mb
		double cacheSizeMb = cacheSizeKb / 1024;

		// cache size gb
		double cacheSizeGb = cacheSizeMb / 1024;
		// Anything under 1 GB is shown in MB with one decimal, even values under 1 MB: 524288
		// bytes gives "0.5MB".
		if (cacheSizeGb < 1) {
			BigDecimal bigDecimal_2 = new BigDecimal(Double.toString(cacheSizeMb));
			sizeCount = bigDecimal_2.setScale(1, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "MB";
		} else if (cacheSizeGb / 1024 < 1) {
			BigDecimal bigDecimal_3 = new BigDecimal(Double.toString(cacheSizeGb));

			sizeCount = bigDecimal_3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "GB";
		} else {

			// This branch builds the BigDecimal from the double directly rather than via
			// Double.toString, so rounding applies to the exact binary value.
			BigDecimal bigDecimal_1 = new BigDecimal(cacheSizeGb / 1024);

			sizeCount = bigDecimal_1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString()
					+ "TB";
		}
		return sizeCount;
	}
    
    public static String formatFileSize(long fileS) {     
        String fileSizeString = "";  
        // Zero bytes gives an empty string rather than "0.00KB".
        if (fileS == 0) {
        	return fileSizeString;
        }
        
        DecimalFormat df = new DecimalFormat("0.00");  
        // The threshold is 1 MB. 1536 bytes gives "1.50" with "KB", and 1048576 bytes gives "1.00"
        // with "MB".
        if ((fileS / 1024f / 1024f) >= 1) {
            fileSizeString = String.format(CommonUtils.getAppString(R.string.chapter_media_size), df.format(fileS / 1024f / 1024f), "MB");               
        } else {  
            fileSizeString = String.format(CommonUtils.getAppString(R.string.chapter_media_size), df.format(fileS / 1024f), "KB");  
        }  
        return fileSizeString;  
    }  
}
