/*
 * Edit text for a RichTextEditor. It limits pasted text to the space the editor has left and asks
 * before cutting a paste short. It also turns a keyboard's single-character backward delete into
 * real DEL key events.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.JyCustomEditText;
import com.obdarex.mentor.view.TwoButtonDialog;

import java.lang.reflect.Field;

public class DeletableEditText extends JyCustomEditText {
    private RichTextEditor editor;
    private Context context;

    public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeletableEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setEmojiconSize(CommonUtils.getDimensionPixelSize2(R.dimen.t6));
        setLineSpacing(CommonUtils.getDimensionPixelSize2(R.dimen.emoji_line_spacing), 1.0f);
        Field field;
        try {
            // Sets TextView's private cursor drawable field by reflection; if the field cannot be
            // reached, the default cursor stays.
            field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(this, R.drawable.cursor_shape);
        } catch (Exception ignored) {}
    }

    public void setEditor(RichTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ClipboardManager cmb = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        switch (id) {
            case android.R.id.paste:
                String pasteContent = cmb.getText().toString();
                int max_length = pasteContent.length();
                if (editor != null) {
                    // The room left is the editor's maximum minus its current plain text, never
                    // below 0. For example, a maximum of 1000 with 990 used and a 25-character
                    // paste gives 10, so only the first 10 characters are offered. Without an
                    // editor the room equals the paste length, so nothing is cut.
                    max_length = Math.max(0, editor.getMaxLength() - editor.getPlainText().length());
                }
                boolean needClip = pasteContent.length() > (max_length);
                if (needClip) {
                    String leftText = pasteContent.substring(0, max_length);
                    new TwoButtonDialog.TwoButtonBuilder(context)
                            .setLeftButton(CommonUtils.getAppString(R.string.cancel), new DismissDialogListener(DeletableEditText.this))
                            .setRightButton(CommonUtils.getAppString(R.string.confirm), new InsertTextClickListener(DeletableEditText.this, leftText))
                            .setMessage(CommonUtils.getAppString(R.string.chapter_paste_msg))
                            .setTitle(CommonUtils.getAppString(R.string.chapter_paste_title))
                            .create().show();
                } else {
                    Editable e = getText();
                    e.insert(getSelectionStart(), pasteContent);
                }
                // Paste is fully handled here, through the dialog or a direct insert at the
                // cursor, so the default paste never runs.
                return false;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the normal connection so that delete requests from the keyboard pass through
        // DeleteInputConnection.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteInputConnection extends InputConnectionWrapper {
        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backward delete is sent as a DEL press and release, so key listeners
            // on this view see it as a backspace. It returns true only if both key events were
            // accepted.
            if (beforeLength == 1 && afterLength == 0) {
                if (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))) {
                    return true;
                }
                return false;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
