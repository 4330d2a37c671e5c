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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the app as Android would, for Start and the tests: launches an activity, clicks a view by its text, and follows
 * the app until it settles: the main looper runs (its delayed tasks as time passes) while background threads work,
 * started activities are launched (the caller pauses, and stays started), finished ones are destroyed and, when started for a result, their
 * result goes back to the caller, which resumes. Bound services of the app are created by Robolectric
 * (robolectric.bindRealServices). The permission dialog is answered as the user would: Allow when allowPermissions is
 * set, else Deny. A dialog that waits for an answer (the app runs a nested main loop until a handler throws) is answered
 * with the next of answers, tapped while that loop runs; the throw then leaves the loop as on Android.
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
    /** The texts tapped in turn in the dialogs that wait for an answer, as the user would. */
    public final Deque<String> answers = new ArrayDeque<>();
    /** The depths of the nested main loops whose answer is on its way. */
    private final BitSet answering = new BitSet();
    /** The windows drawn once; they are drawn again when changed. */
    private static final Set<View> drawn = Collections.newSetFromMap(new WeakHashMap<>());

    public AppRunner(Application app) throws Exception {
        this.app = app;
        System.setProperty("robolectric.bindRealServices", "true");
        warmUpGraphics();
        letNestedLoopsEnd();
        installCertificate(app);
        Looper.getMainLooper().getQueue().addIdleHandler(this::idle);
    }

    /** The app as a device installs it: from its package, signed with a (debug) certificate. */
    private static void installCertificate(Application app) {
        try (java.io.InputStream in = AppRunner.class.getResourceAsStream("/debug-certificate.der")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new android.content.pm.Signature[] {new android.content.pm.Signature(in.readAllBytes())};
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** Clicks the shown view named text (click), then taps the answers in turn in the dialogs that wait for one. */
    public boolean click(String text, String... answers) throws Exception {
        this.answers.addAll(Arrays.asList(answers));
        return click(text);
    }

    /**
     * Clicks the shown view of the top dialog or activity whose text, content description or id name is text, else the
     * item of the top activity's action bar menu with that title (as a tap on it in the overflow menu); false if none.
     */
    public boolean click(String text) throws Exception {
        Dialog dialog = null; // the latest dialog still showing
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.isShowing() ? shown : dialog;
        }
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null && dialog != null && clickListItem(dialog.getWindow().getDecorView(), text)) {
            follow();
            return true;
        }
        if (view == null && top() != null) {
            view = find(top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            Menu menu = top() == null ? null : actionMenu(top().getWindow().getDecorView());
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && text.contentEquals(menu.getItem(i).getTitle())) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    follow();
                    return true;
                }
            }
            return false;
        }
        View tapped = view; // a tap goes to the nearest clickable view under the finger
        while (!tapped.isClickable() && tapped.getParent() instanceof View && !(tapped.getParent() instanceof AdapterView)) {
            tapped = (View) tapped.getParent();
        }
        if (!tapped.isClickable() && tapped.getParent() instanceof AdapterView) { // a row of a list (a preference)
            AdapterView<?> list = (AdapterView<?>) tapped.getParent();
            int position = list.getPositionForView(tapped);
            list.performItemClick(tapped, position, list.getItemIdAtPosition(position));
        } else { // pressed while its click runs, as under a finger
            View pressed = tapped.isClickable() ? tapped : view;
            pressed.setPressed(true);
            pressed.performClick();
            pressed.setPressed(false);
        }
        follow();
        return true;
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

    private static Menu actionMenu(View view) {
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = actionMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    /** The entry name of the view's id (an icon without text, as btn_favorite), or null. */
    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    /** The device's Wi-Fi: connected, at 127.0.0.1 (loopback only). */
    public static void wifiAtLoopback(Application app) throws Exception {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, network);
        // the network in use (the transfer settings ask for Wi-Fi)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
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
     * Robolectric's paused main looper catches what a nested Looper.loop() on the main thread throws and parks the thread
     * in its LooperControlService.crashed(), which runs the looper's queued control tasks until one changes its state.
     * The task queued here puts the looper back as it was and throws the exception on, out of Looper.loop() as on
     * Android (the app's dialogs that wait for an answer end their loop so), then queues itself again.
     */
    @SuppressWarnings("unchecked")
    private static void letNestedLoopsEnd() throws Exception {
        Object control = field(Shadow.extract(Looper.getMainLooper()), "looperControlService");
        Object lock = field(control, "lock");
        Field state = control.getClass().getDeclaredField("state");
        state.setAccessible(true);
        Object paused = state.get(control);
        BlockingQueue<Object> tasks = (BlockingQueue<Object>) field(control, "controlQueue");
        AtomicReference<Throwable> thrown =
                (AtomicReference<Throwable>) field(Shadow.extract(Looper.getMainLooper().getQueue()), "uncaughtExceptionRef");
        Class<?> type = Class.forName(control.getClass().getName() + "$CancelableRunnableFuture");
        tasks.add(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (task, method, args) -> {
            switch (method.getName()) {
                case "run":
                    synchronized (lock) {
                        state.set(control, paused);
                    }
                    tasks.add(task);
                    throw thrown.getAndSet(null);
                case "cancel":
                    return true;
                case "isCancelable":
                case "isCancelled":
                case "isDone":
                    return false;
                case "equals":
                    return task == args[0];
                case "hashCode":
                    return System.identityHashCode(task);
                default:
                    return null;
            }
        }));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The main queue is idle: inside a nested main loop (a dialog waits for an answer) the runner, as a message of that
     * loop, follows the app and taps the next answer; a throw from the tap leaves the loop.
     */
    private boolean idle() {
        int depth = StackWalker.getInstance().walk(frames -> frames.filter(
                f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loopOnce")).count()).intValue();
        if (depth > 0 && !answering.get(depth)) {
            answering.set(depth);
            new Handler(Looper.getMainLooper()).post(() -> answer(depth));
        }
        return true;
    }

    private void answer(int depth) {
        try {
            follow();
            String text = answers.poll();
            if (text == null) {
                throw new AssertionError("a dialog waits for an answer, none is given");
            }
            System.out.println("answering " + text);
            if (!click(text)) {
                throw new AssertionError("a dialog waits for an answer, no view shows " + text);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            answering.clear(depth);
        }
    }

    /**
     * Runs the main looper, time passing, until it has had nothing to do for half a second and nothing is due within
     * five seconds (at most a minute).
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 10 && round < 1200; round++) {
            main.idleFor(Duration.ofMillis(50));
            draw();
            Thread.sleep(50);
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean due = next > 0 && next < SystemClock.uptimeMillis() + 5000;
            quiet = main.isIdle() && !due ? quiet + 1 : 0;
        }
    }

    /**
     * Draws the app's windows (activities, dialogs, popups) that changed since they were last drawn, as the screen
     * would: Robolectric's windows have no surface, so nothing else draws them (SubsamplingScaleImageView, the viewer's
     * page, gets ready in its onDraw).
     */
    private static void draw() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0 && (drawn.add(root) || root.isDirty())) {
                Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(screen));
                screen.recycle();
            }
        }
    }
}
