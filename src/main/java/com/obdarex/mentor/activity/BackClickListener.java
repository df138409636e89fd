/*
 * Forwards every click on the view it is attached to into ChapterPublishActivity's onBackPressed,
 * so the click acts like the back key.
 */
package com.obdarex.mentor.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final ChapterPublishActivity activity;
    BackClickListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
