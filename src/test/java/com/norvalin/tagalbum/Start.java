package com.norvalin.tagalbum;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import appserver.AppServer;
import device.MediaStoreProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The start, not a test: creates the application named in the manifest, launches the launcher activity (or the
 * one named by -Dactivity=...) as Android would and follows the app (AppRunner), clicks in turn the views (or menu items) showing the
 * texts of -Dclick=TEXT[,TEXT...] (following the app after each; a dialog that waits for an answer takes the next
 * ones), then prints the screen it ends on and saves it to target/start.png. Permission requests are answered with Allow, as the user would. The device's photos are the image files under -Dphotos=DIR (none without it);
 * the app server's stand-in runs on loopback unless -Dtagalbum.server=URL names a server.
 * -Dwifi: the device's Wi-Fi is connected at 127.0.0.1; -Ddevice=NAME: the device's name; -Dwait=SECONDS: a text to click
 * that no view shows yet is waited for (the app followed) up to SECONDS, the screen saved first; a view showing no text is
 * clicked by its id name. A dialog shown is drawn over the screen. -Dcamera=FILE|DIR: the images that the camera sees
 * (stubs/device/FileCamera.java). -Dqualifiers=+zh-rCN: the device's resource qualifiers added (a Chinese device).
 * Each text is as AppRunner.act takes it: swipe, pinch:in, pinch:out, back, hold:TEXT, tap:TEXT[@X:Y] (X, Y: of the view's
 * width and height), type:TEXT, or TEXT tapped (a spinner opens, the next text picks its item; a field with no text is
 * named by its hint); TEXT#N is the N-th view showing TEXT in screen order; \, is a comma within a text.
 * Run: mvn -q test -Dtest=Start [-Dactivity=NAME] [-Dphotos=DIR] [-Dclick=Agree,...] [-Dwifi] [-Ddevice=NAME] [-Dwait=S] [-Dcamera=PATH]
 *     [-Dqualifiers=+zh-rCN]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the screen that target/start.png shows
public class Start {
    private ContentProviderController<MediaStoreProvider> media;

    @After
    public void stopMedia() {
        if (media != null) {
            media.shutdown();
        }
    }

    @Test
    public void start() throws Exception {
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // e.g. +zh-rCN: a Chinese device
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String photos = System.getProperty("photos", "");
        if (!photos.isEmpty()) {
            media = ContentProviderController.of(new MediaStoreProvider(new File(photos))).create("media");
            System.out.println("photos: " + new File(photos).getAbsolutePath());
        }
        if (System.getProperty("tagalbum.server", "").isEmpty()) {
            AppServer.start();
        }
        if (System.getProperty("wifi") != null) {
            AppRunner.wifiAtLoopback(app);
        }
        if (!System.getProperty("device", "").isEmpty()) {
            Settings.Global.putString(app.getContentResolver(), "device_name", System.getProperty("device"));
        }
        Intent intent = launchIntent(app);
        if (intent.getComponent() == null) {
            System.out.println("the manifest names no launcher activity yet");
            return;
        }
        AppRunner run = new AppRunner(app);
        run.allowPermissions = true; // the user taps Allow in the permission dialog
        run.tapTipsAway = System.getProperty("tips") == null; // -Dtips: the help tips stay until tapped (-Dclick=their text)
        run.launch(intent);
        // the texts in turn; a dialog that waits for an answer takes the next ones while it waits
        Arrays.stream(System.getProperty("click", "").split("(?<!\\\\),")).filter(t -> !t.isEmpty()) // \, is a comma within a text
                .map(t -> t.replace("\\,", ",")).forEach(run.answers::add);
        for (String text; (text = run.answers.poll()) != null && run.top() != null; ) {
            long until = System.currentTimeMillis() + Long.getLong("wait", 0) * 1000;
            boolean clicked;
            if (!(clicked = run.act(text)) && System.currentTimeMillis() < until) {
                report(run); // the screen while it waits (the QR code the other phone's camera sees)
            }
            while (!clicked && !(clicked = run.act(text)) && System.currentTimeMillis() < until) {
                run.follow();
            }
            System.out.println(clicked ? "did " + text : "no view shows " + text);
        }
        if (run.top() == null) {
            System.out.println("the app has ended");
        } else {
            report(run);
        }
    }

    private static Intent launchIntent(Application app) {
        String named = System.getProperty("activity", "");
        if (named.isEmpty()) {
            return AppRunner.launcherIntent(app);
        }
        String cls = named.contains(".") ? named : app.getPackageName() + ".ui.activity." + named;
        return new Intent(Intent.ACTION_MAIN).setClassName(app, cls);
    }

    private static void report(AppRunner run) throws Exception {
        Activity activity = run.top();
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        AppRunner.settle(); // the views' animations after this layout end
        for (View window : run.windows()) { // the top activity's, then dialogs and popups over it
            printTexts(window);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : AppRunner.allWindows()) { // bottom to top, each where its gravity and offsets put it
            if (window.isShown() && window.getWidth() > 0) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                Rect frame = new Rect();
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, 480, 800), lp.x, lp.y, frame);
                canvas.saveLayer(null, null); // a window of its own, composed over those below
                canvas.translate(frame.left, frame.top);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
