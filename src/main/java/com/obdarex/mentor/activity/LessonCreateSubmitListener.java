/*
 * Submits a lesson in steps: title style and field checks, then a network check, then either
 * uploading a newly picked cover image or saving the lesson directly. A loading dialog is shown in
 * both cases.
 */
package com.obdarex.mentor.activity;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;

class LessonCreateSubmitListener implements View.OnClickListener {
    final LessonCreateActivity activity;

    LessonCreateSubmitListener(LessonCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each check returns false to stop here; validate runs only after refreshTitleStyle
        // succeeds.
        if (!activity.refreshTitleStyle()) {
            return;
        }
        if (!activity.validate()) {
            return;
        }
        if (!CommonUtils.isNetworkConnectedNow()) {
            ToastUtils.showToast(CommonUtils.getAppString(R.string.tips_toast_no_net_error));
        } else {
            // A locally picked cover with no coverUrl yet is sent as an image message first; when
            // no cover was picked or a coverUrl already exists, the lesson is saved straight away.
            if (!TextUtils.isEmpty(activity.pickedCoverPath) && TextUtils.isEmpty(activity.coverUrl)) {
                activity.showLoadingDialog(false);
                activity.sendMessage(activity.pickedCoverPath, MediaType.IMAGE);
            } else {
                activity.showLoadingDialog(false);
                activity.saveLesson();
            }
        }
    }

}
