/*
 * Base class for presenters. It records the last lifecycle call in a shared state field. It also
 * reads the logged-in user's id, name and avatar from LoginUserDataSource for subclasses.
 */
package com.obdarex.mentor.core.chapter;

import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;

public abstract class BasePresenter {

    protected enum State {
        State_Init,
        State_Resume,
        State_Pause,
        State_Destory;
    }

    /**
     * Starts as State_Init. Subclasses that override a lifecycle method call super so this field
     * stays in step.
     */
    protected State state = State.State_Init;

    public void onResume() {
        state = State.State_Resume;
    }

    public void onPause() {
        state = State.State_Pause;
    }

    public void onDestroy() {
        state = State.State_Destory;
    }

    protected String getUid() {
        return LoginUserDataSource.getInstance().getUid();
    }

    /**
     * Returns null when no user info object is available, and the avatar getter below does the
     * same.
     */
    protected String getUserName() {
        String name = null;
        ContactInfo info = LoginUserDataSource.getInstance().getUserInfoObject();
        if (info != null) {
            name = info.getName();
        }
        return name;
    }

    protected String getUserAvatar() {
        String avatar = null;
        ContactInfo info = LoginUserDataSource.getInstance().getUserInfoObject();
        if (info != null) {
            avatar = info.getAvatar();
        }
        return avatar;
    }
}
