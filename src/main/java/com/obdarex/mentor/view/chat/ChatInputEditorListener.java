/*
 * Attached to the chat input's text field; it forwards every editor action to
 * ChatInputView.sendText.
 */
package com.obdarex.mentor.view.chat;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key sends the typed text.
 */
class ChatInputEditorListener implements TextView.OnEditorActionListener {
	final ChatInputView inputView;

	ChatInputEditorListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every actionId and key event sends, not only a send action. Returning true marks the
		// action as handled.
		inputView.sendText();
		return true;
	}
}
