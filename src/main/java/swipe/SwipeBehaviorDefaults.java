/*
 * Configures a SwipeDismissBehavior as a side effect of construction: it sets the fade range and
 * sets the swipe direction to 0, and the instance keeps no state.
 */
package swipe;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.behavior.SwipeDismissBehavior;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SwipeBehaviorDefaults {
    public SwipeBehaviorDefaults(@NonNull SwipeDismissBehavior<?> behavior) {
        // Set the behavior's defaults, values kept within 0..1
        behavior.setStartAlphaSwipeDistance(0.1F);
        // Both distances are fractions of the view's width, so alpha starts changing after 10% of
        // the width and reaches its end value at 60%.
        behavior.setEndAlphaSwipeDistance(0.6F);
        behavior.setSwipeDirection(0);
    }
}
