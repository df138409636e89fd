package com.obdarex.mentor.fragment;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obdarex.mentor.R;
import com.obdarex.mentor.image.fresco.SimpleDraweeView;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.obdarex.sdk.util.FileUtils;

public class PhotoViewFragment extends QJBaseFragment implements ControllerListener, ImageDisplayOptions.LoadingCallback {

    String imagePath;

    SubsamplingScaleImageView imageView;

    View loadingView;

    private SimpleDraweeView gifView;

    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment photoFragment = new PhotoViewFragment();
        Bundle b = new Bundle();
        b.putString("key_imagepath", path);
        photoFragment.setArguments(b);
        return photoFragment;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("key_imagepath");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photoview;
    }

    @Override
    protected void initViews(View view) {
        loadingView = view.findViewById(R.id.album_loadingview);
        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.album_mainview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoadError(Exception e) {
                loadingView.setVisibility(View.GONE);
            }
        });
        gifView = (SimpleDraweeView) view.findViewById(R.id.album_draweeview);
        if (imagePath.endsWith("gif")) {
            imageView.setVisibility(View.GONE);
            String url = imagePath;
            if (ImageUris.isNotNetworkUri(url) && FileUtils.exists(url)) {
                url = "file://" + url;
            } else {
                url = ImageUris.prefixWithHost(url);
            }
            DraweeController controller = Fresco.newDraweeControllerBuilder().
                    setControllerListener(this).setImageRequest(ImageRequest.fromUri(url)).
                    setAutoPlayAnimations(true).setOldController(gifView.getController()).build();
            gifView.setController(controller);
        } else {
            gifView.setVisibility(View.GONE);
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    new PhotoViewLoadRunnable(PhotoViewFragment.this).run();
                }
            });
        }
    }

    @Override
    protected void initListeners(View view) {
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onDiskCacheReady(String imagePath) {
        loadingView.setVisibility(View.GONE);
        imageView.setImage(ImageSource.uri(imagePath));
    }

    @Override
    public void onStarted() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        showFinalImage(id, (ImageInfo) imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageFailed(String s, Throwable throwable) {

    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
        showIntermediateImage(id, (ImageInfo) imageInfo);
    }

    @Override
    public void onRelease(String s) {

    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
        gifView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void showIntermediateImage(String id, ImageInfo imageInfo) {

    }
}
