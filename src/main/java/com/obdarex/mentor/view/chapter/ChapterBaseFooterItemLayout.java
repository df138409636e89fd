/*
 * Footer row of a chapter, holding a time stamp and like, comment and share buttons, bound from a
 * ChapterEntity. bindData picks the like and comment icons from their status flags. It dims both
 * buttons when a logged-in user who is not the author views an item with price type 0 and charge
 * type 1. onClick requires network first; share then opens a ShareDialog built from the item's
 * share info. Like does a login check and the same price test, then calls ChapterManager with the
 * current status. onDestroy dismisses the quick comment fragment if one is set.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.core.http.entity.chapter.ChapterEntity;
import com.obdarex.mentor.core.manager.ChapterManager;
import com.obdarex.mentor.fragment.ChapterQuickCommentFragment;
import com.obdarex.mentor.helper.LoginUtils;
import com.obdarex.mentor.helper.ShareHelper;
import com.obdarex.mentor.utils.DateUtils;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.utils.ToastUtils;
import com.obdarex.mentor.view.ShareDialog;

public class ChapterBaseFooterItemLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    private ImageView likeButton;
    private ImageView commentButton;
    private ImageView shareButton;
    private TextView timeText;
    public ChapterQuickCommentFragment quickCommentFragment;
    private ShareDialog shareDialog;

    public ChapterBaseFooterItemLayout(Context context) {
        super(context);
    }

    public ChapterBaseFooterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterBaseFooterItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        timeText = (TextView) findViewById(R.id.listitem_chapter_footer_time);
        likeButton = (ImageView) findViewById(R.id.listitem_chapter_footer_likebutton);
        commentButton = (ImageView) findViewById(R.id.listitem_chapter_footer_commentbutton);
        shareButton = (ImageView) findViewById(R.id.listitem_chapter_footer_sharebutton);

        // All three buttons route to onClick, which dispatches on the view id.
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void bindData() {
        super.bindData();
        // The cast requires the bound item to be a ChapterEntity.
        ChapterEntity chapter = (ChapterEntity) item;
        // Under two days from now, as measured by daysBetween, shows a relative time. Otherwise a
        // formatted date is shown.
        if (DateUtils.daysBetween(chapter.getTime(), System.currentTimeMillis()) < 2) {
            timeText.setText(DateUtils.formatRelative(chapter.getTime()));
        } else {
            timeText.setText(DateUtils.formatDate(chapter.getTime()));
        }

        // A status of exactly 1 picks the first icon, and any other value picks the second. The
        // comment icon below follows the same rule.
        if (chapter.getLikeStatus() == 1) {
            likeButton.setImageResource(R.mipmap.b_dianzan_wo72);
        } else {
            likeButton.setImageResource(R.mipmap.b_dianzan72);
        }

        if (chapter.getCommentStatus() == 1) {
            commentButton.setImageResource(R.mipmap.b_pinglun_wo72);
        } else {
            commentButton.setImageResource(R.mipmap.b_pinglun72);
        }

        // Example: a logged-in user other than the item's owner, on an item with price type 0 and
        // charge type 1, sees both buttons at 0.2 alpha. If any of the four conditions fails,
        // alpha is reset to 1, so a fade from an earlier bind does not remain.
        if (AccountManager.getInstance().isLogin()
                && !TextUtils.equals(item.getUserId(), AccountManager.getInstance().getUserId())
                && item.getPriceType() == 0 && item.getChargeType() == 1) {
            likeButton.setAlpha(0.2f);
            commentButton.setAlpha(0.2f);
        } else {
            likeButton.setAlpha(1f);
            commentButton.setAlpha(1f);
        }

    }

    @Override
    public void onClick(View v) {
        // The network check comes before the id switch, so any tap while offline only shows the
        // error toast.
        if (!ResourceUtils.isNetworkConnected()) {
            ToastUtils.show(ResourceUtils.getResString(R.string.error_neterror));
            return;
        }
        switch (v.getId()) {
            case R.id.listitem_chapter_footer_sharebutton:
                // Without share info the tap does nothing, and a new dialog is created on each
                // tap.
                if (item.getShareInfo() != null) {
                    shareDialog = new ShareDialog(context);
                    shareDialog.setContent(ShareHelper.buildShareContent(item.getShareInfo()));
                    shareDialog.show();
                }
                break;
            case R.id.listitem_chapter_footer_likebutton:
                if (LoginUtils.checkLogin(context)) {
                    // This is the same owner and price test used for dimming in bindData. A
                    // non-owner on such an item gets a toast and no like request.
                    if (!TextUtils.equals(item.getUserId(), AccountManager.getInstance().getUserId()) && item.getPriceType() == 0 && item.getChargeType() == 1) {
                        ToastUtils.show(ResourceUtils.getResString(R.string.chapter_nopay_comment));
                        break;
                    }
                    int status = ((ChapterEntity) item).getLikeStatus();
                    // A status of 0 is sent as 0, and any other status is sent as 1.
                    ChapterManager.getInstance().like(item.getChapterId(), status == 0 ? 0 : 1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (quickCommentFragment != null) {
            quickCommentFragment.dismiss();
        }
    }
}
