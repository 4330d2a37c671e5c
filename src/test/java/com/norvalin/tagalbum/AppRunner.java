package com.norvalin.tagalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import device.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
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
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app as Android would, for Start and the tests: launches an activity, clicks a view by its text, and follows
 * the app until it settles: the main looper runs (its delayed tasks as time passes) while background threads work,
 * started activities are launched (the caller pauses, and stays started), finished ones are destroyed and, when started for a result, their
 * result goes back to the caller, which resumes; the activity on top has the window focus. Bound services of the app are
 * created by Robolectric (robolectric.bindRealServices); a service the app starts is created too, kept running and given
 * each start (onStartCommand). The permission dialog is answered as the user would: Allow when allowPermissions is
 * set, else Deny; so is the system's request to write or delete photos (MediaStore). A dialog that waits for an answer (the app runs a nested main loop until a handler throws) is answered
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
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The services the app started, by component: the runner's connection keeps each running. */
    private final Map<ComponentName, StartedService> services = new HashMap<>();
    public boolean allowPermissions;
    /** A help tip (HelpTipsActivity over the screen) is tapped away at once, as a user who knows the app does. */
    public boolean tapTipsAway = true;
    /** The texts tapped in turn in the dialogs that wait for an answer, as the user would. */
    public final Deque<String> answers = new ArrayDeque<>();
    /** The depths of the nested main loops whose answer is on its way. */
    private final BitSet answering = new BitSet();
    /** The toasts and notifications printed, each once, as it shows. */
    private int toastsPrinted;
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The windows drawn once; they are drawn again when changed. */
    private static final Set<View> drawn = Collections.newSetFromMap(new WeakHashMap<>());

    public AppRunner(Application app) throws Exception {
        this.app = app;
        System.setProperty("robolectric.bindRealServices", "true");
        // a new process: no WorkManager yet (LiteService sets it up; an earlier test's would answer for another app)
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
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
     * Clicks the shown view whose text, content description or id name is text, in the top window that shows one (popups,
     * dialogs, then the top activity), else the item of the top activity's action bar menu with that title (as a tap on
     * it in the overflow menu), else the shown notification with that title or text (tapNotification); false if none. A tap goes to the nearest clickable view under the finger, or to the row
     * of a list; a tap on a spinner opens its drop-down, whose items are then tapped by their texts.
     */
    public boolean click(String text) throws Exception {
        View view = shown(text);
        List<View> windows = windows();
        for (int i = windows.size() - 1; view == null && i >= 0; i--) {
            if (clickListItem(windows.get(i), text)) { // a dialog's choices
                follow();
                return true;
            }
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
            return tapNotification(text);
        }
        View tapped = view;
        while (!tapped.isClickable() && tapped.getParent() instanceof View && !(tapped.getParent() instanceof AdapterView)) {
            tapped = (View) tapped.getParent();
        }
        if (tapped.getParent() instanceof Spinner) { // a spinner's shown item: the tap opens its drop-down
            tapped = (View) tapped.getParent();
        }
        if (!tapped.isClickable() && tapped.getParent() instanceof AdapterView) { // an item of a list
            AdapterView<?> list = (AdapterView<?>) tapped.getParent();
            int position = list.getPositionForView(tapped);
            list.performItemClick(tapped, position, list.getItemIdAtPosition(position));
        } else { // pressed while its click runs, as under a finger
            tapped = tapped.isClickable() ? tapped : view;
            if (tapped.isFocusableInTouchMode()) {
                tapped.requestFocus(); // a tap puts a field in focus
            }
            tapped.setPressed(true);
            View finger = tapped;
            tapped.post(() -> finger.setPressed(false)); // the press ends in the next message, as on a device: a dialog
            tapped.performClick();                       // that the click waits on (a nested loop) sees it ended
            tapped.setPressed(false);
        }
        follow();
        return true;
    }

    /**
     * Does what text says, as the user: "swipe" (swipe), "pinch:in" or "pinch:out" (pinch), "back" (the Back key on the
     * top activity), "hold:TEXT" (hold TEXT for two seconds), "tap:TEXT[@X:Y]" (tap), "type:TEXT" (type) or a tap on
     * the view named text (click); false if no view shows it.
     */
    public boolean act(String text) throws Exception {
        if (text.equals("swipe")) {
            swipe();
            return true;
        }
        if (text.equals("pinch:in") || text.equals("pinch:out")) {
            pinch(text.equals("pinch:out"));
            return true;
        }
        if (text.startsWith("tap:")) {
            return tap(text.substring(4));
        }
        if (text.equals("back")) {
            top().onBackPressed();
            follow();
            return true;
        }
        if (text.startsWith("hold:")) {
            return hold(text.substring(5), 2000);
        }
        return text.startsWith("type:") ? type(text.substring(5)) : click(text);
    }

    /** Types text into the focused field of the top window that has one, in place of its text; false if none. */
    public boolean type(String text) throws Exception {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View focused = root == null ? null : root.findFocus();
            if (focused instanceof TextView) {
                ((TextView) focused).setText(text);
                follow();
                return true;
            }
            if (top() == null || root == top().getWindow().getDecorView()) {
                return false;
            }
        }
        return false;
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

    /** Holds a finger on the shown view named text (as click) for millis, then lifts it (touch); false if none. */
    public boolean hold(String text, long millis) throws Exception {
        View view = shown(text);
        if (view == null) {
            return false;
        }
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, millis);
        return true;
    }

    /**
     * Taps with a finger (touch) the shown view named text at its middle, or, as TEXT@X:Y, at X and Y of its width and
     * height (TEXT@1:0 its top-right corner, TEXT@0.9:0.5 near its right end); false if none.
     */
    public boolean tap(String text) throws Exception {
        Matcher place = Pattern.compile("(.+)@([0-9.]+):([0-9.]+)").matcher(text);
        View view = shown(place.matches() ? place.group(1) : text);
        if (view == null) {
            return false;
        }
        float x = place.matches() ? Float.parseFloat(place.group(2)) : 0.5f;
        float y = place.matches() ? Float.parseFloat(place.group(3)) : 0.5f;
        touch(view, Math.min(x * view.getWidth(), view.getWidth() - 1), Math.min(y * view.getHeight(), view.getHeight() - 1), 100);
        return true;
    }

    /**
     * Puts a finger on the view at x, y of it for millis, then lifts it: the touch goes to the root of the view's window
     * at the view's place there, and so to the view that takes it, as on a device (a list row's long press).
     */
    private void touch(View view, float x, float y, long millis) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        follow();
    }

    /**
     * The shown view named text in the top window that shows one, down to the top activity's; TEXT#N names the N-th
     * of those named TEXT in the window, in screen order (top to bottom, then left to right).
     */
    private View shown(String text) {
        Matcher nth = Pattern.compile("(.+)#([0-9]+)").matcher(text);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null ? null : find(root, text);
            if (view == null && root != null && nth.matches()) {
                List<View> all = new ArrayList<>();
                findAll(root, nth.group(1), all);
                all.sort(Comparator.comparingInt((View v) -> onScreen(v)[1]).thenComparingInt(v -> onScreen(v)[0]));
                int n = Integer.parseInt(nth.group(2));
                view = n >= 1 && n <= all.size() ? all.get(n - 1) : null;
            }
            if (view != null || top() == null || root == top().getWindow().getDecorView()) {
                return view;
            }
        }
        return null;
    }

    /** The root views of the app's windows, bottom to top. */
    public static List<View> allWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The root views of the top activity's window and of the windows shown over it since, bottom to top. */
    public List<View> windows() {
        List<View> roots = allWindows();
        int from = top() == null ? roots.size() : roots.indexOf(top().getWindow().getDecorView());
        return from < 0 ? List.of(top().getWindow().getDecorView()) : roots.subList(from, roots.size());
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (named(view, text)) {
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

    /** The shown views named text under view, in tree order (a named view's own children not searched). */
    private static void findAll(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (named(view, text)) {
            found.add(view);
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /** Whether the view shows text (a field with no text shows its hint), or has it as content description or id name. */
    private static boolean named(View view, String text) {
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            CharSequence shown = field.getText().length() == 0 ? field.getHint() : field.getText();
            if (shown != null && text.contentEquals(shown)) {
                return true;
            }
        }
        return text.contentEquals(String.valueOf(view.getContentDescription())) || text.equals(idName(view));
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

    /**
     * A finger drawn from right to left across the lower middle of the top window (a pager's next page): a dialog over
     * the activity, else the top activity; popups (sub-windows over a part of the screen) are passed over.
     */
    public void swipe() throws Exception {
        View root = gestureWindow();
        float y = root.getHeight() * 0.75f; // below the viewer's info panel
        float from = root.getWidth() * 0.8f;
        float to = root.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        follow();
    }

    /** The root of the top window that is no popup: a dialog's, else the top activity's. */
    private View gestureWindow() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i > 0; i--) {
            int type = ((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).type;
            if (roots.get(i).isShown() && (type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    || type > WindowManager.LayoutParams.LAST_SUB_WINDOW)) {
                return roots.get(i);
            }
        }
        return top().getWindow().getDecorView();
    }

    /**
     * Two fingers, one above the other, on the middle of the top window (as swipe), drawn apart (out: the pinch that
     * zooms in) or together, as one gesture: a finger down, the second down, both moving, the second up, the first up.
     */
    public void pinch(boolean out) throws Exception {
        View root = gestureWindow();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        float from = out ? 80 : 240; // each finger's distance from the middle, in pixels
        float to = out ? 240 : 80;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, x, y, from));
        root.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, x, y, from));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(fingers(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 10));
        }
        root.dispatchTouchEvent(fingers(t, t + 120, MotionEvent.ACTION_POINTER_UP | second, 2, x, y, to));
        root.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_UP, 1, x, y, to));
        follow();
    }

    /** The touch screen's event of count fingers (ids 0 and 1) at distance apart above and below x, y. */
    private static MotionEvent fingers(long down, long time, int action, int count, float x, float y, float apart) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x;
            at[i].y = i == 0 ? y - apart : y + apart;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The entry name of the view's id (an icon without text, as btn_favorite), or null. */
    private static String idName(View view) {
        try {
            if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0) { // an id the code sets (a table's cells): its number
                return String.valueOf(view.getId());
            }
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

    /** Follows the app until done holds or seconds have passed (the caller checks which). */
    public void followUntil(BooleanSupplier done, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean()
                && System.currentTimeMillis() < end; ) {
            follow();
        }
    }

    /** Follows the app until nothing more happens. */
    public void follow() throws Exception {
        for (int step = 0; step < 50; step++) {
            settle();
            printShown();
            if (startServices()) {
                continue;
            }
            if (tapTipsAway && top() instanceof com.norvalin.tagalbum.ui.activity.HelpTipsActivity && !top().isFinishing()) {
                top().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                continue;
            }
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

    /** Prints the toasts shown ("toast: TEXT") and the notifications posted since the last call, in order. */
    private void printShown() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("toast: " + org.robolectric.util.ReflectionHelpers.getField(
                    Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            Notification n = shown.getNotification();
            if (notified.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Taps the shown notification whose title or text is text, as in the notification shade: its contentIntent is
     * sent, and it is removed if it cancels itself; false if none shows it.
     */
    private boolean tapNotification(String text) throws Exception {
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            Notification n = shown.getNotification();
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            if (n.contentIntent != null && (text.equals(title) || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))) {
                n.contentIntent.send();
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications().cancel(shown.getTag(), shown.getId());
                }
                follow();
                return true;
            }
        }
        return false;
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
        if (MediaStoreProvider.REQUEST.equals(intent.getAction())) {
            answerMediaRequest(started);
            return;
        }
        if (intent.getComponent() == null) {
            intent = new Intent(intent).setComponent(resolve(app, intent)); // the request stays as sent (its result finds it)
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("started, outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity caller = top();
        if (caller != null) {
            stack.get(stack.size() - 1).controller.pause().windowFocusChanged(false);
        }
        System.out.println("launching " + type.getName());
        Entry entry = new Entry();
        entry.request = started.requestCode >= 0 ? started : null;
        entry.caller = caller;
        stack.add(entry);
        entry.controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
    }

    /** A service the app started: created through a connection of the runner, its starts delivered once it runs. */
    private static final class StartedService implements ServiceConnection {
        final List<Intent> starts = new ArrayList<>();
        android.app.Service service;
        int startId;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof com.norvalin.tagalbum.service.BaseService.ServiceBinder) {
                service = (android.app.Service) ((com.norvalin.tagalbum.service.BaseService<?>.ServiceBinder) binder).getService();
            }
            deliver();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        void deliver() {
            while (service != null && !starts.isEmpty()) {
                service.onStartCommand(starts.remove(0), 0, ++startId);
            }
        }
    }

    /** Runs the services that the app started since the last call (Android creates each once); true if any. */
    private boolean startServices() {
        boolean any = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
            ComponentName name = intent.getComponent();
            if (name == null || !name.getPackageName().equals(app.getPackageName())) {
                continue;
            }
            StartedService started = services.get(name);
            if (started == null) {
                started = new StartedService();
                services.put(name, started);
                app.bindService(new Intent().setComponent(name), started, Context.BIND_AUTO_CREATE);
            }
            started.starts.add(intent);
            started.deliver();
        }
        return any;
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
                stack.get(stack.size() - 1).controller.resume().windowFocusChanged(true);
            }
            entry.controller.stop().destroy();
            // its windows still open (a dialog never dismissed) go with it, as on Android
            WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(), activity.getClass().getName(), "Activity");
            System.out.println("finished " + activity.getClass().getName());
            return true;
        }
        return false;
    }

    /**
     * The permission dialog that an activity asked for: the user taps Allow (all are granted) or Deny. Started intents
     * are kept app-wide, so the asker is the newest activity on the stack with a request not yet answered; one that
     * has finished took its dialog with it.
     */
    private void answerPermissions() {
        Activity activity = null;
        ShadowActivity.PermissionsRequest request = null;
        for (int i = stack.size() - 1; i >= 0 && request == null; i--) {
            activity = stack.get(i).controller.get();
            request = shadowOf(activity).getLastRequestedPermission();
            request = request != null && answered.add(request) ? request : null;
        }
        if (request == null) {
            return;
        }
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

    /** The system's request to write or delete the app's photos (MediaStore): the user taps Allow or Deny, as above. */
    private void answerMediaRequest(ShadowActivity.IntentForResult request) {
        System.out.println((allowPermissions ? "allowed: " : "denied: ") + request.intent.getStringExtra("method"));
        if (allowPermissions) {
            MediaStoreProvider.allow(app, request.intent);
        }
        shadowOf(top()).receiveResult(request.intent, allowPermissions ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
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
            if (!act(text)) {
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
     * five seconds (at most a minute). A text cursor's blink, which a focused field reposts every half second for as
     * long as it shows, and a view's delayed redraw, which an animation reposts for as long as it shows (the QR scan
     * screen's laser line), are no work that the app waits for.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, round = 0; quiet < 10 && round < 1200; round++) {
            main.idleFor(Duration.ofMillis(50));
            draw();
            Thread.sleep(50);
            long next = nextDue();
            boolean due = next > 0 && next < SystemClock.uptimeMillis() + 5000;
            quiet = main.isIdle() && !due ? quiet + 1 : 0;
        }
    }

    /** When the main queue's next message other than a cursor's blink (Editor.Blink) or a redraw is due, or 0 if none. */
    private static long nextDue() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        long next = 0;
        synchronized (queue) {
            try {
                for (Message m = (Message) field(queue, "mMessages"); m != null; m = (Message) field(m, "next")) {
                    boolean blink = m.getCallback() != null && m.getCallback().getClass().getName().equals("android.widget.Editor$Blink");
                    boolean redraw = m.getTarget() != null && (m.what == 1 || m.what == 2) // MSG_INVALIDATE(_RECT)
                            && m.getTarget().getClass().getName().equals("android.view.ViewRootImpl$ViewRootHandler");
                    if (!blink && !redraw && (next == 0 || m.getWhen() < next)) {
                        next = m.getWhen();
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return next;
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
