/*
 * Callback pair for a view being attached to or detached from a window, each receiving that view.
 */
package swipe;

import android.view.View;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ViewAttachListener {
    void onViewAttachedToWindow(View v);

    void onViewDetachedFromWindow(View v);
}
