/*
 * Chat list row for sticker-style images drawn with Fresco, sized from the size stored on the
 * message. bindContent sizes the drawee view, attaches a click listener, picks the URI and
 * placeholder, and installs a new controller built on the old one. The hierarchy builder and
 * placeholder drawables are created once in onFinishInflate and reused on every bind.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obdarex.mentor.R;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.image.fresco.SimpleDraweeView;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.sdk.util.FileUtils;

public class ChatListBasePhizLayout extends ChatListBaseItemLayout {
    private SimpleDraweeView phizView;
    private GenericDraweeHierarchyBuilder hierarchyBuilder;
    private Drawable transparentPlaceholder;
    private Drawable selfPlaceholder;

    public ChatListBasePhizLayout(Context context) {
        super(context);
    }

    public ChatListBasePhizLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListBasePhizLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        phizView = (SimpleDraweeView) findViewById(R.id.chat_phiz_view);
        clickView = phizView;
        hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
        // A fade duration of 0 makes images appear without a fade-in.
        hierarchyBuilder.setFadeDuration(0);

        transparentPlaceholder = getResources().getDrawable(R.color.transparent);
        selfPlaceholder = getResources().getDrawable(R.color.c_4);
    }

    @Override
    protected void bindContent() {
        bindPhiz();
    }

    private void bindPhiz() {
        Point size = BitmapUtil.parseSize(message.getImageSize());
        Point phizSize = BitmapUtil.computeChatImageBounds(size.x, size.y);

        RelativeLayout.LayoutParams phizLayoutParams = (RelativeLayout.LayoutParams) phizView.getLayoutParams();
        // Unlike the picture row, no padding is added; the view takes the computed bounds as they
        // are.
        phizLayoutParams.width = phizSize.x;
        phizLayoutParams.height = phizSize.y;
        phizView.setLayoutParams(phizLayoutParams);

        phizView.setOnClickListener(new ChatPhizClickListener(this));

        String imageUrl = "";
        if (!TextUtils.isEmpty(message.getImageLocalUrl()) && FileUtils.exists(message.getImageLocalUrl())) {
            imageUrl = "file://" + message.getImageLocalUrl();
            // hierarchyBuilder is shared, so each branch sets its placeholder again before build,
            // and the previous row's choice is never kept.
            phizView.setHierarchy(hierarchyBuilder.setPlaceholderImage(transparentPlaceholder).build());
        } else {
            // Remote URLs load through resizeUri with size 0. If the resized path for the same URL
            // and size 0 already exists on disk the placeholder is transparent, otherwise the c_4
            // color shows while loading.
            if (ImageUris.isNonLocalUri(message.getImageUrl())) {
                imageUrl = ImageUris.resizeUri(0, message.getImageUrl());

                String localPath = AppPaths.resizedImagePath(message.getImageUrl(), 0);
                if(!TextUtils.isEmpty(localPath) && FileUtils.exists(localPath)) {
                    phizView.setHierarchy(hierarchyBuilder.setPlaceholderImage(transparentPlaceholder).build());
                } else {
                    phizView.setHierarchy(hierarchyBuilder.setPlaceholderImage(selfPlaceholder).build());
                }
            } else {
                imageUrl = "file://" + message.getImageUrl();
                phizView.setHierarchy(hierarchyBuilder.setPlaceholderImage(transparentPlaceholder).build());
            }
        }

        // Passing the old controller lets Fresco reuse it when the row is rebound, and animated
        // images start playing on their own.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(imageUrl))
                .setAutoPlayAnimations(true)
                .setOldController(phizView.getController()).build();
        phizView.setController(controller);
    }
}
