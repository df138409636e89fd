/*
 * Shows a chapter's date as a day label and a slash-prefixed month label, and decides whether a
 * buy-flag image is shown. The three child views are looked up once in onFinishInflate, so bind
 * may only be called after inflation has finished; calling it earlier dereferences null fields.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.core.http.entity.chapter.ChapterInfo;
import com.obdarex.mentor.utils.DateUtils;

public class ChapterExtraItemLayout extends LinearLayout implements View.OnClickListener{

    private TextView dayView;
    private TextView monthView;
    private ImageView buyFlagView;


    public ChapterExtraItemLayout(Context context) {
        super(context);
    }

    public ChapterExtraItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterExtraItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayView = (TextView)this.findViewById(R.id.chapter_extralayout_time_day);
        monthView = (TextView)this.findViewById(R.id.chapter_extralayout_time_month);
        buyFlagView = (ImageView)this.findViewById(R.id.chapter_extralayout_buyflag);

    }

    public void bind(ChapterInfo chapterInfo) {

        // Both labels are derived from the same chapter time value; the month text gets a leading
        // "/" so the two labels read together as day/month.
        dayView.setText(DateUtils.formatDay(chapterInfo.getTime()));
        monthView.setText("/" + DateUtils.formatMonth(chapterInfo.getTime()));
        // The flag is hidden when the chapter author id equals the signed-in user's id;
        // TextUtils.equals also counts two null ids as equal, so that case hides it too.
        if(!TextUtils.equals(chapterInfo.getAuthorId(), AccountManager.getInstance().getUserId())) {
            // For any other viewer, only the pair feeType 0 and buyState 0 shows the flag; every
            // other combination sets it to GONE, which also frees its space in the row.
            if (chapterInfo.getFeeType() == 0 && chapterInfo.getBuyState() == 0) {
                buyFlagView.setVisibility(View.VISIBLE);
            } else {
                buyFlagView.setVisibility(View.GONE);
            }
        } else {
            buyFlagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
