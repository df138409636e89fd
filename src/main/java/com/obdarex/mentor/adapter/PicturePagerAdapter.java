/*
 * Builds the pages of a full-screen photo and video viewer from one of two lists, chosen by
 * useOriginalList. A page is a video layout for source type 2, a Fresco drawee for GIFs, or a
 * zoomable subsampling image otherwise. Taps on the image views go through two listener classes to
 * the shared visibilityListener and callback fields. Video pages free their players in
 * destroyItem, or all at once through stopVideos.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obdarex.mentor.R;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.fresco.SimpleDraweeView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obdarex.mentor.photo.RefreshListener;
import com.obdarex.mentor.photo.ToggleListener;
import com.obdarex.mentor.view.CustomPictureVideoLayout;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerAdapter extends PagerAdapter implements View.OnClickListener {
    public String logTag = "PicturePagerAdapter";
    private Context context;
    public int sourceId;
    public String sourceTitle;
    /**
     * Set only in the constructor, so getCount and instantiateItem always read the same list.
     */
    private boolean useOriginalList = true;
    /**
     * Held by reference; pages built from this list change its photo objects in place.
     */
    private List<JyPhoto> photos;
    /**
     * A copy taken at construction, so later edits by the caller do not affect this list.
     */
    private List<JyPhoto> photoList;
    /**
     * Read directly by the image click listeners in this package, and either one may be null.
     */
    ToggleListener visibilityListener;
    RefreshListener callback;

    public PicturePagerAdapter(Context context, boolean useOriginalList, List<JyPhoto> photos, List<JyPhoto> photoList,
                               ToggleListener listener, RefreshListener callback, int sourceId, String sourceTitle) {
        super();
        this.context = context;
        this.useOriginalList = useOriginalList;
        this.photos = photos;
        this.sourceId = sourceId;
        this.sourceTitle = sourceTitle;
        this.photoList = new ArrayList<JyPhoto>(photoList);
        this.visibilityListener = listener;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        if (useOriginalList) {
            return photos == null ? 0 : photos.size();
        } else {
            return photoList == null ? 0 : photoList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        JyPhoto photo = null;
        // Each time its page is built, a photo from the original list gets sourceId as its picture
        // width, sourceTitle as its thumbnail and picture index 1, and these writes land on the
        // caller's objects.
        if (useOriginalList) {
            photo = photos.get(position);
            photo.setPictureWidth(sourceId);
            photo.setThumbnail(sourceTitle);
            photo.setPictureIndex(1);
        } else {
            photo = photoList.get(position);
        }

        View contentView = null;
        // Source type 2 is shown as a video page, and the photo is handed to the layout to play.
        if (photo.getSourceType() == 2) {
            contentView = View.inflate(context, R.layout.view_picture_video, null);
            CustomPictureVideoLayout videoPlayer = (CustomPictureVideoLayout) contentView;
            videoPlayer.setPhoto(photo);
        } else {
            contentView = View.inflate(context, R.layout.itemview_picture_big_item, null);
            SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) contentView
                    .findViewById(R.id.picture_big_viewpager_photoview);
            SimpleDraweeView drawRoot = (SimpleDraweeView) contentView
                    .findViewById(R.id.picture_big_viewpager_draweeview);
            // Both image views get listeners even though only one of them is made visible below.
            photoView.setOnImageEventListener(new ScaleImageListener(this, photoView));
            photoView.setOnClickListener(new PicturePagerClickListener(this));
            drawRoot.setOnClickListener(new PicturePagerDraweeClickListener(this));
            // gif 交给 Fresco 播放动画

            if(TextUtils.equals(photo.getPhotoUrl(),"image/gif")){
                photoView.setVisibility(View.GONE);
                drawRoot.setVisibility(View.VISIBLE);
                // setOldController lets Fresco reuse the drawee's previous controller instead of
                // starting from scratch.
                DraweeController build = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequest.fromUri("file://" + photo.getLargePicture()))
                        .setAutoPlayAnimations(true)
                        .setOldController(drawRoot.getController()).build();

                drawRoot.setController(build);

            }else{
                drawRoot.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                // A photo without a large picture path leaves the image view empty.
                if (photo.getLargePicture() != null) {
                    ImageSource source = ImageSource.uri(photo.getLargePicture());
                    photoView.setImage(source);
                }
            }


        }
        container.addView(contentView);
        // The photo is kept in the tag so the page can be tied back to its data.
        contentView.setTag(photo);
        contentView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Video pages release their player here, since a removed view is out of stopVideos' reach.
        View view = (View) object;
        if (view instanceof CustomPictureVideoLayout) {
            ((CustomPictureVideoLayout) view).releasePlayer();
        }
        container.removeView(view);
    }

    /**
     * Frees the player of every attached child that is a video page, not just the current one.
     * Pages the pager has already removed were freed in destroyItem.
     */
    public void stopVideos(ViewPager viewPager, int pageIndex) {
        View page = null;
        int childcount = viewPager.getChildCount();

        for (int childIndex = 0; childIndex < childcount; childIndex++) {
            page = viewPager.getChildAt(childIndex);
            if (page instanceof CustomPictureVideoLayout) {
                ((CustomPictureVideoLayout) page).releasePlayer();
            }
        }
    }

	@Override
	public void onClick(View v) {
	}
}
