/*
 * Crops an image. start passes the source path, crop type, orientation, clip shape and clip size;
 * onCreate reads them, configures ClipLayout, then starts a background thread. applyBitmap hands a
 * loaded bitmap to the layout. Done writes the clipped bitmap as a JPEG in the app image directory
 * and, for crop type 1, returns it to the caller; cancel just finishes.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.storage.AppPaths;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.view.ClipLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ClipActivity extends QJBaseActivity implements View.OnClickListener {
    private ClipLayout clipLayout;

    /**
     * Read with getIntExtra, so it only ever holds int values.
     */
    private long cropType;

    String imagePath;

    int orientation;

    private int shapeType;

    private int clipWidth;

    private int clipHeight;

    /**
     * Becomes true once onDestroy has run.
     */
    boolean isCancelled = false;

    /**
     * Created with the activity but started only at the end of onCreate, after the extras and
     * views are set up.
     */
    private Thread loadThread = new BitmapLoadThread(this);

    /**
     * ctx must be an Activity, because the result comes back through startActivityForResult;
     * requestCode selects the caller's result branch.
     */
    public static void start(Context ctx, int crop, String imagePath,
                             int requestCode, int orientation, int shapeType, int clipWidth, int clipHeight) {
        Intent intent = new Intent(ctx, ClipActivity.class);
        intent.putExtra("key_type", crop);
        intent.putExtra("key_imagepath", imagePath);
        intent.putExtra("key_orientation", orientation);
        intent.putExtra("key_clip_view_shapetype", shapeType);
        intent.putExtra("key_clip_view_width", clipWidth);
        intent.putExtra("key_clip_view_height", clipHeight);
        ((Activity) ctx).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_avatar);

        cropType = getIntent().getIntExtra("key_type", 0);
        imagePath = getIntent().getStringExtra("key_imagepath");
        orientation = getIntent().getIntExtra("key_orientation", 0);
        // Shape defaults to 1; width and height default to 0, meaning not given.
        shapeType = getIntent().getIntExtra("key_clip_view_shapetype",
                1);
        clipWidth = getIntent().getIntExtra("key_clip_view_width", 0);
        clipHeight = getIntent().getIntExtra("key_clip_view_height",
                0);

        initViews2();

        loadThread.start();
    }

    private void initViews2() {
        clipLayout = (ClipLayout) findViewById(R.id.clip_layout);

        findViewById(R.id.clipavatar_cancel).setOnClickListener(this);
        findViewById(R.id.clipavatar_done).setOnClickListener(this);

        clipLayout.setClipShape(shapeType);

        // Fixed target and clip sizes apply only to shapes other than 1, and only when both sizes
        // are given.
        if (!(shapeType == 1) && clipWidth != 0
                && clipHeight != 0) {
            clipLayout.setTargetSize(clipWidth, clipHeight);
            clipLayout.setClipSize(clipWidth, clipHeight);
        }

        if (clipWidth != 0 && clipHeight != 0) {
            // maxSize is static, so every ClipLayout use shares it and the last activity to set it
            // wins. Example: 800 by 450 gives 450; if either size is missing, it is 600.
            ClipLayout.maxSize =Math.min(clipWidth, clipHeight);
        } else {
            ClipLayout.maxSize = 600;
        }

    }

    /**
     * A null bitmap is ignored. If the source file no longer exists, the activity closes instead
     * of showing the bitmap.
     */
    void applyBitmap(Bitmap bitmap) {
        if (bitmap != null) {

            Window window = getWindow();

            File file = new File(imagePath);
            if (!file.exists()) {
                finish();
                return;
            }

            clipLayout.setBitmap(bitmap, window);
        }

    }

    /**
     * The file is named by the current time in milliseconds and written at JPEG quality 100. Only
     * crop type 1 sets a result and finishes; other types write the file and stay open. Once a
     * bitmap is obtained, the stream is closed and the bitmap recycled in every path.
     */
    private void saveClippedImage() {
        String picPath = "";

        FileOutputStream out = null;
        Bitmap bmp = null;
        bmp = clipLayout.getClippedBitmap();

        if (bmp != null) {

            picPath = AppPaths.imageDir();

            File f = new File(picPath, System.currentTimeMillis() + ".jpg");

            try {
                out = new FileOutputStream(f.getAbsolutePath());
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                if (cropType == 1) {

                    // Reuses the launching intent as the result, so its extras go back along with
                    // key_contents.
                    Intent result = getIntent();

                    ArrayList<JyPhoto> pics = new ArrayList<JyPhoto>();
                    JyPhoto pic = new JyPhoto();
                    // Returned as a one-item list with source type 1 and the written file's
                    // absolute path as the large picture.
                    pic.setLargePicture(f.getAbsolutePath());
                    pic.setSourceType(1);
                    pics.add(pic);

                    result.putParcelableArrayListExtra("key_contents",
                            pics);

                    setResult(RESULT_OK, result);
                    finish();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clipavatar_cancel:
                finish();
                break;
            case R.id.clipavatar_done:
                saveClippedImage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isCancelled = true;
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }
}
