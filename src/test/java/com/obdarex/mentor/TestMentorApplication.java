/*
 * Prepares each Robolectric test's application, before and after the app's own startup. The first
 * start launches the local Server and publishes its url as a system property. Static state that
 * would outlive a test is reset, activities from earlier tests are taken off the event bus, and
 * the process-wide socket singletons are pointed at the new context. onCreate then blocks until
 * ServerConfig reports the Server's url, so no screen reaches the default addresses. await is the
 * polling helper that the other test classes use to wait for background results.
 */
package com.obdarex.mentor;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.message.DownloadManager;
import com.obdarex.mentor.core.message.LessonManager;
import com.obdarex.mentor.core.message.LessonSubscribeManager;
import com.obdarex.mentor.core.message.MessageSyncManager;
import com.obdarex.mentor.core.message.SocketSubscriber;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.stub.server.Server;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The host's part under Robolectric, which takes this class in place of MentorApplication: it
 * starts the server stand-in on loopback and points the app at it (the setting) before the app
 * starts.
 */
public class TestMentorApplication extends MentorApplication {
    /**
     * Shared by all tests in the process; it is null only until the first onCreate starts it.
     */
    public static Server server;

    @Override
    public void onCreate() {
        // Only the first application start creates the server; later tests reuse it and the system
        // property already set.
        if (server == null) {
            try {
                server = new Server().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set before super.onCreate, so the app's own startup can already read the Server's
            // url.
            System.setProperty(Server.SETTING, server.url());
        }
        // Between tests Robolectric drops what the main looper still held. ButterKnife's click guard
        // and the bus's main-thread poster each wait for a dropped message, so both are reset here.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Setting enabled back to true lets clicks through again even when the message that
            // would have re-enabled them was dropped.
            enabled.setBoolean(null, true);
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Object poster = posterField.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            // Clearing handlerActive makes the next main-thread post send a fresh message instead
            // of assuming one is still queued.
            active.setBoolean(poster, false);
            // The local broadcast manager would keep the receivers of earlier tests' activities.
            Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
            lbm.setAccessible(true);
            // With the singleton nulled, the next getInstance builds a manager with no receivers.
            lbm.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Robolectric never destroys an earlier test's screens: they leave the bus here, as they
        // would when destroyed, so no event of this test reaches them.
        for (Activity activity : screens) {
            EventBus.getDefault().unregister(activity);
            if (activity instanceof FragmentActivity) {
                leave(((FragmentActivity) activity).getSupportFragmentManager());
            }
        }
        screens.clear();
        // The callback is registered on each new application and records every activity created
        // during this test, for the next onCreate to unregister.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // Fresco's SoLoader reads the native library folder, which Robolectric leaves unset.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
        // Each test has its own application and data folder, while the socket features are
        // process-wide singletons that keep the context they were built with: they get this one.
        try {
            Field context = SocketSubscriber.class.getDeclaredField("appContext");
            context.setAccessible(true);
            // Only singletons that already exist are updated; a null instance is left alone and
            // gets whatever context it is later built with.
            for (Class<?> feature : new Class<?>[] {LessonManager.class, LessonSubscribeManager.class,
                    MessageSyncManager.class, DownloadManager.class, UnreadMessageManager.class}) {
                Field instance = feature.getDeclaredField("instance");
                instance.setAccessible(true);
                Object subscriber = instance.get(null);
                if (subscriber != null) {
                    context.set(subscriber, this);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app takes its addresses from the stand-in's /config/commons; the host waits for them
        // before the first screen, so nothing reaches the default addresses first.
        ServerConfig.getInstance().requestConfig();
        long end = System.currentTimeMillis() + 10000;
        while (!server.url().equals(ServerConfig.getInstance().getRequestUrl())) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no config from the stand-in");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Static, so the list carries the activities created during one test into the next test's
     * onCreate.
     */
    private static final List<Activity> screens = new ArrayList<>();

    /**
     * Recurses into child fragment managers, so nested fragments leave the bus as well.
     */
    private static void leave(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            EventBus.getDefault().unregister(fragment);
            leave(fragment.getChildFragmentManager());
        }
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // Polls every 20 ms and runs the main looper each time; after 10 s of wall time the test
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after success runs what the step that met the condition posted.
        ShadowLooper.idleMainLooper();
    }
}
