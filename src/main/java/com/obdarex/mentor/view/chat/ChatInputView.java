/*
 * Chat composer bar that lets the user send either typed text or a voice recording to the target
 * set by setMessageInfo. Typed text goes through sendText, reached from the send button or the
 * editor action listener, and becomes a message handed to MessageSyncManager. Recording runs
 * through VoicePlayer: startRecord registers recordListener, whose amplitude and duration
 * callbacks update the record display and container. Its finish callback stores the file and
 * length, sends a voice message and stops. Call setMessageInfo and setRecordContainer before
 * sending or recording, because those paths use the stored target and container without checks.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.message.MessageSyncManager;
import com.obdarex.mentor.recorder.RecorderListener;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.ChatModeRecordText;

public class ChatInputView extends LinearLayout implements View.OnClickListener {
	Context context;

	ImageView selectPicButton;
	ChatRecordDisplayView recordDisplayView;
	FrameLayout recordContainer;
	ImageView sendButton;
	/**
	 * Set once a finished recording has been delivered; sendRecordMessage sends nothing until it
	 * is true.
	 */
	boolean recordReady;
	private ImageView changeTypeButton;
	private ChatModeRecordText recordText;
	private EditText editText;
	/**
	 * Starts true, so the text box is shown first; the change-type button flips it after swapping
	 * the views.
	 */
	private boolean isTextMode = true;
	private int toType;
	private String toId;
	private long gid;
	/**
	 * Path of the last finished recording, used as both the remote and the local sound URL of the
	 * voice message.
	 */
	String extraData;
	/**
	 * Length reported with the last finished recording, stored as the message's sound length.
	 */
	long extraId;
	private String thumbUrl;
	private String thumbExt;
	private ActionListener actionListener;
	/**
	 * recordStarted is cleared on every press; maxRecordReached is set when the tick count reaches
	 * 60 and is read and updated by onRecordStop.
	 */
	boolean recordStarted = false;
	boolean maxRecordReached = false;

	public interface ActionListener {
		void onSelectPicture();
	}

	private RecorderListener recordListener = new RecorderListener() {
		@Override
		public void onRecordStarted() {
		}

		@Override
		public void onAmplitude(double vol) {
			recordDisplayView.setDecibel(vol);
		}

		@Override
		public void onRecordFinished(String file, int errorCode) {
		}

		@Override
		public void onRecordFinishedWithDuration(final String fileName, final long timeLen) {
			// Stored before sending because sendRecordMessage reads these fields instead of taking
			// arguments.
			extraData = fileName;
			extraId = timeLen;
			recordReady = true;
			sendRecordMessage();
			onRecordStop();// record completed
		}

		@Override
		public void onDuration(final long tickNum) {
			onRecordTick(tickNum);
		}
	};
	private ChatModeRecordText.RecordListener recordCallback = new ChatInputTouchListener(this);

	public ChatInputView(Context context) {
		super(context);
		init(context);
	}

	public ChatInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates the layout into this view itself, so findViews can look up the children straight
	 * afterward; all three constructors route here.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_chatinput, this);

		findViews();

		afterInit();
	}

	private void afterInit() {

	}

	private void findViews() {
		sendButton = (ImageView) findViewById(R.id.chat_send);
		sendButton.setOnClickListener(this);
		changeTypeButton = (ImageView) findViewById(R.id.chat_changetype);
		selectPicButton = (ImageView) findViewById(R.id.chat_selectpic);
		recordText = (ChatModeRecordText) findViewById(R.id.chat_record);
		editText = (EditText) findViewById(R.id.chat_edittext);
		// 增加一个EditText的监听
		editText.addTextChangedListener(new ChatInputTextWatcher(this));

		changeTypeButton.setOnClickListener(this);
		selectPicButton.setOnClickListener(this);
		recordText.setListener(recordCallback);
		editText.setOnEditorActionListener(new ChatInputEditorListener(this));
	}

	final void sendText() {
		String content = editText.getText().toString();
		// Whitespace-only input such as "   " trims to empty and is dropped, leaving the box
		// untouched.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			return;
		}

		sendMessage(content);
	}

	/**
	 * Builds a message of type 1 carrying the text plus the target and thumbnail fields from
	 * setMessageInfo, and clears the box only after handing it off.
	 */
	private void sendMessage(String content) {
		JyMessage message = new JyMessage();
		message.setContent(content);
		message.setGid(gid);
		message.setToId(toId);
		message.setToType(toType);

		message.setThumbUrl(thumbUrl);
		message.setThumbExt(thumbExt);
		message.setMsgType(1);
		MessageSyncManager.getInstance().sendMessage(message);
		editText.setText("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_changetype:
			// Entering record mode hides the keyboard; going back to text mode focuses the box and
			// reopens the keyboard for it.
			if (isTextMode) {
				editText.setVisibility(View.GONE);
				recordText.setVisibility(View.VISIBLE);
				changeTypeButton.setImageResource(R.mipmap.b_jianpan88);
				CommonUtils.hideSoftInputForView(getContext(), this);
			} else {
				editText.setVisibility(View.VISIBLE);
				recordText.setVisibility(View.GONE);
				changeTypeButton.setImageResource(R.mipmap.b_luyin88);
				editText.requestFocus();
				CommonUtils.showSoftInput2(editText);
			}
			isTextMode = !isTextMode;
			break;
		case R.id.chat_send:
			sendText();
			break;
		case R.id.chat_selectpic:
			if (actionListener != null) {
				actionListener.onSelectPicture();
			}
			break;
		default:
			break;
		}
	}

	public void setRecordContainer(FrameLayout recordContainer) {
		this.recordContainer = recordContainer;
	}

	/**
	 * Restores the record button background, hides and empties the container, then asks
	 * VoicePlayer to stop in either branch. The branch only decides maxRecordReached: it becomes
	 * true when no start is flagged, the limit was not yet marked and a recording is ready, and it
	 * is reset otherwise.
	 */
	final void onRecordStop() {
		recordText
				.setBackgroundResource(R.drawable.btn_mentorhome_followme_bg);
		recordContainer.setVisibility(View.GONE);
		recordContainer.removeAllViews();

		if (!recordStarted && !maxRecordReached && recordReady) {
			maxRecordReached = true;
			stopRecord();
		} else {
			maxRecordReached = false;
			stopRecord();
		}
	}

	public void stopRecord() {
		VoicePlayer.getInstance().stopRecord();
	}

	/**
	 * Clears recordStarted before starting, then switches the button to its held background.
	 */
	final void onRecordPress() {
		recordStarted = false;
		startRecord();

		recordText.setBackgroundResource(R.drawable.btn_chat_recoder_long);
	}

	public void startRecord() {
		VoicePlayer.getInstance().startRecord(recordListener);
	}

	/**
	 * Does nothing until a recording has finished; the message reuses the stored target and
	 * thumbnail fields, with type 4 instead of the text path's 1.
	 */
	public void sendRecordMessage() {
		if (recordReady) {
			JyMessage message = new JyMessage();
			message.setToId(toId);
			message.setGid(gid);
			message.setToType(toType);

			message.setMsgType(4);
			message.setSoundLen(extraId);
			message.setSoundUrl(extraData);
			message.setSoundLocalUrl(extraData);

			message.setThumbUrl(thumbUrl);
			message.setThumbExt(thumbExt);
			MessageSyncManager.getInstance().sendMessage(message);
		}
	}

	private void onRecordTick(long durationInSeconds) {
		// Only an exact match fires, so a tick count that skips 60 never marks the limit; on a
		// match the button shows its max background and the container is hidden and emptied.
		if (60 == durationInSeconds) {
			maxRecordReached = true;
			recordText
					.setBackgroundResource(R.drawable.btn_chat_recoder_long_max);
			recordContainer.setVisibility(View.GONE);
			recordContainer.removeAllViews();
		}
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setMessageInfo(int toType, String toId, long gid,
			String thumbUrl, String thumbExt) {
		this.toType = toType;
		this.toId = toId;
		this.gid = gid;
		this.thumbUrl = thumbUrl;
		this.thumbExt = thumbExt;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void hideKeyboard() {
		if (editText != null) {
			CommonUtils.hideSoftInputForView(context, editText);
		}
	}
}
