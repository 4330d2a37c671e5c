package androidx.camera.camera2.internal.compat.quirk;

import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Class to perform quirk detections based on device information and return the detected quirks.
 */
@RequiresApi(21)
public class DeviceQuirks {
    @NonNull
    public static final Quirks a;

    static {
        // Detection runs once, when the class is first loaded. Build values are fixed for the
        // process, so the detected list never changes afterwards.
        ArrayList<Quirk> detectedQuirks = new ArrayList<>();

        // A model match alone is not enough: the manufacturer string is compared case-sensitively
        // and the SDK must be at least 26.
        if (ImageCapturePixelHDRPlusQuirk.BUILD_MODELS.contains(Build.MODEL)
                && "Google".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 26) {
            detectedQuirks.add(new ImageCapturePixelHDRPlusQuirk());
        }

        if (ExtraCroppingQuirk.a()) {
            detectedQuirks.add(new ExtraCroppingQuirk());
        }

        // The brand is compared case-insensitively and the model is upper-cased with Locale.US, so
        // the set lookup does not depend on the user's locale.
        if ("GOOGLE".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT < 23
                && Nexus4AndroidLTargetAspectRatioQuirk.a.contains(Build.MODEL.toUpperCase(Locale.US))) {
            detectedQuirks.add(new Nexus4AndroidLTargetAspectRatioQuirk());
        }

        if (ExcludedSupportedSizesQuirk.b() || ExcludedSupportedSizesQuirk.c() || ExcludedSupportedSizesQuirk.a()) {
            detectedQuirks.add(new ExcludedSupportedSizesQuirk());
        }

        if (CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.a.contains(Build.MODEL.toUpperCase(Locale.US))) {
            detectedQuirks.add(new CrashWhenTakingPhotoWithAutoFlashAEModeQuirk());
        }

        if ("Google".equals(Build.MANUFACTURER)
                && PreviewPixelHDRnetQuirk.a.contains(Build.DEVICE.toLowerCase(Locale.getDefault()))) {
            detectedQuirks.add(new PreviewPixelHDRnetQuirk());
        }

        if ("SAMSUNG".equals(Build.MANUFACTURER.toUpperCase(Locale.US))
                && Build.MODEL.toUpperCase(Locale.US).startsWith("SM-A716")) {
            detectedQuirks.add(new StillCaptureFlashStopRepeatingQuirk());
        }

        if (ExtraSupportedSurfaceCombinationsQuirk.a() || ExtraSupportedSurfaceCombinationsQuirk.b()) {
            detectedQuirks.add(new ExtraSupportedSurfaceCombinationsQuirk());
        }

        // The key is a (manufacturer, model) pair, both lower-cased, so set entries must be
        // lower-case pairs to match.
        if (FlashAvailabilityBufferUnderflowQuirk.a.contains(new Pair<>(Build.MANUFACTURER.toLowerCase(Locale.US),
                Build.MODEL.toLowerCase(Locale.US)))) {
            detectedQuirks.add(new FlashAvailabilityBufferUnderflowQuirk());
        }

        if (RepeatingStreamConstraintForVideoRecordingQuirk.isHuaweiMate9()) {
            detectedQuirks.add(new RepeatingStreamConstraintForVideoRecordingQuirk());
        }

        // The bounds differ: SDK 23 gets TextureViewIsClosedQuirk but not
        // CaptureSessionOnClosedNotCalledQuirk.
        if (Build.VERSION.SDK_INT <= 23) {
            detectedQuirks.add(new TextureViewIsClosedQuirk());
        }

        if (Build.VERSION.SDK_INT < 23) {
            detectedQuirks.add((new CaptureSessionOnClosedNotCalledQuirk()));
        }

        // Create Quirks instance with the detected Quirk instances
        a = new Quirks(detectedQuirks);
    }

    /**
     * Get quirk instance if any of interested quirk exists.
     *
     * @param quirkClass the class of interested quirk.
     * @param <T>        Type of the interested quirk.
     * @return the quirk instance in {@link Nullable} if exist, otherwise null.
     */
    @Nullable
    public static <T extends Quirk> T get(@NonNull Class<T> quirkClass) {
        // Returns null when no quirk of that class was detected on this device.
        return a.get(quirkClass);
    }

    /**
     * Get all device quirks wrapped in a {@link Quirks} object.
     *
     * @return all device quirks.
     */
    @NonNull
    public static Quirks getAll() {
        return a;
    }
}
