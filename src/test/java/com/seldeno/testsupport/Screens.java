package com.seldeno.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xml.sax.InputSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Starting screens as Android does (from the launcher), answering permission requests as a user
 * who allows them, reading which screens the program started, and running the main looper.
 */
public final class Screens {

    private static ShadowActivity.PermissionsRequest sAnswered;

    private Screens() {
    }

    /**
     * The launcher's intent for the first MAIN/LAUNCHER entry of the manifest, as Android starts
     * it (Robolectric's package manager lists the entries by name, not in manifest order).
     */
    public static Intent launcherIntent() throws XPathExpressionException {
        return launcherIntent(XPathFactory.newInstance().newXPath().evaluate("(//activity[intent-filter/category/@*[local-name()='name']"
                + "='android.intent.category.LAUNCHER'])[1]/@*[local-name()='name']", new InputSource("src/main/AndroidManifest.xml")));
    }

    /** The launcher's intent for the given activity, resolved from the manifest. */
    public static Intent launcherIntent(String activity) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (activity.equals(info.activityInfo.name)) {
                return new Intent(main).setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new IllegalStateException("no MAIN/LAUNCHER entry for " + activity + " in the manifest");
    }

    /** Sets the app's label; the flavour flags (BaseAppCons) read it once per JVM, so set it before anything reads them. */
    public static void setLabel(String label) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.nonLocalizedLabel = label;
    }

    /** Creates and shows the activity the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * If the activity asked for permissions, grants them and hands the result back, as Android
     * does when the user taps "allow". True if there was a request.
     */
    public static boolean allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == sAnswered) {
            return false;
        }
        sAnswered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return true;
    }

    /** The activities the program started since the last call, in order, leaving out permission dialogs. */
    public static List<Intent> startedScreens() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Robolectric hands the latest first
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                started.add(0, next);
            }
        }
        return started;
    }

    /** The screen the program started last (the one on top), forgetting the others; null if none. */
    public static Intent nextScreen() {
        List<Intent> started = startedScreens();
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    /**
     * The activity started last (by any activity: Robolectric keeps one list for all), emptying
     * the lists of started activities so that a later call sees only later starts; null if none.
     */
    public static Intent lastStarted(Activity any) {
        ShadowActivity.IntentForResult r = lastForResult(any);
        return r == null ? null : r.intent;
    }

    /** As lastStarted, with the request code. */
    public static ShadowActivity.IntentForResult lastForResult(Activity any) {
        ShadowActivity in = shadowOf(any);
        ShadowActivity.IntentForResult r = null;
        ShadowActivity.IntentForResult n;
        while ((n = in.getNextStartedActivityForResult()) != null) {
            r = n;
        }
        while (in.getNextStartedActivity() != null) {
            // drained
        }
        return r;
    }

    /** The class name of the next activity the given one started, or null. */
    public static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs what the main looper has queued now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms of clock time, letting network threads answer meanwhile. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
