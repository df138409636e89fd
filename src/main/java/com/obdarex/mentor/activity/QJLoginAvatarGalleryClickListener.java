/*
 * Debounced ButterKnife click listener on the profile completion screen; each click that passes
 * the debounce goes to the activity's gallery avatar handler, and the clicked view is not passed
 * on.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class QJLoginAvatarGalleryClickListener extends DebouncingOnClickListener {
    final QJLoginUserCompleteInfoActivity_ViewBinding binding;
    final QJLoginUserCompleteInfoActivity activity;

    QJLoginAvatarGalleryClickListener(QJLoginUserCompleteInfoActivity_ViewBinding binding, QJLoginUserCompleteInfoActivity activity){
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void doClick(View v) {
        activity.onAvatarSelectorGallery();
    }
}
