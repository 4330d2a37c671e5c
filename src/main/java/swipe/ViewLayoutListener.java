/*
 * Callback for a view's layout change, receiving the view and its left, top, right and bottom
 * coordinates.
 */
package swipe;

import android.view.View;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ViewLayoutListener {
    void onLayoutChanged(View v, int left, int top, int right, int bottom);
}
