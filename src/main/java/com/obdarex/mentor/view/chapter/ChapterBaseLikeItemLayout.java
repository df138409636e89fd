/*
 * Likes row of a chapter, bound from a LikeEntity. It holds a like icon, a summary text and a
 * horizontal RecyclerView of likers fed through LikeAdapter. bindData chooses the icon and text
 * from the like status and the like count. Tapping the icon runs a login check and a price test,
 * then calls ChapterManager with the current status.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.core.http.entity.chapter.LikeEntity;
import com.obdarex.mentor.core.manager.ChapterManager;
import com.obdarex.mentor.helper.LoginUtils;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.utils.ToastUtils;
import com.obdarex.mentor.view.chapter.adapter.LikeAdapter;

public class ChapterBaseLikeItemLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    private ImageView likeImage;
    private TextView likeText;
    private RecyclerView likeRecyclerView;
    private LikeAdapter likeAdapter;

    private LikeEntity likeEntity;

    public ChapterBaseLikeItemLayout(Context context) {
        super(context);
    }

    public ChapterBaseLikeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterBaseLikeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeImage = (ImageView) findViewById(R.id.listitem_chapter_like_likeimg);
        likeImage.setOnClickListener(this);
        likeText = (TextView) findViewById(R.id.listitem_chapter_like_liketext);
        likeRecyclerView = (RecyclerView) findViewById(R.id.listitem_chapter_like_likerecyclerview);

        // The list and its adapter are created once at inflation, and each bind only replaces the
        // adapter's data.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        likeRecyclerView.setLayoutManager(layoutManager);
        likeAdapter = new LikeAdapter();
        likeRecyclerView.setAdapter(likeAdapter);
    }

    @Override
    public void bindData() {
        super.bindData();
        likeEntity = (LikeEntity) item;
        // With null or empty like users the liker strip is hidden, the icon follows the like
        // status and the text is cleared, so nothing from a previous bind remains.
        if (likeEntity.getLikeUsers() != null && !likeEntity.getLikeUsers().isEmpty()) {
            likeRecyclerView.setVisibility(View.VISIBLE);
            likeAdapter.setData(likeEntity.getLikeUsers());
            // With likers present: if the viewer liked and the count is 1, tip3 is shown alone. If
            // the viewer liked and the count is 5, tip1 is formatted with a fixed first argument
            // and 4. If the viewer has not liked, tip2 is formatted with the full count, for
            // example 5.
            int likeCount = likeEntity.getLikeCount();
            if (likeEntity.getLikeStatus() == 1) {
                likeImage.setImageResource(R.mipmap.b_dianzantouxiang_wo52);
                if (likeCount == 1) {
                    likeText.setText(ResourceUtils.getString(R.string.chapteritem_like_liketip3));
                } else {
                    String text = ResourceUtils.getString(R.string.chapteritem_like_liketip1);
                    // likeCount-1 leaves the viewer out of the number, so a count of 5 is
                    // formatted as 4.
                    text = String.format(text, "你", likeCount-1);
                    likeText.setText(text);
                }
            } else {
                likeImage.setImageResource(R.mipmap.b_dianzantouxiang_bieren52);
                String text = ResourceUtils.getString(R.string.chapteritem_like_liketip2);
                text = String.format(text, likeCount);
                likeText.setText(text);
            }
        } else {
            likeRecyclerView.setVisibility(View.GONE);
            likeImage.setImageResource(likeEntity.getLikeStatus() == 1 ? R.mipmap.b_dianzantouxiang_wo52 : R.mipmap.b_dianzantouxiang_bieren52);
            likeText.setText("");
        }

        // Removes any row-level click listener, leaving the icon as the tap target handled here.
        setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listitem_chapter_like_likeimg:
                if (LoginUtils.checkLogin(context)) {
                    // A non-owner on an item with price type 0 and charge type 1 gets a toast and
                    // no request. The item here is the LikeEntity from the last bind.
                    if (!TextUtils.equals(item.getUserId(), AccountManager.getInstance().getUserId()) && item.getPriceType() == 0 && item.getChargeType() == 1) {
                        ToastUtils.show(ResourceUtils.getResString(R.string.chapter_nopay_comment));
                        return;
                    }
                    int status = ((LikeEntity) item).getLikeStatus();
                    // Status 0 is sent as 0, and any other value is sent as 1.
                    ChapterManager.getInstance().like(item.getChapterId(), status == 0 ? 0 : 1);
                }
                break;
            default:
                break;
        }
    }
}
