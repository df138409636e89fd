/*
 * Receives the mentor home presenter's load and save results for the editing fragment, and maps
 * the start and end of a selection to showing and hiding its loading dialog. A successful load or
 * save puts the profile into the account object from getAccountCopy, passes it to updateAccount
 * and updates the stored avatar and name. After that, a load fills the form and a save finishes
 * the screen.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.core.chapter.MyHomePresenter;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.util.ToastUtils;

class MentorHomeManageCallback implements MyHomePresenter.MyHomeCallback {
    final MentorHomeManageFragment fragment;

    MentorHomeManageCallback(MentorHomeManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(boolean success, MentorProfile myHomeEntity) {
        if(success) {
            // The account change is made on this object and handed back through updateAccount
            // below.
            UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
            account.mentorHome = myHomeEntity;
            LoginUserDataSource.getInstance().updateAccount(account);
            LoginUserDataSource.getInstance().updateUserInfo(myHomeEntity.getAvatar(), myHomeEntity.getName());
            fragment.fillData(myHomeEntity);
        } else {
            // Without a loaded profile the editing screen is closed.
            fragment.hostActivity.finish();
        }
    }

    @Override
    public void onSaved(boolean success, MentorProfile object) {
        if(success) {
            ToastUtils.showToast("修改专栏成功");
            UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
            account.mentorHome = object;
            LoginUserDataSource.getInstance().updateAccount(account);
            LoginUserDataSource.getInstance().updateUserInfo(object.getAvatar(), object.getName());
            fragment.hostActivity.finish();
        } else {
            // A failed save shows a tip toast and leaves the screen open.
            ToastUtils.showTipToast("修改专栏失败");
        }
    }

    @Override
    public void onSelectStart() {
        fragment.showLoading();
    }

    @Override
    public void onSelectEnd() {
        fragment.dismissLoadingDialog();
    }
}
