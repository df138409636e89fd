/*
 * RecordListener from ChatModeRecordText that drives ChatInputView's recording state.
 * onRecordStart puts a fresh ChatRecordDisplayView in the record container, clears recordReady and
 * calls onRecordPress. onRecordMove switches that overlay between its two states, and onRecordEnd
 * calls onRecordStop. The overlay is kept in inputView.recordDisplayView, where the move handler
 * reads it.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.MicrophoneUtils;
import com.obdarex.mentor.view.ChatModeRecordText;

/**
 * Hold-to-record button of the chat input. A press opens the record overlay in the record
 * container and starts recording; moving out of the button turns the overlay to its cancel look
 * and back in to its recording look; the release stops recording. Without a microphone the
 * permission dialog shows instead.
 */
class ChatInputTouchListener implements ChatModeRecordText.RecordListener {
	final ChatInputView inputView;

	ChatInputTouchListener(ChatInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onRecordStart(View view) {
		inputView.recordDisplayView = new ChatRecordDisplayView(inputView.context);
		// Clearing first keeps only one overlay in the container, even after repeated presses.
		inputView.recordContainer.removeAllViews();
		inputView.recordContainer.addView(inputView.recordDisplayView);
		inputView.recordContainer.setVisibility(View.VISIBLE);
		inputView.recordDisplayView.showRecordingState();
		// Reset before onRecordPress so that the press starts from a not-ready state.
		inputView.recordReady = false;
		inputView.onRecordPress();
	}

	@Override
	public void onRecordMove(View view, int xOffset, int yOffset, boolean isRangeOfView) {
		// Guards against moves reported before any press has created an overlay.
		if (inputView.recordDisplayView != null) {
			inputView.recordDisplayView.setState(isRangeOfView ? ChatRecordDisplayView.RecordState.RECORDING
					: ChatRecordDisplayView.RecordState.CANCEL);
		}
	}

	@Override
	public void onRecordEnd(View view) {
		inputView.onRecordStop();
	}

	@Override
	public void onRecordClick(View view) {
		// A tap is a press and a release: recording was started and stopped by those.
	}

	@Override
	public boolean onRecordLongPress(View mRecordButton) {
		// Always true; the press itself is handled by onRecordStart.
		return true;
	}

	@Override
	public void onRecordUnavailable() {
		MicrophoneUtils.showMicrophonePermissionDialog(inputView.context, R.string.record_no_permission);
	}
}
