/*
 * Per-field TextWatcher for RichTextEditor: every change notifies the editor's change listener and
 * refreshes hint and progress from the combined plain text. After the change it trims text past
 * maxLength and shows or hides the minimum-length tip.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.obdarex.mentor.util.MediaUtils;
import com.obdarex.mentor.util.TextCounter;

class EditorTextWatcher implements TextWatcher {

	final RichTextEditor editor;
	final DeletableEditText editText;
	
	private int cursorPosition;

	EditorTextWatcher(RichTextEditor editor, DeletableEditText editText) {
		this.editor = editor;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editor.changeListener != null) {
			editor.changeListener.onContentChanged();
		}
		editor.updateHint();
		editor.updateProgress(editor.getPlainText().length(),editor.maxLength);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editor.trimEnabled) {
			trimOverflow(s);
		}
		String plainText = editor.getPlainText();
		if (!TextUtils.isEmpty(plainText) && plainText.length() < editor.getMinLength()) {
			MediaUtils.playShakeAnimation(editor.minTipsView);
		} else {
			editor.minTipsView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Deletes the overflow just before the caret, and only when the caret has at least that many
	 * characters before it. With maxLength 2000, a total of 2003 and the caret at 10, characters 7
	 * to 9 are removed. If the overflow equals this field's whole length, the field is emptied.
	 * When the two characters around the cut start with a three-byte character as TextCounter
	 * judges it, one more character before the cut goes too. Exceptions from substring or delete
	 * are printed and swallowed.
	 */
	private void trimOverflow(Editable editable) {
		cursorPosition = editText.getSelectionStart();
        int overflowSize = 0;
        if (editor.getPlainText().length() - editor.maxLength > 0){
            overflowSize = editor.getPlainText().length() - editor.maxLength;
        }
        if (overflowSize > 0 && cursorPosition >= overflowSize) {
            if (overflowSize == editText.getText().length()){
                editText.setText("");
            } else {
                try {
                    if (cursorPosition > overflowSize && TextCounter.startsWithThreeByteChar(editable.toString().substring(cursorPosition - overflowSize - 1, cursorPosition - overflowSize + 1))) {
                        editable.delete(cursorPosition - overflowSize - 1, cursorPosition);
                    } else {
                        editable.delete(cursorPosition - overflowSize, cursorPosition);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
	}
}
