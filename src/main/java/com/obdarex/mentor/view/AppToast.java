/*
 * Lazily creates one AppToast bound to the application context, using double-checked locking. Its
 * show methods do not show this Toast itself. They pass text to ToastUtils, and a resource id is
 * first turned into text.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.widget.Toast;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.util.ToastUtils;

public class AppToast extends Toast{
	private static AppToast instance = null;
	public AppToast(Context context) {
		super(context);
	}
	public static AppToast getInstance() {
		if (instance == null) {
			synchronized (AppToast.class) {
				if (instance == null) {
					instance = new AppToast(MentorApplication.getInstance());
				}
			}
		}
		return instance;
	}

	public void showToast(final int resId) {
		CharSequence text = MentorApplication.getInstance().getText(resId);
		showToast(text.toString());
	}

	public void showToast(String text) {
		ToastUtils.showToast(text);
	}
}
