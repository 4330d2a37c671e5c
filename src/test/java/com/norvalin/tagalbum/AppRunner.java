package com.norvalin.tagalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

    /** The device is on Wi-Fi, and its own address there is 127.0.0.1 (the transfer servers bind it). */
    public static void wifiOnLoopback(Application app) throws Exception {
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(info);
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

    /** Clicks the shown view of the top dialog or activity whose text or content description is text; false if none. */
    public boolean click(String text) throws Exception {
        Dialog dialog = null; // the latest dialog still showing
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.isShowing() ? shown : dialog;
        }
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null && top() != null) {
            view = find(top().getWindow().getDecorView(), text);
        }
        if (view == null && dialog != null && dialog.isShowing() && clickListItem(dialog.getWindow().getDecorView(), text)) {
            follow();
            return true;
        }
        if (view == null) {
            return clickMenuItem(text);
        }
        tap(view);
        follow();
        return true;
    }

    /** A tap on the view reaches the view, or the first clickable view or list row that holds it. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Taps the item showing text in a list of the view (a dialog's choices: its rows are laid out when drawn). */
    private static boolean clickListItem(View view, String text) {
        if (view instanceof android.widget.AbsListView && ((android.widget.AbsListView) view).getAdapter() != null) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                    return list.performItemClick(null, i, list.getAdapter().getItemId(i));
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickListItem(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the top activity's options menu item titled text (the overflow opened first); false if none. */
    private boolean clickMenuItem(String text) throws Exception {
        android.view.Menu menu = top() == null ? null : shadowOf(top()).getOptionsMenu();
        if (menu == null && top() != null) { // an app-compat action bar's menu: the activity fills one
            menu = new androidx.appcompat.view.menu.MenuBuilder(top());
            top().onCreateOptionsMenu(menu);
            top().onPrepareOptionsMenu(menu);
        }
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && text.contentEquals(menu.getItem(i).getTitle())) {
                top().onOptionsItemSelected(menu.getItem(i));
                follow();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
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
