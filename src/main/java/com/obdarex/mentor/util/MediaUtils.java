/*
 * Helpers for post media. They prepare a picked image by copying or re-encoding it into the app
 * image directory and recording its "width*height" size. They also save video thumbnails, estimate
 * and format a post's duration, and show a shake animation. compressImageEntity uses getMediaKind
 * to separate gifs from other images and uses BitmapDecoder, through decodeScaledBitmap, for
 * re-encoding.
 */
package com.obdarex.mentor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.http.entity.mentor.TextItem;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.sdk.util.FileUtils;

import java.io.File;

public class MediaUtils {

	/**
	 * Copies or re-encodes the image into the app image directory and points the entity at the new
	 * file. Returns null for an empty url, a missing local file, unreadable bounds or a failed decode. Otherwise
	 * the same entity is changed and returned.
	 */
	public static ImageItem compressImageEntity(ImageItem entity) {
		String url = entity.getImgUrl();
		String destPath;
		int dataType = getMediaKind(url);
		String destSize;
		if(dataType==-1){
			return null;
		}else if (dataType == 1) {
			destPath = AppPaths.imageDir() + "/"
					+ System.currentTimeMillis() + ".gif";
			destSize = getImageSize(url);
			if (FileUtils.copyFile(url, destPath)) {
				url = destPath;
			}
		} else {
			destPath = AppPaths.imageDir() + "/"
					+ System.currentTimeMillis() + ".jpg";
			File file = new File(url);
			// A non-gif is handled only as a local file: a remote url fails this exists check and
			// returns null.
			if (!file.exists()) {
				return null;
			}
			BitmapFactory.Options options = BitmapUtil.readImageBounds(url);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			String sizeWith =String.valueOf(options.outWidth);
			String sizeHeight =String.valueOf(options.outHeight);
			// Small files that pass the aspect check are copied as they are; others are re-encoded
			if (file.length() < 5 * 1024 * 1024 && BitmapUtil.isExtremeAspectRatio(options.outWidth,options.outHeight)) {
				destSize = sizeWith + "*" + sizeHeight;
				FileUtils.copyFile(url, destPath);
				url = destPath;
			} else {
				// The size recorded in this case is that of the decoded bitmap, so it can be
				// smaller than the source.
				Bitmap bitmap = decodeScaledBitmap(url);
				if (bitmap == null) {
					return null;
				}
				bitmap = BitmapUtil.rotateBitmap(0, bitmap);
				destSize = bitmap.getWidth() + "*" + bitmap.getHeight();
				BitmapUtil.saveBitmapAsJpeg(bitmap, destPath);
				url = destPath;
			}
		}
		entity.setImgUrl(url);
		entity.setImgSize(destSize);

		return entity;
	}

	private static String getImageSize(String url) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opt);
		if (opt.outHeight == 0 || opt.outWidth == 0) {
			return "400*400";
		}

		return opt.outWidth + "*" + opt.outHeight;
	}

	private static Bitmap decodeScaledBitmap(String imagePath) {
		// Fits the image into a 960x1280 box with its aspect ratio kept, using 2 bytes per pixel
		// (RGB_565).
		Bitmap photo = new BitmapDecoder().decodeSampledBitmap(imagePath, 960, 1280, Bitmap.Config.RGB_565);
		if(null == photo){
			return null;
		}
		return photo;
	}

	/**
	 * The play position is passed as the MediaStore video id. When no thumbnail is returned, the
	 * entity is left unchanged.
	 */
	public static void fillVideoThumbnail(VideoItem video) {
		Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
				MentorApplication.getInstance().getContentResolver(),
				video.getPlayPosition(), MediaStore.Video.Thumbnails.MINI_KIND,
				null);
		if (thumbnail != null) {
			String targetPath = AppPaths.videoDir()
					+ System.currentTimeMillis() + ".jpg";
			BitmapUtil.saveBitmapAsJpeg(thumbnail, targetPath);
			video.setImgUrl(targetPath);
			String size = thumbnail.getWidth() + "*" + thumbnail.getHeight();
			video.setImgSize(size);
		}
	}

	/**
	 * @return -1 for an empty uri, 1 for a gif, 0 otherwise
	 */
	private static int getMediaKind(String uri) {
		// Remote uris are judged by a case-sensitive ".gif" suffix. Local ones are judged by an
		// extension equal to "gif", so "GIF" counts as a non-gif.
		if (TextUtils.isEmpty(uri)) {
			return -1;
		} else if (ImageUris.isNonLocalUri(uri)) {
			return uri.endsWith(".gif") ? 1 : 0;
		}
		String extension = FileUtils.getFileExtension(uri);
		return !TextUtils.isEmpty(extension) && extension.equals("gif") ? 1 : 0;
	}

	/**
	 * Media duration plus 5 seconds per image and 200 ms per text character.
	 */
	public static long estimateDuration(Post post) {
		// A null post or null contents gives 0.
		if(post == null || post.getContents() == null){
			return 0;
		}
		
		long duration = 0;
		int textLength = 0;
		int imageNumber = 0;
		for(BaseEntry entry : post.getContents()){
			if(entry instanceof AudioItem){
					duration += ((AudioItem)entry).getAudioDuration();
			}else if(entry instanceof VideoItem){
					duration += ((VideoItem)entry).getVideoDuration();
			}else if(entry instanceof ImageItem){
				imageNumber += 1;
			}else if(entry instanceof TextItem){
				TextItem item = (TextItem)entry;
				if(!TextUtils.isEmpty(item.getContent())){
					textLength += item.getContent().length();
				}
			}
		}
		
		// For example, 60000 ms of audio, 2 images and 50 text characters give 60000 + 10000 +
		// 10000 = 80000 ms.
		return duration + 5000 * imageNumber + 200 * textLength;
	}

	public static String formatMinutes(long ms) {
		int seconds = (int) ms;
		seconds /= 1000;
		String minute;
		// Anything under 60 s, including 0, is reported as one minute.
		if (seconds < 60) {
			minute = "1分钟";
		} else {
			int minutes = (int) (seconds / 60);
			int extraSeconds = (int) (seconds % 60);
			// Otherwise the result rounds to the nearest minute, with 30 s rounding up: 89 s gives
			// 1 minute and 90 s gives 2.
			if (extraSeconds >= 30) {
				minutes += 1;
			}
			minute = minutes + "分钟";
		}
		return minute;
	}
	
	public static void playShakeAnimation(View view){
		// Acts only on a view that is GONE: it makes the view visible and attaches a translate
		// animation of up to 8 px right and 2 px down, cycled 3 times over 500 ms.
		if(view.getVisibility() == View.GONE){
			view.setVisibility(View.VISIBLE);
			Animation shakeAnim = new TranslateAnimation(0,8,0,2);
			shakeAnim.setInterpolator(new CycleInterpolator(3));
			shakeAnim.setDuration(500);
			view.setAnimation(shakeAnim);
		}
	}
}
