package com.norvalin.tagalbum;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;
import device.MediaStoreProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start, not a test: creates the application named in the manifest, launches the launcher activity (or the
 * one named by -Dactivity=...) as Android would, follows the activities it starts, then prints the screen it ends
 * on and saves it to target/start.png. The device's photos are the image files under -Dphotos=DIR (none without it);
 * the app server's stand-in runs on loopback unless -Dtagalbum.server=URL names a server.
 * Run: mvn -q test -Dtest=Start [-Dactivity=NAME] [-Dphotos=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        Intent intent = launchIntent(app);
        if (intent == null) {
            return;
        }
        Activity activity = null;
        for (int hop = 0; hop < 10 && intent != null; hop++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not in the build yet");
                break;
            }
            System.out.println("launching " + name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            activity = controller.get();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent.setComponent(resolve(app, intent));
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("started, outside the app: " + intent);
                intent = null;
            }
        }
        if (activity != null) {
            report(activity);
        }
    }

    private static Intent launchIntent(Application app) {
        String named = System.getProperty("activity", "");
        Intent intent;
        if (!named.isEmpty()) {
            String cls = named.contains(".") ? named : app.getPackageName() + ".ui.activity." + named;
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, cls);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ComponentName launcher = resolve(app, intent);
            if (launcher == null) {
                System.out.println("the manifest names no launcher activity yet");
                return null;
            }
            intent.setComponent(launcher);
        }
        return intent;
    }

    private static ComponentName resolve(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : found) {
            if (info.activityInfo.packageName.equals(app.getPackageName())) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
