/*
 * Shows a full-width, bottom-anchored dialog in which the user picks a charge mode and one
 * chapter. When the view is created it registers with the ChapterPublishManager singleton and asks
 * it to load data. The loaded chapters come back through onChaptersLoaded and become radio
 * buttons, each carrying its chapter id in a view tag. Clicking the online button reports the
 * charge mode and the chosen id to the host Activity, which must implement ISettingFinishListener,
 * and then dismisses. Resume, pause and destroy are forwarded to the manager, and the manager's
 * listener is cleared when the view is destroyed.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.chapter.ChapterInfo;
import com.obdarex.mentor.core.manager.ChapterPublishManager;
import com.obdarex.mentor.core.manager.ChapterPublishManager.ChapterPublishListener;
import com.obdarex.mentor.util.ResourceUtils;

import java.util.List;

public class ChapterPublishSettingFragment extends DialogFragment implements
		OnClickListener, ChapterPublishListener {
	/**
	 * Implemented by the host Activity; it receives the charge mode (1 or 0) and the channel id (0
	 * when none).
	 */
	public interface ISettingFinishListener {
		public void onSettingFinish(int chargemode, long channelId);
	}

	private ISettingFinishListener listener;
	private RadioGroup chargeModeGroup, classifyModeGroup;
	private View onlineButton;
	private List<ChapterInfo> chapters;
	private int marginPx, paddingPx;
	private Activity activity;
	/**
	 * Its hashCode is the key under which each chapter button stores its id; addChapterButton
	 * writes it and onClick reads it.
	 */
	private String channelIdKey = "channelId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogstyle);
		// Pixel sizes are computed once here and reused for the margin and padding of every
		// chapter button.
		marginPx = ResourceUtils.dpToPx(15);
		paddingPx = ResourceUtils.dpToPx(6);
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		this.activity = act;
		try {
			// Fails at attach time, so onClick can call listener without a null or type check.
			listener = (ISettingFinishListener) act;
		} catch (ClassCastException e) {
			throw new ClassCastException(act.toString()
					+ " must implement ISettingFinishListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_chapterpublish_setting,
				container);
		bindViews(root);
		initData();
		return root;
	}

	private void bindViews(View root) {
		chargeModeGroup = (RadioGroup) root
				.findViewById(R.id.chapter_chargemode_group);
		classifyModeGroup = (RadioGroup) root
				.findViewById(R.id.chapter_classifymode_group);
		onlineButton = root.findViewById(R.id.chapter_publish_online);
		onlineButton.setOnClickListener(this);
	}

	private void initData() {
		// Registering first means a result delivered during loadData already finds this fragment
		// as the listener.
		ChapterPublishManager.getInstance().setListener(this);
		ChapterPublishManager.getInstance().loadData();
	}

	@Override
	public void onStart() {
		// Stretches the dialog to the screen width and anchors it to the bottom before the base
		// class shows it.
		getDialog().getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels;
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ChapterPublishManager.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ChapterPublishManager.getInstance().onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the manager's reference, so a later load does not call renderChapters on views
		// that no longer exist.
		ChapterPublishManager.getInstance().setListener((ChapterPublishListener) null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChapterPublishManager.getInstance().onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chapter_publish_online:
			// The mode is 1 when the free option is checked, and 0 for any other selection or
			// none. The channel id is read from the checked chapter button, or 0 when none is tagged.
			int chargeMode = 0;
			switch (chargeModeGroup.getCheckedRadioButtonId()) {
			case R.id.chapter_chargemode_free:
				chargeMode = 1;
				break;
			default:
				break;
			}
			long channelId = 0;
			View checkedChapter = classifyModeGroup.findViewById(classifyModeGroup.getCheckedRadioButtonId());
			if (checkedChapter != null) {
				Object idTag = checkedChapter.getTag(channelIdKey.hashCode());
				if (idTag instanceof Number) {
					channelId = ((Number) idTag).longValue();
				}
			}
			listener.onSettingFinish(chargeMode, channelId);
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChaptersLoaded(List<ChapterInfo> chapters) {
		this.chapters = chapters;
		renderChapters();
	}
	
	private void renderChapters() {
		if (chapters != null) {
			// Removes earlier buttons, so a repeated load replaces the list instead of appending
			// to it; the first chapter is checked by default.
			classifyModeGroup.removeAllViews();
				for (int i = 0; i < chapters.size(); i++) {
					if (i == 0) {
						addChapterButton(chapters.get(i), true, i);
					} else {
						addChapterButton(chapters.get(i), false, i);
					}
				}
		}
	}

	private void addChapterButton(ChapterInfo chapter, boolean isFirst,int resourceId) {
		if (chapter != null) {
			RadioButton chapterRb = new RadioButton(activity);
			// The list index becomes the view id (0, 1, 2 and so on), so the RadioGroup's checked
			// id maps back to this button.
			chapterRb.setId(resourceId);
			LinearLayout.LayoutParams chapterParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			chapterParams.setMargins(0, 0, marginPx, 0);
			chapterRb.setLayoutParams(chapterParams);
			chapterRb.setButtonDrawable(R.drawable.selector_radio);
			chapterRb.setChecked(isFirst);
			chapterRb.setPadding(paddingPx, 0, marginPx, 0);
			chapterRb.setText(chapter.getName() != null ? chapter.getName() : "");
			chapterRb.setTextColor(ResourceUtils.getColor(R.color.c19));
			chapterRb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ResourceUtils.getDimension(R.dimen.t6));
			// Stores the chapter id under the shared key; onClick accepts the tag only if it is a
			// Number.
			chapterRb.setTag(channelIdKey.hashCode(), chapter.getId());
			classifyModeGroup.addView(chapterRb);
		}
	}
}
