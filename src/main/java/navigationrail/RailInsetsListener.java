/*
 * Pads a navigation rail by the system window insets. Top and bottom are added to the initial
 * padding. The start edge takes the left inset in left-to-right layouts or the right inset in
 * right-to-left ones, and the end padding stays as it was.
 */
package navigationrail;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.navigationrail.NavigationRailView;

public class RailInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    @Override
    @NonNull
    public WindowInsetsCompat onApplyWindowInsets(View view, @NonNull WindowInsetsCompat windowInsets,
            @NonNull ViewUtils.RelativePadding initialPadding) {
        initialPadding.top += windowInsets.getSystemWindowInsetTop();
        initialPadding.bottom += windowInsets.getSystemWindowInsetBottom();
        boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
        int systemWindowInsetLeft = windowInsets.getSystemWindowInsetLeft();
        int systemWindowInsetRight = windowInsets.getSystemWindowInsetRight();
        initialPadding.start += isRtl ? systemWindowInsetRight : systemWindowInsetLeft;
        ViewCompat.setPaddingRelative(
                view,
                initialPadding.start,
                initialPadding.top,
                initialPadding.end,
                initialPadding.bottom);
        // Insets are returned unconsumed so other views still receive them.
        return windowInsets;
    }

    /**
     * The rail passed in is not kept.
     */
    public RailInsetsListener(NavigationRailView view) {}
}
