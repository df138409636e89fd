/*
 * Holds an image URL and size as a content entry of type 2, the same code ImageItem uses, but
 * without JSON parsing. It does not override toJson, so it returns null there.
 */
package com.obdarex.mentor.core.http.entity.mentor;

public class ImageAttachment extends BaseEntry {
    private String imageUrl;
    private String imageSize;

    public ImageAttachment() {
        setType(2);
    }

    public ImageAttachment(String imageUrl) {
        this();
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }
}
