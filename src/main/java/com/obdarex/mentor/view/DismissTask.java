/*
 * Runnable posted by CustomToast.show; it dismisses the toast, then calls its dismiss callback if
 * one is set.
 */
package com.obdarex.mentor.view;

class DismissTask implements Runnable {

    final CustomToast toast;

    DismissTask(CustomToast toast)
    {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.dismiss();
        if (toast.dismissCallback != null)
            toast.dismissCallback.onDismiss();
    }
}
