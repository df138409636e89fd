/*
 * Starts the app as the launcher would and prints what a person would see. launch resolves the
 * package's launcher activity and runs it through setup. next moves the main looper's clock on and
 * builds whatever activity was started in the meantime. describe turns an activity's fragments and
 * visible texts into lines. The start test chains these steps: it launches and describes the
 * splash, lets 3000 ms pass, then describes the screen that followed; other helpers reuse launch
 * and next to get past the splash.
 */
package com.obdarex.mentor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for a person to watch the app start: launches the manifest's launcher activity
 * under Robolectric, lets the splash pass, and prints the screen that then shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The activity that the launcher intent names, started and resumed. */
    public static Activity launch() throws Exception {
        // The intent is limited to this app's package, so only its own launcher activity can
        // match; get(0) takes the first match and throws when the manifest declares none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit, so the built activity gets the same intent a
        // launcher would deliver; setup runs it through create, start and resume.
        return Robolectric.buildActivity(cls, main.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
    }

    /** Lets time pass on the main looper and follows the activity that was started meanwhile. */
    public static Activity next(Activity from, long millis) throws Exception {
        // Moves the looper clock on by millis and runs whatever falls due in that span. The span
        // must cover the moment from starts its successor, or there is no started intent to follow
        // on the next line.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the new activity posted during its setup, so its first content is in place
        // before anyone describes it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return next;
    }

    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("activity: " + activity.getClass().getSimpleName() + "\n");
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Fragments that are not visible are still listed but marked, so a hidden tab
                // shows up in the output.
                sb.append("fragment: ").append(f.getClass().getSimpleName()).append(f.isVisible() ? "" : " (hidden)").append('\n');
            }
        }
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops here and never
        // visits its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so placeholder labels do not clutter the output.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("text: ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        System.out.println(describe(splash));
        System.out.println(describe(next(splash, 3000)));
    }
}
