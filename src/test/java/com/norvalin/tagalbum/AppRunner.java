package com.norvalin.tagalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would, for Start and the tests: launches an activity, clicks a view by its text, and follows
 * the app until it settles: the main looper runs (its delayed tasks as time passes) while background threads work,
 * started activities are launched (the caller pauses, and stays started), finished ones are destroyed and, when started for a result, their
 * result goes back to the caller, which resumes. Bound services of the app are created by Robolectric
 * (robolectric.bindRealServices). The permission dialog is answered as the user would: Allow when allowPermissions is
 * set, else Deny.
 */
public final class AppRunner {
    /** One activity on the back stack; request is how it was started for a result, by caller. */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        ShadowActivity.IntentForResult request;
        Activity caller;
    }

    private final Application app;
    private final List<Entry> stack = new ArrayList<>();
    public boolean allowPermissions;

    public AppRunner(Application app) {
        this.app = app;
        System.setProperty("robolectric.bindRealServices", "true");
        warmUpGraphics();
    }

    /**
     * The native graphics runtime looks its JNI classes up once, on first use, through a JNIEnv kept in a global that
     * every caller overwrites unlocked: first used by the app's thumbnail threads at once, it could look them up through
     * another thread's JNIEnv and abort the JVM ("Class not found: java/nio/..."). So it is used here first.
     */
    public static void warmUpGraphics() {
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** The intent the home screen launches: the manifest's launcher activity. */
    public static Intent launcherIntent(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return intent.setComponent(resolve(app, intent));
    }

    public static ComponentName resolve(Application app, Intent intent) {
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(app.getPackageName())) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    /** The activity on top, or null once the app has ended. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public Activity launch(Intent intent) throws Exception {
        start(new ShadowActivity.IntentForResult(intent, -1));
        follow();
        return top();
    }

    /** Clicks the shown view of the top dialog or activity whose text, content description or #id is text; false if none. */
    public boolean click(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null && top() != null) {
            view = find(top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            return false;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent(); // the tap goes to the clickable view holding it, as on a screen
        }
        view.performClick();
        follow();
        return true;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.contentEquals(String.valueOf(view.getContentDescription())) || text.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** "#" and the resource name of the view's id (#btn_share), so a view showing no text can be clicked too. */
    private static String idName(View view) {
        int pkg = view.getId() >>> 24; // the app's (0x7f) and the framework's (0x01) ids have names
        return pkg != 0x7f && pkg != 0x01 ? null : "#" + view.getResources().getResourceEntryName(view.getId());
    }

    /** The device's Wi-Fi: connected, at 127.0.0.1 (loopback only). */
    public static void wifiAtLoopback(Application app) throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** Follows the app until nothing more happens. */
    public void follow() throws Exception {
        for (int step = 0; step < 50; step++) {
            settle();
            ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                start(next);
                continue;
            }
            if (!finishOne()) {
                return;
            }
        }
    }

    private void start(ShadowActivity.IntentForResult started) throws Exception {
        Intent intent = started.intent;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions();
            return;
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT); // the user picks the app's own entry
        }
        if (intent.getComponent() == null) {
            intent.setComponent(resolve(app, intent));
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("started, outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity caller = top();
        if (caller != null) {
            stack.get(stack.size() - 1).controller.pause();
        }
        System.out.println("launching " + type.getName());
        Entry entry = new Entry();
        entry.request = started.requestCode >= 0 ? started : null;
        entry.caller = caller;
        stack.add(entry);
        entry.controller = Robolectric.buildActivity(type, intent).setup();
    }

    /** Destroys one finished activity; its result goes to its caller, and the activity uncovered resumes. */
    private boolean finishOne() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) {
                entry.controller.pause();
            }
            stack.remove(i);
            if (entry.request != null && stack.stream().anyMatch(e -> e.controller.get() == entry.caller)) {
                shadowOf(entry.caller).receiveResult(entry.request.intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            if (wasTop && top() != null && !top().isFinishing()) {
                stack.get(stack.size() - 1).controller.resume();
            }
            entry.controller.stop().destroy();
            System.out.println("finished " + activity.getClass().getName());
            return true;
        }
        return false;
    }

    /** The permission dialog that the top activity asked for: the user taps Allow (all are granted) or Deny. */
    private void answerPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println((allowPermissions ? "allowed: " : "denied: ") + String.join(", ", request.requestedPermissions));
        if (allowPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs the main looper, time passing, until it has had nothing to do for half a second and nothing is due within
     * five seconds (at most a minute).
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 10 && round < 1200; round++) {
            main.idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean due = next > 0 && next < SystemClock.uptimeMillis() + 5000;
            quiet = main.isIdle() && !due ? quiet + 1 : 0;
        }
    }
}
