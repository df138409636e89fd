/*
 * Title row of a chapter that shows the TitleEntity's title and, when present, its intro, each
 * with surrounding whitespace trimmed.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.chapter.TitleEntity;

public class ChapterBaseTitleIntroItemLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    protected TextView titleText;
    public TextView introText;

    public ChapterBaseTitleIntroItemLayout(Context context) {
        super(context);
    }

    public ChapterBaseTitleIntroItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterBaseTitleIntroItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.chapter_titleintro_title);
        introText = (TextView) findViewById(R.id.chapter_titleintro_intro);
    }

    @Override
    public void bindData() {
        super.bindData();

        TitleEntity titleEntity = (TitleEntity) item;
        // Only a non-empty title is trimmed. A null or empty title is passed as is, since calling
        // trim on null would throw.
        titleText.setText(!TextUtils.isEmpty(titleEntity.getTitle())?titleEntity.getTitle().trim():titleEntity.getTitle());

        // A null or empty intro hides the intro view. Otherwise the view is shown with the trimmed
        // intro. Visibility is set both ways, so a rebind clears an earlier state.
        if (TextUtils.isEmpty(titleEntity.getIntro())) {
            introText.setVisibility(GONE);
        } else {
            introText.setVisibility(VISIBLE);
            introText.setText(titleEntity.getIntro().trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
