package swipe;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.behavior.SwipeDismissBehavior;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SwipeBehaviorDefaults {
    /**
     * Only writes fixed defaults into the given behavior; this object keeps no state.
     */
    public SwipeBehaviorDefaults(@NonNull SwipeDismissBehavior<?> behavior) {
        // Set the behavior's defaults, values kept within 0..1
        behavior.e_3 = SwipeDismissBehavior.b(0.0F, 0.1F, 1.0F);
        behavior.f = SwipeDismissBehavior.b(0.0F, 0.6F, 1.0F);
        behavior.c = 0;
    }
}
