/*
 * Watches the chat input's text and, after each change, toggles two of ChatInputView's
 * package-private buttons so that exactly one of them shows.
 */
package com.obdarex.mentor.view.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * With text in the input the send button takes the place of the picture button; with none the
 * picture button comes back.
 */
class ChatInputTextWatcher implements TextWatcher {
	final ChatInputView inputView;

	ChatInputTextWatcher(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// TextUtils.isEmpty treats null and zero-length text alike. A single space counts as text
		// and shows the send button.
		boolean hasText = !TextUtils.isEmpty(s);
		inputView.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
		// GONE, not INVISIBLE, frees the space, so the visible button takes the other's slot.
		inputView.selectPicButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
	}
}
