/*
 * Loads and saves the current user's mentor home profile. load prefers the profile cached on the
 * account copy and only asks the server when it is absent. save first uploads any cover or avatar
 * that is still a local image, one at a time, and writes each uploaded path back into the profile.
 * It submits the profile once both images are non-local. The callback's onSelectStart and
 * onSelectEnd bracket the fetch and the save.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorMyHomeEntity;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.photo.SelectionListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;

public class MyHomePresenter extends UploadPresenter {

    public interface MyHomeCallback extends SelectionListener {
        public void onLoaded(boolean b, MentorProfile myHome);
        public void onSaved(boolean b, MentorProfile myHome);
    }

    enum UploadTarget {
        Init,
        Cover,
        Avatar
    }

    private MyHomeCallback callback;

    private MentorProfile myHome;

    private UploadTarget uploadTarget = UploadTarget.Init;

    /**
     * The callback is required: null throws NullPointerException, so later calls never check it.
     */
    public MyHomePresenter(MyHomeCallback callback) {
        if (callback == null) {
            throw new NullPointerException("Callback must not null");
        }
        this.callback = callback;
    }


    public void load() {
        UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
        if (account != null) {
            myHome = account.mentorHome;
            if (myHome == null) {
                // 未请求过数据
                fetchMyHome();
            } else {
                callback.onLoaded(true, myHome);
            }
        } else {
            fetchMyHome();
        }
    }

    private void fetchMyHome() {
        // Guarded by the running flag, which onResponse clears for any response.
        if (!isRunning()) {
            setRunning(true);
            callback.onSelectStart();
            sendRequest(null, HttpRequestCode.HTTPREQUESTCODE_MENTOR_GET_MYHOME);
        }
    }

    /**
     * The profile is stored here because the upload steps and onSaved read it back through the
     * field.
     */
    public void save(MentorProfile myHome) {
        this.myHome = myHome;
        callback.onSelectStart();
        uploadImages(myHome);
    }

    /**
     * Sends all six profile fields, and by the time this runs the cover and avatar are both
     * non-local.
     */
    private void submit(MentorProfile myHome) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", myHome.getTitle());
        params.put("about", myHome.getAbout());
        params.put("occupation", myHome.getOccupation());
        params.put("cover", myHome.getCover());
        params.put("name", myHome.getName());
        params.put("avatar", myHome.getAvatar());
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_MENTOR_MYHOME);
    }

    /**
     * Uploads the cover before the avatar. With both local, it uploads the cover, then on
     * completion uploads the avatar, then submits. The upload target records which field the next
     * upload result belongs to.
     */
    private void uploadImages(MentorProfile myHome) {
        if (ImageUris.isNonLocalUri(myHome.getCover()) && ImageUris.isNonLocalUri(myHome.getAvatar())) {
            submit(myHome);
            uploadTarget = UploadTarget.Init;
        } else if (!ImageUris.isNonLocalUri(myHome.getCover())) {
            uploadTarget = UploadTarget.Cover;
            startUpload(myHome.getCover(), MediaType.IMAGE);
        } else if (!ImageUris.isNonLocalUri(myHome.getAvatar())) {
            uploadTarget = UploadTarget.Avatar;
            startUpload(myHome.getAvatar(), MediaType.IMAGE);
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity originEntity) {
        callback.onSelectEnd();
        setRunning(false);
        if (HttpRequestCode.byOrdinal(originEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_MENTOR_GET_MYHOME) {
            if (originEntity.getResultCode() == 0) {
                ServerHttpResponseMentorMyHomeEntity myHome = (ServerHttpResponseMentorMyHomeEntity) originEntity;
                this.myHome = myHome.getMentor();
                callback.onLoaded(true, this.myHome);
            } else {
                ToastUtils.showToast(originEntity.getResultMsg());
                // On failure the callback gets whatever profile this presenter already held, which
                // may be null.
                callback.onLoaded(false, myHome);
            }
        } else if (HttpRequestCode.byOrdinal(originEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_MENTOR_MYHOME) {
            if (originEntity.getResultCode() == 0) {
                callback.onSaved(true, myHome);
            } else {
                ToastUtils.showToast(originEntity.getResultMsg());
                callback.onSaved(false, myHome);
            }
        }
    }

    @Override
    protected void onUploadFinished(boolean success, String localpath, String tempKey, String filePath) {
        if (success) {
            if (uploadTarget == UploadTarget.Avatar) {
                // Any target other than Avatar writes to the cover.
                getMyHome().setAvatar(filePath);
            } else {
                getMyHome().setCover(filePath);
            }
            // Running the chain again uploads the next local image or submits the profile.
            uploadImages(getMyHome());
        } else {
            // A failed upload ends the chain, and nothing is submitted.
            callback.onSelectEnd();
            ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_publish_fail));
        }
    }

    public MentorProfile getMyHome() {
        return myHome;
    }
}
