/*
 * Login receiver that reloads chapter details through the presenter after a login, but only when
 * the chapter id is above zero; logouts do nothing.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.receiver.LoginReceiver;

class ChapterDetailLoginReceiver extends LoginReceiver {
    final ChapterDetailActivity activity;

    ChapterDetailLoginReceiver(ChapterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginStateChanged(boolean bLogin, ContactInfo info) {
        if(bLogin&&activity.chapterId>0)
            activity.presenter.requestDetail();
    }
}
