/*
 * An ImageView that can detach itself from Universal Image Loader.
 */
package com.obdarex.mentor.image.imageloader.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderImageView extends ImageView {

    public ImageLoaderImageView(Context context) {
        super(context);
    }

    public ImageLoaderImageView( Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public ImageLoaderImageView( Context context, AttributeSet attrs, int defStyleAttr){
        super( context,attrs,defStyleAttr);
    }

    public void clearImage(){
        // Cancelling first keeps a load still in flight from being shown on the view after it has
        // been cleared.
        ImageLoader.getInstance().cancelDisplayTask(this);
        setImageBitmap(null);
    }
}
