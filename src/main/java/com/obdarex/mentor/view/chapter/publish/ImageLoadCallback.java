/*
 * Resizes an editor image item once its bitmap has loaded: records the bitmap's own width and
 * height on the DataImageView, then gives the view the editor's full width and a proportional
 * height with centre cropping.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ImageLoadCallback implements ImageDisplayLoader.ImageLoadListener {
    final RichTextEditor editor;
    final DataImageView imageView;

    ImageLoadCallback(RichTextEditor editor, DataImageView imageView) {
        this.editor = editor;
        this.imageView = imageView;
    }

    @Override
    public void onLoadComplete(String imageUri, View view, Bitmap loadedBitmap) {
        int width = loadedBitmap.getWidth();
        imageView.setWidth(width);
        int height = loadedBitmap.getHeight();
        imageView.setHeight(height);
        // Height scales with width and is capped at twice the editor width: an editor 1080 px wide
        // with an 800x1200 bitmap gives 1620, and a 500x2000 bitmap gives 4320, capped to 2160.
        height = editor.getWidth() * loadedBitmap.getHeight() / width;
        if (height > editor.getWidth() * 2) {
            height = editor.getWidth() * 2;
        }
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(imgParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
