/*
 * Binds MentorHomeManageFragment's annotated fields to the views with matching ids in a given root
 * view. For six of those views it sends clicks to the fragment's onClick through debouncing
 * listeners. unbind undoes the work: it nulls the fragment's fields, removes the click listeners,
 * and marks the binding cleared so a second call throws.
 */
package com.obdarex.mentor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomEditText;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TitleLayout;

public class MentorHomeManageFragment_ViewBinding<T extends MentorHomeManageFragment> implements Unbinder {
    /**
     * Fragment being bound; unbind sets this to null, which also marks the binding as already
     * cleared.
     */
    protected T target;

    @UiThread
    public MentorHomeManageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The required-view helpers throw if the id is missing from the layout or the view has the
        // wrong type; the quoted text names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", TitleLayout.class);
        View view;
        // For each clickable view, the view is looked up once, cast into the fragment's field, and
        // kept in a private field so unbind can remove its listener later.
        view = Utils.findRequiredView(source, R.id.cover_img, "field 'coverImg' and method 'onClick'");
        target.coverImg = Utils.castView(view, R.id.cover_img, "field 'coverImg'", ImageView.class);
        coverView = view;
        // DebouncingOnClickListener drops a quick repeat click before doClick runs, so one burst
        // of taps reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.coverTipsText = Utils.findRequiredViewAsType(source, R.id.cover_tips_text, "field 'coverTipsText'", JyCustomTextView.class);
        view = Utils.findRequiredView(source, R.id.title_text, "field 'titleText' and method 'onClick'");
        target.titleText = Utils.castView(view, R.id.title_text, "field 'titleText'", JyCustomEditText.class);
        titleTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_text, "field 'aboutText' and method 'onClick'");
        target.aboutText = Utils.castView(view, R.id.about_text, "field 'aboutText'", JyCustomEditText.class);
        aboutTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head_icon_img, "field 'headIconImg' and method 'onClick'");
        target.headIconImg = Utils.castView(view, R.id.head_icon_img, "field 'headIconImg'", RoundedImageView.class);
        headIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nick_name_text, "field 'nickNameText' and method 'onClick'");
        target.nickNameText = Utils.castView(view, R.id.nick_name_text, "field 'nickNameText'", JyCustomEditText.class);
        nickNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.occupation_text, "field 'occupationText' and method 'onClick'");
        target.occupationText = Utils.castView(view, R.id.occupation_text, "field 'occupationText'", JyCustomEditText.class);
        occupationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    }

    /**
     * Views that carry click listeners; each is kept only until unbind clears its listener and
     * then drops it.
     */
    private View coverView;

    private View titleTextView;

    private View aboutTextView;

    private View headIconView;

    private View nickNameView;

    private View occupationView;

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fragment's view fields are nulled so it keeps no references to the old view tree
        // after unbinding.
        target.mTitleBar = null;
        target.coverImg = null;
        target.coverTipsText = null;
        target.titleText = null;
        target.aboutText = null;
        target.headIconImg = null;
        target.nickNameText = null;
        target.occupationText = null;
        target.contentLayout = null;

        // Each listener is removed before its view reference is dropped, so the old views stop
        // calling into the fragment.
        coverView.setOnClickListener(null);
        coverView = null;
        titleTextView.setOnClickListener(null);
        titleTextView = null;
        aboutTextView.setOnClickListener(null);
        aboutTextView = null;
        headIconView.setOnClickListener(null);
        headIconView = null;
        nickNameView.setOnClickListener(null);
        nickNameView = null;
        occupationView.setOnClickListener(null);
        occupationView = null;

        this.target = null;
    }
}
