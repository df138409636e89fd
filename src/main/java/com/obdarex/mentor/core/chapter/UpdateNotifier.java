/*
 * Runnable that delivers a MsgCommentPresenter result to its callback, reading the presenter's
 * messages and hasMore at run time.
 */
package com.obdarex.mentor.core.chapter;

class UpdateNotifier implements Runnable {

    final MsgCommentPresenter presenter;

    final boolean refresh;

    final MsgCommentPresenter.UpdateType updateType;

    UpdateNotifier(MsgCommentPresenter presenter, boolean refresh, MsgCommentPresenter.UpdateType updateType) {
        this.presenter = presenter;
        this.refresh = refresh;
        this.updateType = updateType;
    }

    @Override
    public void run() {
        // The refresh field holds the success flag passed in by notifyCallback.
        presenter.callback.onResult(refresh, updateType, presenter.messages, presenter.hasMore);
    }
}
