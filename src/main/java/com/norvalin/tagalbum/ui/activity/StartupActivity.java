/*
 * Runs the startup screen that decides when to leave for the main screens. If the user has already
 * agreed, onCreate attaches loadCallback to the shared DataMigrator; otherwise onAttachedToWindow
 * launches the agreement activity. Migration callbacks in SplashLoadCallback update progress on
 * the UI thread and send message 4 through mainHandler. handleMessage and the splash ad listener
 * then call navigateNext. navigateNext starts NewImageActivity or MainActivity once canProceed is
 * set; before that it starts and binds the main service unless migration work is pending. onPause
 * clears canProceed, and onResume navigates again only if a proceed signal arrived after that.
 */
package com.norvalin.tagalbum.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.impl.n_2;

import app.ads.AdUtils;
import app.async.MultiActionClickListener;
import app.async.ViewClickHandler;
import app.async.ViewSelectionRunnable;
import app.callback.ServiceCallback;
import app.database.AlbumDatabaseHelper;
import app.migration.DataMigrationTask;
import app.migration.DataMigrator;
import app.tips.AdsController;
import app.util.AppUtils;
import app.util.CancelableHandler;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.zh.pocket.ads.splash.SplashAD;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.error.ADError;

import store.AgreementStatusStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StartupActivity extends BaseAppCompatActivity implements Handler.Callback {
    public static final int ZERO_CODE = 0;
    /**
     * Filled in the constructor according to the SDK level and turned into the array in
     * launchCallback during onCreate.
     */
    public final List<String> permissions = new ArrayList<>();
    public View skipView;
    public View adOverlay;
    public ViewGroup adContainer;
    public ActivityResultLauncher<Intent> agreementLauncher;
    /**
     * Set only by handleMessage's ordinal-1 branch and forceProceed, and cleared in onPause;
     * navigateNext launches the next screen only while it is true.
     */
    public boolean canProceed = false;
    public boolean isFirstRun = false;
    public boolean showNewImage;
    /**
     * True while migration work is pending or confirmed; while it is set, navigateNext does not
     * start or bind the service.
     */
    public boolean adLoaded = false;
    public final CancelableHandler mainHandler = new CancelableHandler(this);
    /**
     * A process-wide singleton shared with any other StartupActivity instance, which is why
     * onDestroy checks listener ownership.
     */
    public final DataMigrator migrator;
    public final SplashLoadCallback loadCallback = new SplashLoadCallback();
    public SplashAD splashAd;
    public boolean splashExposed = false;
    /**
     * Chooses the branch in permissionCallback2; it starts at 1 and is reset to 1 after stages 1
     * and 2.
     */
    public int permStage = 1;
    public ProgressDialog migrationDialog;
    /** The permission request that follows the agreement (launched by futures.a_2's default kind). */
    public ActivityResultLauncher<String[]> launcher;
    public String[] launchCallback;

    public StartupActivity() {
        // The singleton is created lazily the first time any StartupActivity is constructed.
        if (DataMigrator.instance == null) {
            DataMigrator.instance = new DataMigrator();
        }
        migrator = DataMigrator.instance;
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        int sdkInt = Build.VERSION.SDK_INT;
        // SDK 29 matches both checks. For example, API 28 asks for read and write, API 29 for
        // read, write and media location, and API 30 for read and media location.
        if (sdkInt <= 29) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (sdkInt >= 29) {
            permissions.add("android.permission.ACCESS_MEDIA_LOCATION");
        }
    }

    /**
     * The dialog is non-cancelable and horizontal with a 0 to 100 range, and the empty number
     * format hides the numeric progress count.
     */
    public static void showMigrationDialog(StartupActivity startupActivity) {
        Objects.requireNonNull(startupActivity);
        startupActivity.migrationDialog = new ProgressDialog(startupActivity);
        startupActivity.migrationDialog.setProgressDrawable(AppCompatResources.getDrawable(startupActivity, R.drawable.dialog_progress));
        startupActivity.migrationDialog.setMessage(startupActivity.getString(R.string.message_migrating_data));
        startupActivity.migrationDialog.setMax(100);
        startupActivity.migrationDialog.setCancelable(false);
        startupActivity.migrationDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        startupActivity.migrationDialog.setIndeterminate(false);
        startupActivity.migrationDialog.setProgressNumberFormat("");
        startupActivity.migrationDialog.show();
    }

    public static void forceProceed(StartupActivity startupActivity) {
        // Setting canProceed first makes navigateNext take the branch that launches the next
        // screen.
        startupActivity.canProceed = true;
        startupActivity.navigateNext();
    }

    @Override
    public boolean handleMessage(Message message) {
        int nextAction = message.what;
        // message.what indexes the array from getArrayOfFive, and the entry's ordinal picks the
        // action. Ordinal 1 sets canProceed and navigates; ordinal 4 navigates without setting it,
        // so it only binds the service unless adLoaded is set; other ordinals do nothing.
        switch (AgreementStatusStore.ordinal(AdUtils.getArrayOfFive()[nextAction])) {
            case 1:
                canProceed = true;
                navigateNext();
                break;
            case 4:
                navigateNext();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("StartupActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        if (getIntent() != null) {
            showNewImage = getIntent().getBooleanExtra("showNewImage", false);
        }

        AppSettings settings = AppSettings.getInstance();
        isFirstRun = settings.isShowFootprint();

        skipView = findViewById(R.id.skip_view);
        adOverlay = findViewById(R.id.ad_overlay);
        adContainer = findViewById(R.id.ad_container);

        System.currentTimeMillis();
        // Before agreement, no listener is attached here, so migration callbacks do not reach this
        // screen until the agreement or permission path attaches one.
        if (settings.isAgreed()) {
            migrator.setListener(loadCallback);
        }
        // registerForActivityResult must be called before the activity is started, which is why
        // the agreement launcher is registered in onCreate.
        agreementLauncher = this.registerForActivityResult(new
                ActivityResultContracts.StartActivityForResult(), new androidx.camera.core.impl.utils.futures.a_2(this, 6));
        // These base-class fields must be set before a permission request runs, so that results
        // reach permissionCallback2.
        launcher = requestPermissionsLauncher;
        launchCallback = permissions.toArray(new String[0]);
        permissionCallback = permissionCallback2;

        long startTime = AppUtils.currentTimeSeconds();
        // The start time is stored in seconds and committed synchronously.
        settings.editor.putLong("lastStartTime", startTime).commit();

        findViewById(R.id.icp).setOnClickListener(new MultiActionClickListener(this, 4));
    }

    /**
     * Navigate to the next page.
     */
    public final void navigateNext() {
        Log.d("StartupActivity", "next");

        if (canProceed) {
            Intent intent;
            if (showNewImage) {
                intent = new Intent(this, NewImageActivity.class);
            } else {
                // Only the MainActivity path asks the service to delay its scan.
                AppUtils.getMainService().delayBeforeScan = true;
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
            // Removes the pending skip runnable so it cannot run against an activity that is
            // finishing.
            mainHandler.remove(skipRunnable);
            finish();
            return;
        }

        if (!adLoaded) {
            AlbumApplication application = AlbumApplication.instance;
            application.startServices();
            MainService service = application.mainServiceHolder.bind(application, new ServiceCallback(this, 6), true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This runs on every attach while the user has not agreed, so each attach launches the
        // agreement screen again.
        if (!AppSettings.getInstance().isAgreed()) {
            Intent intent = new Intent(this, AgreementDialogActivity.class);
            agreementLauncher.launch(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared only if it is still this instance's, so a newer
        // StartupActivity's listener on the shared migrator survives.
        if (migrator.listener == loadCallback) {
            migrator.listener = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back and home keys.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A proceed signal that arrives while the activity is paused sets canProceed again, and
        // onResume then repeats navigateNext.
        canProceed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canProceed) {
            navigateNext();
        }
    }

    /**
     * A single instance, so mainHandler.remove can cancel it by identity in navigateNext.
     */
    public final Runnable skipRunnable = new ProceedCallback();

    /** Shows the skip control; ViewClickHandler kind 2 reaches the activity through outer. */
    public class ProceedCallback implements Runnable {
        public final StartupActivity outer = StartupActivity.this;

        @Override
        public void run() {
            try {
                // The skip control is shown only while its view is attached, and any exception
                // while wiring it is swallowed.
                if (skipView != null && skipView.isAttachedToWindow()) {
                    skipView.setVisibility(View.VISIBLE);
                    skipView.setOnClickListener(new ViewClickHandler(this, 2));
                }
            } catch (Exception e) {
                // Ignored.
            }
        }
    }

    /**
     * Receives migration events from DataMigrator, turns them into UI updates and navigation
     * messages, and starts the migration task when work is pending.
     */
    public class SplashLoadCallback extends DataMigrator.MigrationListener {
        public final StartupActivity outer = StartupActivity.this;

        @Override
        public void onProgress(int percent) {
            // Progress can come from DataMigrationTask as well as directly from onWorkPending, so
            // the view update is posted to the UI thread.
            runOnUiThread(new ViewSelectionRunnable(this, percent, 1));
            // Completion clears adLoaded before message 4 is sent, so the resulting navigateNext
            // may start and bind the service.
            if (percent >= 100) {
                adLoaded = false;
                mainHandler.obtainMessage(4).sendToTarget();
            }
        }

        @Override
        public void onWorkPending() {
            // Set before the task starts, so navigateNext will not bind the service while
            // migration runs.
            adLoaded = true;
            runOnUiThread(new androidx.appcompat.widget.a_2(this, 8));
            DataMigrator migrator = StartupActivity.this.migrator;
            SplashLoadCallback loadCallback = StartupActivity.this.loadCallback;
            Objects.requireNonNull(migrator);
            if (loadCallback != null) {
                migrator.listener = loadCallback;
                // A database older than version 14 adds a fixed 10000 to the size passed to the
                // task and gives it a progress share.
                long needMigrateSize = AlbumDatabaseHelper.getInstance().dbVersion < 14 ? 10000L : 0L;
                boolean needMigrateDb = needMigrateSize > 0;
                int firstShare;
                int secondShare;
                int dbShare;
                // The three shares always sum to 90 when there is work. With file bytes and a
                // database step they are 50/20/20; with file bytes only, 60/30/0; with the
                // database only, 0/0/90.
                if (migrator.totalBytes > 0L) {
                    if (needMigrateDb) {
                        firstShare = 50;
                        secondShare = 20;
                        dbShare = 20;
                    } else {
                        firstShare = 60;
                        secondShare = 30;
                        dbShare = 0;
                    }
                } else if (needMigrateDb) {
                    firstShare = 0;
                    secondShare = 0;
                    dbShare = 90;
                } else {
                    // With nothing to migrate, progress 100 is reported at once, sending message
                    // 4, and the task still starts with all shares at zero.
                    loadCallback.onProgress(100);
                    firstShare = 0;
                    secondShare = 0;
                    dbShare = 0;
                }
                new DataMigrationTask(migrator, firstShare, loadCallback,
                        secondShare, dbShare, needMigrateSize).start();
            }
        }

        @Override
        public void onMigrationDecided(boolean confirmed) {
            StartupActivity activity = StartupActivity.this;
            Runnable runnable;
            if (confirmed) {
                // Confirmation marks migration as pending before the UI runnable is queued.
                activity.adLoaded = true;
                runnable = new n_2(activity, 7);
            } else {
                runnable = new androidx.core.widget.a_2(activity, 9);
            }
            activity.runOnUiThread(runnable);
        }
    }

    public final BaseAppCompatActivity.PermissionCallback permissionCallback2 = new BaseAppCompatActivity.PermissionCallback() {
        @Override
        public void onPermissionsResult(Map<String, Boolean> results) {
            int stage = permStage;
            boolean granted = false;
            switch (stage) {
                case 1:
                    granted = true;
                    // Granted only if every result is true; an empty result map also counts as
                    // granted.
                    for (boolean r : results.values()) {
                        if (!r) {
                            granted = false;
                            break;
                        }
                    }

                    AppSettings.getInstance().setPermissionGranted(granted);
                    if (!granted) {
                        AppSettings settings = AppSettings.getInstance();
                        settings.editor.putBoolean("permissionDenied", true);
                        settings.editor.commit();
                    }
                    // Denied, or below SDK 29, falls through to reset the stage and attach the
                    // migration listener. Granted on SDK 29 or later instead posts a task through
                    // mainHandler and returns without attaching the listener here.
                    if (!granted || Build.VERSION.SDK_INT < 29) {
                        break;
                    }
                    n_2 task = new n_2(StartupActivity.this, 6);
                    mainHandler.handler.post(mainHandler.enqueue(task));
                    return;
                // Stage 2 only resets the stage and attaches the listener; any other stage returns
                // without doing either.
                case 2:
                    break;
                default:
                    return;
            }

            permStage = 1;
            migrator.setListener(loadCallback);
        }

        @Override
        public void onSinglePermissionResult(boolean confirmed) {
        }
    };

    public final SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Log.d("StartupActivity", "onADDismissed");

            // Skipped once navigation is already allowed. Removing pending what=1 messages keeps a
            // queued proceed from firing after forceProceed.
            if (!canProceed) {
                mainHandler.handler.removeMessages(1);
                forceProceed(StartupActivity.this);
            }
        }

        @Override
        public void onFailed(final ADError error) {
            Log.e("StartupActivity", "onFailed: " + error);
            int errCode = AdsController.getErrorCode(error);
            AdUtils.logDebug("errCode=", errCode, "StartupActivity");
            // Error code 40021 is only logged: no failure event is recorded and the screen does
            // not proceed.
            if (errCode == 40021) {
                Log.d("StartupActivity", "ignore 40021");
                return;
            }
            Bundle params = new Bundle();
            params.putString("Adlocation", AppSettings.getInstance().getPocketSplashId());
            AppUtils.logEvent("AdFail", params);
            // Any other failure records an event and moves on immediately, unless navigation was
            // already allowed.
            if (!canProceed) {
                mainHandler.handler.removeMessages(1);
                StartupActivity.forceProceed(StartupActivity.this);
            }
        }

        @Override
        public void onADClicked() {
            Log.d("StartupActivity", "onADClicked");

            Bundle params = new Bundle();
            params.putString("$Adlocation", AppSettings.getInstance().getPocketSplashId());
            AppUtils.logEvent("$AdClick", params);
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.d("StartupActivity", "onADTick: " + millisUntilFinished);

            // A tick before any exposure callback stands in for that callback, and splashExposed
            // makes it run only once.
            if (!splashExposed) {
                onADExposure();
            }
        }

        @Override
        public void onADExposure() {
            Log.d("StartupActivity", "onADExposure");

            splashExposed = true;
            Bundle params = new Bundle();
            params.putString("$Adlocation", AppSettings.getInstance().getPocketSplashId());
            AppUtils.logEvent("$AdDisplay", params);
            if (!canProceed) {
                mainHandler.handler.removeMessages(1);
                // The overlay is hidden only while the screen has not yet been allowed to proceed.
                adOverlay.setVisibility(View.GONE);
            }

            Objects.requireNonNull(AdsController.getInstance());
            AppSettings settings = AppSettings.getInstance();
            // One seconds value is stored as both the splash time and the ad time, and is also
            // handed to setLastAdTime.
            long now = AppUtils.currentTimeSeconds();
            settings.editor.putLong("lastSplashTime", now).commit();
            settings.editor.putLong("lastAdTime", now);
            settings.editor.commit();
            settings.setLastAdTime(now);

        }
    };
}
