/*
 * Shows mentor search results in a RecyclerView and opens the mentor's home page on a tap.
 * setMentors copies the list and redraws. Each MentorSearchHolder loads the avatar, builds the
 * name and title line, shows the occupation, hides the divider on the last row and stores its
 * MentorInfoEntity in the item tag. The adapter is the click listener for every row and reads that
 * tag back.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.core.http.entity.teacher.MentorInfoEntity;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MentorSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;

    private List<MentorInfoEntity> mentors;

    public MentorSearchAdapter(Context context) {
        this.context = context;
    }

    public void setMentors(List<MentorInfoEntity> mentors) {
        // A copy is taken so that later edits by the caller do not reach the adapter; a null list
        // makes the ArrayList constructor throw.
        this.mentors = new ArrayList<>(mentors);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_search_mentor_item, parent, false);
        return new MentorSearchHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MentorInfoEntity mentorInfoEntity = mentors.get(position);
        ((MentorSearchHolder) holder).bind(mentorInfoEntity, getItemCount(), position);
    }

    @Override
    public int getItemCount() {
        return mentors == null ? 0 : mentors.size();
    }

    @Override
    public void onClick(View v) {
        // A tag of any other type, such as on a row not yet bound, ignores the tap; otherwise the
        // mentor's user id opens the home page.
        Object tag = v.getTag();
        if (tag instanceof MentorInfoEntity) {
            MentorInfoEntity mentorInfoEntity = (MentorInfoEntity) tag;

            MentorHomeActivity.start(context, mentorInfoEntity.getUserId());
        }
    }

    class MentorSearchHolder extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public TextView nameTitleView;
        public TextView occupationView;
        public View divider;



        public MentorSearchHolder(View itemRoot) {
            super(itemRoot);
            avatarView = (RoundedImageView) itemRoot.findViewById(R.id.search_mentor_avatar);
            nameTitleView = (TextView) itemRoot.findViewById(R.id.search_mentor_nametitle);
            occupationView = (TextView) itemRoot.findViewById(R.id.search_mentor_occupation);
            divider = itemRoot.findViewById(R.id.search_mentor_line);

            itemView.setOnClickListener(MentorSearchAdapter.this);
        }

        public void bind(MentorInfoEntity mentor, int total, int position) {
            ImageLoadUtils.display(mentor.getAvatar(), avatarView);
            // Name and title are joined with a dash, and an empty part is dropped: name "A" with
            // title "B" gives "A-B", and title "B" alone gives "-B".
            nameTitleView.setText((TextUtils.isEmpty(mentor.getName()) ? "" : mentor.getName())
                                    + (TextUtils.isEmpty(mentor.getTitle()) ? "" : "-" + mentor.getTitle()));
            occupationView.setText(mentor.getOccupation());

            // The divider is hidden only on the last row, with its space kept; with 4 items,
            // position 3 hides it.
            if (total - 1 == position) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // The tag is written on every bind, so a recycled row always reports the mentor it now
            // shows.
            itemView.setTag(mentor);

        }

    }
}
