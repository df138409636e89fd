/*
 * Exercises the picture picker started from the chapter publisher: a gallery pick inserted into
 * the rich-text editor, a cover cropped through ClipActivity, and a camera shot that survives
 * recreation of its activity. An in-memory MediaProvider, registered under the "media" authority,
 * answers the MediaStore queries, and gallery() seeds it with one JPEG before each test. Each test
 * follows the chain of screens by reading the intent each one started and building the next
 * activity from it. passResult then hands the results back innermost first, so every screen
 * receives its result before it passes its own on.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obdarex.mentor.ChapterTests;
import com.obdarex.mentor.LessonTests;
import com.obdarex.mentor.R;
import com.obdarex.mentor.TestMentorApplication;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.fragment.PictureSmallFragment;
import com.obdarex.mentor.recorder.VoicePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: pick pictures from the gallery, crop a cover, take a photo with the camera. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    /** The device's media store: the images and videos tables that MediaStore's URIs name. */
    public static class MediaProvider extends ContentProvider {
        /**
         * One in-memory database per provider instance holds both tables, so its rows live only as
         * long as the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase create a memory-backed database, so every test
            // starts with an empty gallery.
            db = SQLiteDatabase.create(null);
            // The column names follow the MediaStore ones that the picker queries.
            db.execSQL("create table images (_id integer primary key, _data text, bucket_id integer, bucket_display_name text,"
                    + " mime_type text, _size integer, latitude real, longitude real, date_added integer, datetaken integer,"
                    + " orientation integer)");
            db.execSQL("create table video (_id integer primary key, _data text, bucket_id integer, mime_type text, _size integer,"
                    + " duration integer, width integer, height integer, resolution text, latitude real, longitude real,"
                    + " date_added integer)");
            return true;
        }

        private static String table(Uri uri) {
            // Any URI whose path lacks "/images/" is served from the video table, so the images
            // content URI and the video URIs reach different tables.
            return uri.getPath().contains("/images/") ? "images" : "video";
        }

        /** The selection is put in brackets, as the platform's provider does. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, "(" + selection + ")", args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the table URI, in the same form as a MediaStore item
            // URI.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero affected rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This is the seeded gallery file, and the tests compare picked paths against its path.
     */
    private File photo;

    @Before
    public void gallery() throws Exception {
        // The player outlives the test that built it, and its headset receiver went with that test's application.
        Field registered = VoicePlayer.class.getDeclaredField("receiverRegistered");
        registered.setAccessible(true);
        registered.setBoolean(VoicePlayer.getInstance(), false);
        // Registering under "media" makes the resolver route MediaStore's URIs to this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        photo = ChapterTests.jpeg("gallery.jpg", 800, 600);
        ContentValues row = new ContentValues();
        row.put("_data", photo.getPath());
        row.put("bucket_id", 7);
        row.put("bucket_display_name", "Camera");
        row.put("mime_type", "image/jpeg");
        row.put("_size", photo.length());
        // date_added is in seconds and datetaken is in milliseconds, which is why the second value
        // is 1000 times the first.
        row.put("date_added", 1500000000L);
        row.put("datetaken", 1500000000000L);
        row.put("orientation", 0);
        // The row goes in through the content resolver, so it reaches MediaProvider.insert exactly
        // as the picker's queries reach query.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private ChapterPublishActivity openPublisher(String mobile) throws Exception {
        // Each test logs in with its own number, so every test has its own account.
        LessonTests.logIn(mobile);
        return (ChapterPublishActivity) LessonTests.openFromMePage(R.id.user_info_publish);
    }

    /** The picker that the publish screen started last, with its grid loaded and laid out. */
    private static PictureActivity openPicker(Activity from) {
        // Peeking leaves the intent queued, so passResult can later take it with
        // getNextStartedActivityForResult and match the request.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        PictureActivity picker = Robolectric.buildActivity(PictureActivity.class, started.intent).setup().get();
        PictureSmallFragment grid = (PictureSmallFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(PictureSmallFragment.class.getSimpleName());
        // Two items means the camera cell plus the one seeded photo, which shows that the media
        // query has returned.
        TestMentorApplication.await(() -> grid.adapter != null && grid.adapter.getItemCount() == 2);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns only views that exist, so the grid is given an
        // exact 1080 by 1920 layout.
        grid.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.recyclerView.layout(0, 0, 1080, 1920);
        return picker;
    }

    private static View cell(PictureActivity picker, int position) {
        PictureSmallFragment grid = (PictureSmallFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(PictureSmallFragment.class.getSimpleName());
        RecyclerView.ViewHolder holder = grid.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** Hands the finished activity's result to the one that started it. */
    private static void passResult(Activity from, Activity to) {
        ShadowActivity result = shadowOf(from);
        // The result is read only after the child has finished, which is when it has set its
        // result code and data.
        assertTrue(from.isFinishing());
        // Taking the intent this activity started, and removing it from the queue, lets the shadow
        // find the matching request code before it delivers the child's result code and data.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, result.getResultCode(),
                result.getResultIntent());
    }

    @Test
    public void pickedGalleryPictureIsInsertedIntoTheChapter() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900083001");
        publisher.findViewById(R.id.chapter_richtexteditor_selector_image).performClick();
        PictureActivity picker = openPicker(publisher);

        // Cell 0 is the camera; cell 1 the gallery's photo, chosen with its check box.
        cell(picker, 1).findViewById(R.id.photo_grid_check).performClick();
        picker.findViewById(R.id.picture_send).performClick();
        // The picker returns the chosen photos as a JyPhoto list under "key_contents".
        ArrayList<JyPhoto> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("key_contents");
        assertEquals(photo.getPath(), picked.get(0).getLargePicture());

        passResult(picker, publisher);
        // 200 ms of main-looper time lets work that the editor posted for the insert run before
        // its items are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(photo.getPath(), publisher.richTextEditor.getImageItems().get(0).getImgUrl());
    }

    @Test
    public void coverIsCroppedFromTheChosenPicture() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900083002");
        publisher.findViewById(R.id.chapter_cover).performClick();
        PictureActivity picker = openPicker(publisher);

        // Crop mode: a tap on the photo chooses it and opens the crop screen.
        cell(picker, 1).performClick();
        // Peeking leaves the crop start queued for passResult(clip, picker) further on.
        Intent crop = shadowOf(picker).peekNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), crop.getComponent().getClassName());
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop).setup().get();
        // The bitmap is decoded on a thread of its own.
        TestMentorApplication.await(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null);
        clip.findViewById(R.id.clipavatar_done).performClick();

        // Results travel inward to outward: the crop goes to the picker first, and then the
        // picker's result goes to the publisher.
        passResult(clip, picker);
        passResult(picker, publisher);
        String cover = publisher.infoView.getCoverUrl();
        // The cover must be a new .jpg written by the crop, not the gallery file itself.
        assertTrue(cover, cover.endsWith(".jpg") && !cover.equals(photo.getPath()));
        assertTrue(new File(cover).length() > 0);
    }

    @Test
    public void photoTakenWithTheCameraGoesToCropOnceEvenAfterRecreation() throws Exception {
        ChapterPublishActivity publisher = openPublisher("13900083003");
        publisher.findViewById(R.id.chapter_cover).performClick();
        PictureActivity picker = openPicker(publisher);
        // Cell 0 is the camera entry, and in cover mode it opens CameraSystemActivity.
        cell(picker, 0).performClick();

        // Taking this intent instead of peeking removes it, so later lookups on the shared queue
        // see the starts that came after it.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        ActivityController<CameraSystemActivity> controller = Robolectric.buildActivity(CameraSystemActivity.class, camera).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is moved to the output path taken from the capture intent, so the activity can
        // find the photo only through the path it gave out.
        ChapterTests.jpeg("taken.jpg", 1200, 900).renameTo(new File(output.getPath()));

        // The system may destroy the screen while the camera app is in front.
        controller.recreate();
        // The data intent is null, so the recreated activity must rely on the output path it kept
        // rather than on anything returned.
        controller.get().onActivityResult(2, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // Exactly one crop start is expected, and the next assertion checks that no second
        // ClipActivity start follows it.
        Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.getPath(), crop.getStringExtra("key_imagepath"));
        // Started activities are queued app-wide, so the next one left is the publisher's start of the picker.
        assertEquals(PictureActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
