/*
 * Routes each backspace key-down from a rich-editor text field to
 * RichTextEditor.mergeIntoPrevious.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class BackspaceKeyListener implements View.OnKeyListener {
	final RichTextEditor editor;

	BackspaceKeyListener(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			EditText edit = (EditText) v;
			editor.mergeIntoPrevious(edit);
		}
		// Returning false leaves the key unconsumed, so the field still performs its normal
		// deletion.
		return false;
	}
}
