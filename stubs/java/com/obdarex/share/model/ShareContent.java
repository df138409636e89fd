// Stand-in for the maker's share wrapper content model (com.obdarex.share.model.ShareContent), not published.
package com.obdarex.share.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What to share. imageType says which image is set: 1 bitmap, 2 file, 4 resource.
 */
public class ShareContent {
    public int imageType;

    private String title;
    private String text;
    private String url;
    private Bitmap imageBitmap;
    private File imageFile;
    private int imageRes;

    public ShareContent(String title, String text, String url, Bitmap imageBitmap) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageBitmap = imageBitmap;
        if (imageBitmap != null) {
            imageType = 1;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
