package com.norvalin.tagalbum.ui.activity;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.impl.utils.futures.a_2;

import com.norvalin.tagalbum.AppSettings;

import java.util.Map;

import app.callback.ServiceCallback;

/**
 * Base of the app's screens. It holds the two permission launchers, whose results go to
 * {@link #permissionCallback}, and lets a screen open only once the user has agreed to the
 * agreement; otherwise the screen finishes at once and {@link #initialized} stays false, so the
 * subclasses skip their own setup. The start screen, which asks for the agreement, is exempt.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /** Receives the results of the two launchers below; set just before launching. */
    public interface PermissionCallback {
        void onPermissionsResult(Map<String, Boolean> results);

        void onSinglePermissionResult(boolean granted);
    }

    public boolean initialized = false;
    public boolean permissionGranted = false;
    public PermissionCallback permissionCallback;
    public ActivityResultLauncher<String[]> requestPermissionsLauncher;
    public ActivityResultLauncher<String> requestPermissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), new a_2(this, 3));
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), new ServiceCallback(this, 4));
        permissionGranted = AppSettings.getInstance().isAgreed();
        initialized = permissionGranted;
        if (!initialized && !(this instanceof StartupActivity)) {
            finish();
        }
    }
}
