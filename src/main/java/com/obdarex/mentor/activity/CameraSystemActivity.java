/*
 * Takes a photo with the system camera and returns it to the caller, either directly or through
 * ClipActivity for cropping. start passes the capture type and clip settings, and initData reads
 * them. On a fresh start, initData creates a temporary JPEG path and launches the camera with
 * request code 2 to write there. The path survives recreation through the saved instance state.
 * When the photo arrives, it is downscaled and rotated in place and announced to the media
 * scanner. It is then either sent on to ClipActivity, whose request code 1 result is passed back,
 * or returned as a single JyPhoto.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.TaskScheduler;

import java.io.File;
import java.util.ArrayList;

/**
 * 相机
 */
public class CameraSystemActivity extends QJBaseActivity {

    /**
     * 1 sends the photo to ClipActivity and 2 returns it directly; the default from the intent is
     * 1.
     */
    public int captureType;
    private int clipShape;// 裁剪形状
    private int clipHeight;// 默认裁剪区域高
    private int clipWidth;// 默认裁剪区域宽
    String filePath;
    /**
     * Always 0 in this class and passed unchanged to ClipActivity.
     */
    private int clipMode = 0;

    /**
     * @param type        启动相机拍照后返回图片的类型
     */
    public static void start(Context context, int requestCode, int type, int shapeType, int clipWidth, int clipHeight) {
        Intent intent = new Intent(context, CameraSystemActivity.class);
        intent.putExtra("key_type", type);
        intent.putExtra("key_clip_view_shapetype", shapeType);
        intent.putExtra("key_clip_view_width", clipWidth);
        intent.putExtra("key_clip_view_height", clipHeight);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        // An empty layout, since this screen only relays between the camera and the caller.
        setContentView(new LinearLayout(this));
    }

    @Override
    protected void initListeners() {}

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        captureType = getIntent().getIntExtra("key_type", 1);
        clipShape = getIntent().getIntExtra("key_clip_view_shapetype", 1);
        clipWidth = getIntent().getIntExtra("key_clip_view_width", 0);
        clipHeight = getIntent().getIntExtra("key_clip_view_height", 0);
        // The path is saved in onSaveInstanceState, so after the screen is recreated no second
        // capture starts; the photo is handled once, when the camera's result arrives.
        if(savedInstanceState!=null){
            filePath = savedInstanceState.getString("CAMERA_FILEPATH");
        }else{
            filePath = BitmapUtil.createTempJpgPath();
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent, 2);
            } catch (Exception e) {
                // If no camera app can take the intent, the caller gets a canceled result with its
                // own intent.
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call so the path is in the bundle whenever the state is
        // saved.
        outState.putString("CAMERA_FILEPATH", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null){
            filePath = savedInstanceState.getString("CAMERA_FILEPATH");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2){
            if(resultCode == RESULT_OK){
                handleCapturedPhoto();
            }else{
                deleteTempFile();
                finish();
            }
        } else if (requestCode == 1) {
            // On success the clip screen's data becomes this activity's result; in either case
            // this screen closes.
            if(resultCode == RESULT_OK){
                getIntent().putExtra("key_contents", data.getParcelableArrayListExtra("key_contents"));
                setResult(RESULT_OK, data);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the file at no more than screen size with its rotation applied and overwrites the
     * same path with it. If decoding returns null, the caller gets a canceled result. The media
     * scan runs on TaskScheduler and does not block the hand-off that follows.
     */
    private void handleCapturedPhoto(){
        Bitmap bm = BitmapUtil.decodeSampledRotated(filePath, CommonUtils.getScreenWidth(), CommonUtils.getScreenHeight());
        if(bm!=null){
            BitmapUtil.saveBitmapAsJpeg(bm, filePath);
            bm.recycle();
        }else{
            setResult(RESULT_CANCELED, getIntent());
            finish();
            return;
        }
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // 通知系统文件夹相应图片新增，即刻显示到相应文件夹
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                sendBroadcast(intent);
            }
        }, false);
        // 拍照后进入图片截取页面
        if(captureType == 1){
            // The clip screen gets the same path and clip settings; onActivityResult treats
            // request code 1 as its result.
            ClipActivity.start(this, captureType, filePath, 1, clipMode,
                    clipShape, clipWidth, clipHeight);
        }else if(captureType == 2){// 直接返回照片
            // The direct result is a one-item list under "key_contents" holding the file path as
            // the large picture, with source type 1.
            ArrayList<JyPhoto> contentList = new ArrayList<JyPhoto>();
            JyPhoto jyPhoto = new JyPhoto();
            jyPhoto.setLargePicture(filePath);
            jyPhoto.setSourceType(1);
            contentList.add(jyPhoto);
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("key_contents", contentList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void deleteTempFile(){
        if(filePath != null){
            FileUtils.deleteFile(filePath);
            filePath = null;
        }
    }
}
