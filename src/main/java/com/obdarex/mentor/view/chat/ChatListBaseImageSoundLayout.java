/*
 * Chat list row that shows a picture message, sized from the size stored on the message and loaded
 * through ImageLoadUtil. The base class's bind calls bindContent, which sizes the image and
 * loading views, fills ImageOptions and starts the load. The loader then calls onStarted,
 * onComplete or onDiskCacheReady, which show or hide the loading overlay. Tapping the image opens
 * PhotoViewActivity on the message's remote URL, and the image view is also the long-press target
 * for the base class.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PhotoViewActivity;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.image.imageloader.util.ImageLoaderImageView;
import com.obdarex.mentor.image.imageloader.util.ImageOptions;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.sdk.util.FileUtils;

import java.util.ArrayList;

public class ChatListBaseImageSoundLayout extends ChatListBaseItemLayout implements View.OnClickListener,
        ImageDisplayOptions.LoadingCallback {
    private ImageView imageView;
    private ImageView loadingView;

    public ChatListBaseImageSoundLayout(Context context) {
        super(context);
    }

    public ChatListBaseImageSoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListBaseImageSoundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.listitem_img);
        loadingView = (ImageView) findViewById(R.id.listitem_img_loading);
        imageView.setOnClickListener(this);
        // Registers the image as the long-press target; the base class attaches its listener to
        // clickView during bind.
        clickView = imageView;
    }

    @Override
    protected void bindContent() {
        bindImage();
    }

    private void bindImage() {
        ImageOptions options = new ImageOptions(isSelf);
        options.cacheable = true;

        // The stored size string is parsed once and feeds both the on-screen bounds and the decode
        // size below.
        Point size = BitmapUtil.parseSize(message.getImageSize());
        Point chatImageSize = BitmapUtil.computeChatImageBounds(size.x, size.y);

        // 设置ImageView的宽高
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        // Display size is the computed bounds plus fixed padding from dimension resources, and the
        // loading overlay gets the same size so it covers the image exactly.
        imageViewLayoutParams.width = chatImageSize.x
                + CommonUtils
                .getDimensionPixelSize2(R.dimen.chat_image_width_dif);
        imageViewLayoutParams.height = chatImageSize.y
                + CommonUtils
                .getDimensionPixelSize2(R.dimen.chat_image_height_dif);
        imageView.setLayoutParams(imageViewLayoutParams);

        RelativeLayout.LayoutParams loadingViewLayoutParams = (RelativeLayout.LayoutParams) loadingView
                .getLayoutParams();
        loadingViewLayoutParams.width = imageViewLayoutParams.width;
        loadingViewLayoutParams.height = imageViewLayoutParams.height;
        loadingView.setLayoutParams(loadingViewLayoutParams);

        options.reservedA = 0;

        // Decode size is computed separately against a screen-based size, so the requested bitmap
        // can differ from the padded view size.
        int displaySize = BitmapUtil.getScreenBasedImageSize();
        Point computeSize = BitmapUtil.computeChatImageBoundsFromInts(
                size.x, size.y, displaySize);

        options.exactWidth = computeSize.x;
        options.exactHeight = computeSize.y;

		options.cacheInMemoryEnabled = true;
		options.sampleSize = message.getToType();
        options.cacheTag = message.getToId();
        options.version = message.getLocalSeq();

        options.loadingCallback = this;
        // A local copy is used only when its path is set and the file still exists; otherwise the
        // remote URL is loaded.
        if (!TextUtils.isEmpty(message.getImageLocalUrl()) && FileUtils.exists(message.getImageLocalUrl())) {
            ImageLoadUtil.displayImage2(message.getImageLocalUrl(), imageView, options);
        } else {
            ImageLoadUtil.displayImage2(message.getImageUrl(), imageView, options);
        }
    }

    @Override
    public void onBindExtra() {
        super.onBindExtra();

        if (imageView != null
                && imageView instanceof ImageLoaderImageView) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listitem_img: {
                ArrayList<String> files = new ArrayList<>();
                // Only the remote URL is passed, even when a local copy was displayed, and the
                // viewer opens at index 0 of this one-item list.
                files.add(message.getImageUrl());
                PhotoViewActivity.start(getContext(), files, 0);
                break;

            }


            default:
                break;
        }
    }

    @Override
    public void onStarted() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onComplete() {
        // Both completion callbacks clear the placeholder background and hide the overlay;
        // onFailed leaves the overlay as it is.
        imageView.setBackgroundResource(R.color.transparent);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDiskCacheReady(String url) {
        imageView.setBackgroundResource(R.color.transparent);
        loadingView.setVisibility(View.GONE);
    }
}
