/*
 * Supplies the chapter publish tests with the inputs the screen normally gets from a user. jpeg
 * writes a real image file into the cache dir. answerPicker returns a one-item photo list as the
 * result of the last activity the publish screen started for result. showsText searches the
 * visible text, and write fills the title, intro and body fields. The publish screen must have
 * started its picker or crop screen before answerPicker is called, because that start is what gets
 * answered.
 */
package com.obdarex.mentor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.activity.ChapterPublishActivity;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.view.chapter.publish.RichTextEditor;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the chapter authoring tests: a real JPEG on disk, the result a picker sends back, and the
 * text fields of the publish screen.
 */
public final class ChapterTests {

    private ChapterTests() {
    }

    /** A width x height JPEG in the app's cache dir. */
    public static File jpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Encodes a width by height RGB image as a JPEG, so the file on disk has real dimensions
        // that the app can read back.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Answers the picker or crop screen that the publish screen started last with this photo. */
    public static void answerPicker(Activity publisher, String path, int sourceType) {
        JyPhoto photo = new JyPhoto();
        photo.setLargePicture(path);
        // The source type is passed through unchanged; the other answerPicker overload does the
        // delivery.
        photo.setSourceType(sourceType);
        answerPicker(publisher, photo);
    }

    /** Answers the picker that the publish screen started last with this photo or video. */
    public static void answerPicker(Activity publisher, JyPhoto photo) {
        // Takes the most recent start-for-result, whose intent carries the request code that
        // receiveResult hands back to the publish screen's onActivityResult.
        Intent started = shadowOf(publisher).getNextStartedActivityForResult().intent;
        ArrayList<JyPhoto> photos = new ArrayList<JyPhoto>();
        photos.add(photo);
        // The single photo goes back as a parcelable list under "key_contents" together with
        // RESULT_OK.
        shadowOf(publisher).receiveResult(started, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_contents", photos));
    }

    /** Whether a shown TextView under root has this text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match exactly, so a TextView that shows it inside longer text does
        // not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types the title, the intro and the body text. */
    public static void write(ChapterPublishActivity publisher, String title, String intro, String body) {
        ((EditText) publisher.findViewById(R.id.chapter_title)).setText(title);
        ((EditText) publisher.findViewById(R.id.chapter_desc)).setText(intro);
        // The body goes into the editor's child at index 1, so this step depends on RichTextEditor
        // keeping an EditText in that position.
        RichTextEditor editor = publisher.findViewById(R.id.chapter_richtexteditor);
        ((EditText) editor.getChildAt(1)).setText(body);
    }
}
