/*
 * Holds one photo's metadata (picture links, coordinates, orientation, size, page placement and
 * several timestamps) and carries it between Android components as a Parcelable. writeToParcel and
 * readFromParcel move the same fields in the same order, and PhotoCreator rebuilds instances
 * through the Parcel constructor. A field added to one of these methods must be added at the same
 * position in the other. Identity rests on largePicture when both photos have one and falls back
 * to createTime otherwise. SORT_BY_TIME_DESC orders photos by sortTime, largest first.
 */
package com.obdarex.mentor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Comparator;

/**
 * 照片信息类
 */
public class JyPhoto implements Parcelable {

    private String largePicture;// 大图连接
    private double pictureLad;
    private double pictureLat;
    /**
     * Kept as text; getOrientationDegrees turns it into a number of degrees.
     */
    private String orientation;
    private String remark;
    private String thumbnail;//缩略图地址
    private long createTime;
    private int pictureIndex;
    private int pictureHeight;
    private int pictureWidth;
    private long updateTime;
    private int sourceType;
    private long uploadTime;//照片上传时间
    private String photoUrl;// 照片地址
    /**
     * The only field PhotoSortComparator reads.
     */
    private long sortTime;
    private int pageNumber;//照片页码
    private int pageCount;
    public static Comparator<JyPhoto> SORT_BY_TIME_DESC = new PhotoSortComparator();

    /**
     * Android looks up this static field to rebuild JyPhoto objects and arrays from a Parcel; it
     * delegates to the Parcel constructor below.
     */
    public static final Creator<JyPhoto> CREATOR = new PhotoCreator();

    /**
     * Fills every field from the parcel, so the parcel must have been written by writeToParcel.
     */
    public JyPhoto(Parcel in) {
        readFromParcel(in);
    }

    public JyPhoto() {
    }

    /**
     * Uses largePicture's hash when it is set; otherwise it folds the 64-bit createTime into 32
     * bits by XORing its high and low halves. For example, createTime 0x100000002 gives 1 XOR
     * 0x100000002, which casts to 3.
     */
    public int hashCode() {
        return largePicture != null ? largePicture.hashCode() : (int) (createTime ^ (createTime >>> 32));
    }

    public String getLargePicture() {
        return largePicture;
    }

    public void setLargePicture(String largePicture) {
        this.largePicture = largePicture;
    }

    public void setPictureLad(double pictureLad) {
        this.pictureLad = pictureLad;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Uses exact class equality, so a subclass instance never equals a JyPhoto.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        JyPhoto photo = (JyPhoto) o;
        boolean isEqual = false;
        // The links are compared only when both are non-null. If either photo lacks one, only
        // createTime decides, so a photo with a link equals one without whenever their createTime
        // values match.
        if (photo.getLargePicture() != null && getLargePicture() != null) {
            isEqual = TextUtils.equals(getLargePicture(), photo.getLargePicture());
        } else {
            if (getCreateTime() == photo.getCreateTime()) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public void setPictureLat(double pictureLat) {
        this.pictureLat = pictureLat;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Only the exact strings "90", "180" and "270" are converted. Null, "0", " 90" or any other
     * text yields 0, so Integer.valueOf never receives unparsable input.
     */
    public int getOrientationDegrees() {
        return TextUtils.equals(orientation, "90") || TextUtils.equals(orientation, "180") || TextUtils.equals(orientation, "270") ? Integer.valueOf(orientation) : 0;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    /**
     * Lists only the large link, the two coordinates and orientation; the other fields are
     * omitted.
     */
    public String toString() {
        return "Photos [largePicture=" + largePicture + ", pictureLad="
                + pictureLad + ", pictureLat=" + pictureLat + ", orientation="
                + orientation + "]";
    }

    /**
     * A Parcel carries no field names, so this order and these types must match writeToParcel
     * exactly. A single mismatch shifts every later value. Calling this on an existing photo
     * overwrites all of its fields.
     */
    public void readFromParcel(Parcel in) {
        createTime = in.readLong();
        largePicture = in.readString();
        pictureLad = in.readDouble();
        pictureLat = in.readDouble();
        orientation = in.readString();
        pictureWidth = in.readInt();
        thumbnail = in.readString();
        pictureIndex = in.readInt();
        pictureHeight = in.readInt();
        sourceType = in.readInt();
        updateTime = in.readLong();
        uploadTime = in.readLong();
        remark = in.readString();
        sortTime = in.readLong();
        pageNumber = in.readInt();
        pageCount = in.readInt();
        photoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract that readFromParcel relies on: createTime first, photoUrl
        // last.
        dest.writeLong(createTime);
        dest.writeString(largePicture);
        dest.writeDouble(pictureLad);
        dest.writeDouble(pictureLat);
        dest.writeString(orientation);
        dest.writeInt(pictureWidth);
        dest.writeString(thumbnail);
        dest.writeInt(pictureIndex);
        dest.writeInt(pictureHeight);
        dest.writeInt(sourceType);
        dest.writeLong(updateTime);
        dest.writeLong(uploadTime);
        dest.writeString(remark);
        dest.writeLong(sortTime);
        dest.writeInt(pageNumber);
        dest.writeInt(pageCount);
        dest.writeString(photoUrl);
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
