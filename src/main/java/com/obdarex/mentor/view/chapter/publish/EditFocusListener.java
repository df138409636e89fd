/*
 * Keeps RichTextEditor.currentEditText pointing at the field that most recently gained focus, so
 * insertions and keyboard hiding target it.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.view.View;
import android.widget.EditText;

class EditFocusListener implements View.OnFocusChangeListener {
	final RichTextEditor editor;

	EditFocusListener(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Losing focus changes nothing, so the last focused field stays current.
		if (hasFocus) {
			editor.currentEditText = (EditText) view;
		}
	}
}
