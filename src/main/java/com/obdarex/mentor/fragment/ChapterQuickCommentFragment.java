/*
 * Pops up a comment box for a chapter, either for a plain comment or for a reply to replyTarget,
 * with drafts restored and cleared through DraftCache. onCreateContentView builds the box and
 * focuses it with the soft keyboard. onInitData reads the chapter id from the arguments and fills
 * the text from a draft or a hint, and submitComment hands the text to ChapterCommentManager. Taps
 * outside the box, the keyboard button and a successful send all close the dialog and hide the
 * keyboard.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.core.storage.DraftCache;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;

public class ChapterQuickCommentFragment extends BaseDialogFragment implements
		View.OnClickListener {
	private JyCustomLimitEditText commentEdit;
	private ImageView keyboardButton;
	ImageView sendButton;

	Comment replyTarget;

	long chapterId;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the input box visible
		// above it.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = inflater.inflate(R.layout.dialog_chapter_quick_comment,
				container, false);
		view.setOnClickListener(this);

		keyboardButton = (ImageView) view
				.findViewById(R.id.detail_comment_keyboard);
		keyboardButton.setOnClickListener(this);
		sendButton = (ImageView) view.findViewById(R.id.detail_comment_send);
		sendButton.setOnClickListener(this);
		sendButton.setEnabled(false);
		commentEdit = (JyCustomLimitEditText) view
				.findViewById(R.id.detail_comment_edit);
		focusInput();
		return view;

	}


	@Override
	protected void onContentViewCreated(View contentView, Bundle savedInstanceState) {

	}

	@Override
	protected void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
		super.onInitData(savedInstanceState);
		if(getArguments() != null){
			// Without the key the id becomes -1; with no arguments at all it keeps its default of
			// 0.
			chapterId = getArguments().getLong("key_chapterid", -1);
		}
		commentEdit.setMaxLength(400);
		commentEdit.setShowLimitError(true);
		commentEdit.setOnEditorActionListener(new ChapterQuickCommentEditorActionListener(this));
		commentEdit.setTextChangeListener(new ChapterQuickCommentTextWatcher(this));

		// A reply restores the draft stored under the target comment's id. Only when there is none
		// does the hint name the target, with the nick cut by truncateText at 24.
		if (replyTarget != null) {
			String cacheText = DraftCache.getInstance().getCourseDraft(
					replyTarget.getCommentId());
			if (!TextUtils.isEmpty(cacheText)) {
				commentEdit.setText(cacheText);
			} else {
				String originHint = String.format(
						getResources().getString(
								R.string.chapter_detail_reply_hint),
						CommonUtils.truncateText(
								replyTarget.getNick(), 24));
				commentEdit.setHint(originHint);

				commentEdit.setText("");
			}
		} else {

			String cacheDraft = DraftCache.getInstance().getChapterDraft(chapterId);
			if(!TextUtils.isEmpty(cacheDraft)){
				commentEdit.setText(cacheDraft);
			} else {
				commentEdit.setText("");
			}

		}
		// Puts the cursor after any restored draft; for an empty box this is position 0.
		commentEdit.setSelection(commentEdit.getText().toString().length());
	}

	@Override
	protected void configureDialog() {
		// Unlike the base setup, back and an outside touch cancel this dialog, and the base key
		// and dismiss listeners are not installed.
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onDismissed() {
		super.onDismissed();
		hideKeyboard();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.detail_comment_keyboard:
			dismiss();
			hideKeyboard();
			break;
		case R.id.detail_comment_send:
			submitComment();
			break;
		default:
			dismiss();
			hideKeyboard();
		}
	}

	final void submitComment() {

		String contentStr = commentEdit.getText().toString();
		// Empty or whitespace-only text is ignored and the dialog stays open.
		if (TextUtils.isEmpty(contentStr)
				|| TextUtils.isEmpty(contentStr.trim())) {
			return;
		}
		if (replyTarget != null) {
			ChapterCommentManager.getInstance().submitComment(chapterId, contentStr,
					replyTarget.getUid(), replyTarget.getNick());
			DraftCache.getInstance().putCourseDraft(
					replyTarget.getCommentId(), null);
		} else {
			ChapterCommentManager.getInstance().submitComment(chapterId, contentStr,
					null, null);
			DraftCache.getInstance().putChapterDraft(chapterId, null);
		}
		replyTarget = null;
		commentEdit.setHint(CommonUtils.getString2(R.string.chapter_detail_comment_hint));
		// After sending, the box falls back to plain-comment mode. A plain send has just cleared
		// the chapter draft, so the box empties; after a reply, any chapter draft saved earlier
		// comes back.
		String cacheDraft = DraftCache.getInstance().getChapterDraft(chapterId);
		if(!TextUtils.isEmpty(cacheDraft)){
			commentEdit.setText(cacheDraft);
		} else {
			commentEdit.setText("");
		}

		dismiss();
		hideKeyboard();

	}

	private void focusInput() {
		commentEdit.requestFocus();
		CommonUtils.showSoftInput2(commentEdit);
	}

	public void hideKeyboard() {
		CommonUtils.hideSoftInputForView(getContext(), commentEdit);
	}
}
