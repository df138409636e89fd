/*
 * Shows message entries as rows in a list whose header and footer handling lives in the base
 * adapter. Each row has an avatar, a title made of a coloured sender name plus a reply phrase, the
 * message content and a relative time. Every row stores its entity as the view tag and uses the
 * adapter as its click listener. A tap reads the tag back and opens the chapter the message
 * belongs to, with scrolling requested.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.core.http.entity.message.MessageEntity;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.util.ImageLoadUtils;

public class CommentAdapter extends HeaderFooterAdapter implements View.OnClickListener {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // inflater comes from the base class; passing parent with attachToRoot false applies the
        // row's layout params while RecyclerView still attaches the view itself.
        View view = inflater.inflate(R.layout.listitem_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void bindDataItem(RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder) holder).bind((CommentViewHolder) holder, (MessageEntity) dataList.get(position));
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Every data row reports the same type, so all comment rows share one recycled holder
        // pool.
        return 0;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView titleText;
        public TextView contentText;
        public TextView dateText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.head_icon);
            titleText = (TextView) itemView.findViewById(R.id.comment_title_text);
            contentText = (TextView) itemView.findViewById(R.id.comment_content_text);
            dateText = (TextView) itemView.findViewById(R.id.comment_date_text);
        }

        /**
         * At the shown call site the holder argument is always this same instance, so holder and
         * this are interchangeable here.
         */
        public void bind(CommentViewHolder holder, MessageEntity entity) {
            // The tag is reset on every bind because holders are reused for other entries; onClick
            // depends on it holding the current entity.
            holder.itemView.setTag(entity);
            holder.itemView.setOnClickListener(CommentAdapter.this);

            ImageLoadUtils.display(entity.getFromAvatar(), holder.avatar);

            // The nickname is cut to 10 by CommonUtils before spans are measured, so the styling
            // below covers exactly the shown name and never the appended phrase.
            String title = CommonUtils.truncateText(entity.getFromNick(), 10);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // type 1 is a reply on a course, anything else a reply to a person
            if (entity.getType() == 1) {
                spannableStringBuilder.append(CommonUtils.getAppString(R.string.comment_reply_course));
            } else {
                spannableStringBuilder.append(CommonUtils.getAppString(R.string.comment_reply_persion));
            }
            // The range 0..title.length() styles only the name; for a title "Alice" that is
            // characters 0 to 5. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(CommonUtils.getAppColor(R.color.c_6)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 17dp is converted to pixels so the name keeps the same physical size across screen
            // densities.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPxApp(17.0F)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleText.setText(spannableStringBuilder);
            holder.contentText.setText(entity.getContent());
            holder.dateText.setText(TimeFormatUtils.formatRelativeDateTime(entity.getCreateTime()));
        }
    }


    @Override
    public void onClick(View view) {
        // Views with no tag or another tag type fail instanceof (null included) and are ignored.
        if (view.getTag() instanceof MessageEntity) {
            ChapterDetailActivity.startByIdWithScroll(context, ((MessageEntity) view.getTag()).getChapterId(), true);
        }
    }
}
