/*
 * Image view that carries a string key and a size text for the host to read. If no size text has
 * been set, getSizeText builds it from the values given to setWidth and setHeight as
 * "width*height"; for example, 640 and 480 give "640*480".
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obdarex.mentor.image.imageloader.util.ImageLoaderImageView;

public class DataImageView extends ImageLoaderImageView {

    public DataImageView(Context context) {
        this(context, null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int width;
    private int height;
    private String sizeText="";
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSizeText() {
        // The built text is stored, so later setWidth or setHeight calls do not change it unless
        // setSizeText first sets it back to an empty value.
        if(TextUtils.isEmpty(sizeText)){
            sizeText=width+"*"+height;
        }
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }
}
