package com.norvalin.tagalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.QueuedWork;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import appserver.AppServer;
import device.MediaStoreProvider;
import tencentcloud.OcrServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.TempDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start, not a test: creates the application named in the manifest, launches the launcher activity (or the
 * one named by -Dactivity=...) as Android would and follows the app (AppRunner), clicks in turn the views (or menu items) showing the
 * texts of -Dclick=TEXT[,TEXT...] (following the app after each; a dialog that waits for an answer takes the next
 * ones), then prints the screen it ends on and saves it to target/start.png. Permission requests are answered with Allow, as the user would. The device's photos are the image files under -Dphotos=DIR (none without it);
 * the app server's stand-in runs on loopback unless -Dtagalbum.server=URL names a server, the Tencent Cloud OCR's
 * (tencentcloud.OcrServer) unless -Dtagalbum.ocr.server=URL does.
 * -Dwifi: the device's Wi-Fi is connected at 127.0.0.1; -Ddevice=NAME: the device's name; -Dwait=SECONDS: a text to click
 * that no view shows yet is waited for (the app followed) up to SECONDS, the screen saved first; a view showing no text is
 * clicked by its id name. A dialog shown is drawn over the screen. -Dcamera=FILE|DIR: the images that the camera sees
 * (stubs/device/FileCamera.java). -Dqualifiers=+zh-rCN: the device's resource qualifiers added (a Chinese device).
 * Toasts and notifications are printed as they show; a notification is tapped by its title or text. -Ddata=DIR: the app's
 * data (data folder, shared storage, the media table, the permissions allowed) kept in DIR from one start to the next
 * (KeptStorage). copy:FILE: a photo taken, FILE copied into the photo folder (the media stand-in notices it).
 * -Daction=ACTION [-Dtype=MIME] [-Dcategory=C] [-Dmultiple] [-Dstream=URI]: another app's request, sent for a result by
 * Caller, which prints the result.
 * Each text is as AppRunner.act takes it: swipe, pinch:in, pinch:out, back, hold:TEXT, tap:TEXT[@X:Y] (X, Y: of the view's
 * width and height), type:TEXT, or TEXT tapped (a spinner opens, the next text picks its item; a field with no text is
 * named by its hint); TEXT#N is the N-th view showing TEXT in screen order; \, is a comma within a text.
 * Run: mvn -q test -Dtest=Start [-Dactivity=NAME] [-Dphotos=DIR] [-Dclick=Agree,...] [-Dwifi] [-Ddevice=NAME] [-Dwait=S] [-Dcamera=PATH]
 *     [-Dqualifiers=+zh-rCN] [-Ddata=DIR] [-Daction=ACTION ...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the screen that target/start.png shows
@LazyApplication(LazyApplication.LazyLoad.ON) // created in start(), on the storage of -Ddata
public class Start {
    private ContentProviderController<MediaStoreProvider> media;

    /** -Ddata: what the device keeps: the preferences' writes still queued (apply) and the permissions allowed. */
    @After
    public void keepData() throws Exception {
        String data = System.getProperty("data", "");
        if (data.isEmpty()) {
            return;
        }
        QueuedWork.waitToFinish();
        Application app = RuntimeEnvironment.getApplication();
        List<String> allowed = new ArrayList<>();
        for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                allowed.add(permission);
            }
        }
        Files.write(new File(data, "permissions").toPath(), allowed);
    }

    @After
    public void stopMedia() {
        if (media != null) {
            media.shutdown();
        }
    }

    @Test
    public void start() throws Exception {
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) { // before the application is created on it
            RuntimeEnvironment.setTempDirectory(new KeptStorage(new File(data).getAbsoluteFile()));
        }
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // e.g. +zh-rCN: a Chinese device
        }
        if (System.getProperty("tagalbum.server", "").isEmpty()) { // before the application asks it (pay config)
            AppServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        File allowed = new File(data, "permissions");
        if (!data.isEmpty() && allowed.exists()) { // allowed at an earlier start
            shadowOf(app).grantPermissions(Files.readAllLines(allowed.toPath()).toArray(new String[0]));
        }
        System.out.println("application: " + app.getClass().getName());
        String photos = System.getProperty("photos", "");
        if (!photos.isEmpty()) {
            media = ContentProviderController.of(new MediaStoreProvider(new File(photos),
                    data.isEmpty() ? null : new File(data, "media.db"))).create("media");
            System.out.println("photos: " + new File(photos).getAbsolutePath());
        }
        if (System.getProperty("tagalbum.ocr.server", "").isEmpty()) {
            OcrServer.start();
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
            if (text.startsWith("copy:") && media != null) { // a photo taken: the camera saves it in the photo folder
                File to = new File(photos, "DCIM/Camera/" + new File(text.substring(5)).getName());
                to.getParentFile().mkdirs();
                Files.copy(Path.of(text.substring(5)), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Thread.sleep(1000); // the media scanner looks every half second
                run.follow();
                System.out.println("did " + text);
                continue;
            }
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
        if (!System.getProperty("action", "").isEmpty()) { // another app's request, sent by its activity (Caller)
            Intent request = new Intent(System.getProperty("action"));
            if (!System.getProperty("type", "").isEmpty()) {
                request.setType(System.getProperty("type"));
            }
            if (!System.getProperty("category", "").isEmpty()) {
                request.addCategory(System.getProperty("category"));
            }
            if (System.getProperty("multiple") != null) {
                request.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            if (!System.getProperty("stream", "").isEmpty()) {
                request.putExtra(Intent.EXTRA_STREAM, Uri.parse(System.getProperty("stream")));
            }
            return new Intent().setClassName(app, Caller.class.getName()).putExtra(Intent.EXTRA_INTENT, request);
        }
        String named = System.getProperty("activity", "");
        if (named.isEmpty()) {
            return AppRunner.launcherIntent(app);
        }
        String cls = named.contains(".") ? named : app.getPackageName() + ".ui.activity." + named;
        return new Intent(Intent.ACTION_MAIN).setClassName(app, cls);
    }

    /**
     * Another app's activity: it sends its request (the extra EXTRA_INTENT) for a result, which the system resolves
     * through the manifests' filters (AppRunner), and prints the result that comes back.
     */
    public static class Caller extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            Intent request = getIntent().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("request: " + request + (request.getExtras() == null ? "" : " " + request.getExtras()));
            startActivityForResult(request, 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            System.out.println("result: " + (resultCode == RESULT_OK ? "OK" : resultCode == RESULT_CANCELED ? "canceled" : resultCode));
            if (data != null && data.getData() != null) {
                System.out.println("data: " + described(data.getData()));
            }
            ClipData clip = data == null ? null : data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                System.out.println("clip: " + described(clip.getItemAt(i).getUri()));
            }
        }

        /** The URI and the file that it reads, as the media provider has it. */
        private String described(Uri uri) {
            try (Cursor cursor = getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                return uri + (cursor != null && cursor.moveToFirst() ? " " + cursor.getString(0) : "");
            } catch (RuntimeException e) {
                return uri.toString();
            }
        }
    }

    /**
     * -Ddata=DIR: the device's storage kept from one start to the next: the app's data dir (databases, shared_prefs,
     * files) is DIR/data and the shared storage (the app's external files among it) DIR/storage; Robolectric's other
     * temporary files stay temporary.
     */
    private static final class KeptStorage extends TempDirectory {
        private final File dir;

        KeptStorage(File dir) {
            this.dir = dir;
        }

        @Override
        public Path createIfNotExists(String name) {
            String kept = name.endsWith("-dataDir") ? "data" : name.equals("external-files") ? "storage" : null;
            if (kept == null) {
                return super.createIfNotExists(name);
            }
            File path = new File(dir, kept);
            path.mkdirs();
            return path.toPath();
        }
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
