/*
 * Counts started activities to tell when the app moves between foreground and background, and
 * keeps weak references to created activities in the shared ActivityStack.
 * ActivityStack.notifyListeners is called only when the foreground flag actually changes.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final ActivityStack tracker;
    public ActivityLifecycleTracker(ActivityStack manager) {
        tracker = manager;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        tracker.activities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        final ActivityStack z = tracker;
        // Example: opening A gives count 1 and notifies true; starting B over A gives 2 and sends
        // no new notice, since foreground is already set.
        int count = ++z.startedCount;
        if (!z.foreground && count > 0) {
            z.foreground = true;
            ActivityStack.notifyListeners(z, true);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        final ActivityStack z = tracker;
        --z.startedCount;
        // Stopping B then A takes the count 2, 1, 0, and false is sent only at 0; using <= 0 still
        // reports background once if the count ever drops below zero.
        if (z.startedCount <= 0 && z.foreground) {
            z.foreground = false;
            ActivityStack.notifyListeners(z, false);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the first reference whose referent is this activity is removed, and it is removed
        // after the loop so the list is not changed while it is being iterated.
        WeakReference<Activity> next = null;
        for (WeakReference<Activity> it: tracker.activities) {
            if (it != null && it.get() == activity) {
                next = it;
                break;
            }
        }
        if (next != null) {
            tracker.activities.remove(next);
        }
    }
}
