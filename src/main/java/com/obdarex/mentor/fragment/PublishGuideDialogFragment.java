/*
 * A dialog showing a guide layer over the publish agreement; tapping the guide root runs
 * PublishGuideClickListener.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.R;

public class PublishGuideDialogFragment extends BaseDialogFragment {
    private View guideRootView;

    /**
     * Shows the publish agreement with this guide on top of it; tapping the guide uncovers the
     * agreement.
     */
    public static void showGuide(FragmentManager fm) {
        new AgreementDialogFragment().show(fm, "AgreementDialogFragment");
        // Shown second, so it sits above the agreement dialog.
        new PublishGuideDialogFragment().show(fm, "PublishGuideDialogFragment");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent. guideRootView is set here because onContentViewCreated uses
        // it and needs it non-null.
        View view = inflater.inflate(R.layout.fragment_publish_guide, null);
        guideRootView = view.findViewById(R.id.guide_root_layout);
        return view;
    }

    @Override
    protected void onContentViewCreated(View contentView, Bundle savedInstanceState) {
        guideRootView.setOnClickListener(new PublishGuideClickListener(this));
    }
}
