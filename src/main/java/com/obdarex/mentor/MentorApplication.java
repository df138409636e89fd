/*
 * Keeps the one Application object in a static field set in onCreate, so getInstance and
 * getContext return null until the framework has created the application. onCreate gives this same
 * context to the SDK config before anything that may send requests. It then sets up the Fresco
 * pipeline with the app's config before the app's own SimpleDraweeView gets a controller builder
 * supplier based on that pipeline. The screen width, screen height and status bar height are read
 * from the current resources on every call, so they follow rotation and configuration changes.
 */
package com.obdarex.mentor;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.message.MessageSyncManager;
import com.obdarex.mentor.image.fresco.ImagePipelineConfigs;
import com.obdarex.mentor.image.fresco.SimpleDraweeView;
import com.obdarex.mentor.notification.MessageNotifier;
import com.obdarex.mentor.notification.PushManager2;
import com.obdarex.mentor.util.DeviceInfo;
import com.obdarex.sdk.SdkConfig;

/**
 * The process's Application: the app-wide Context, the screen metrics, and the start-up work that the
 * rest of the code expects to have run (SDK context, Fresco, the login-aware singletons).
 */
public class MentorApplication extends Application {
    private static MentorApplication instance;

    public static MentorApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other start-up step, so code run by the initializers below can
        // already reach getContext.
        instance = this;
        SdkConfig.appContext = this;
        // The device id, version and channel that every request carries.
        DeviceInfo.getInstance().reportDeviceInfo();
        Fresco.initialize(this, ImagePipelineConfigs.getConfig(this));
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(this));
        // They listen for the account from construction on, so they exist before it is restored.
        PushManager2.getInstance();
        MessageNotifier.getInstance();
        MessageSyncManager.getInstance();
        LoginUserDataSource.getInstance();
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight() {
        // The status bar height is a platform dimen that has no public R constant, so it is looked
        // up by name in the android package.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(id);
    }
}
