package navigationrail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

/**
 * A {@link NavigationBarMenuView} subclass for showing the top-level destinations in a rail
 * visually.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class NavigationRailLayout extends NavigationBarMenuView {

  /**
   * -1 means no value has been set, and computeItemMeasureSpec then uses this view's width
   * instead.
   */
  @Px
  public int minItemHeight = -1;

  public final FrameLayout.LayoutParams menuLayoutParams =
      new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

  public NavigationRailLayout(@NonNull Context context) {
    super(context);
    menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    // The same params object is kept so that setMenuGravity can change its gravity and apply it
    // again.
    setLayoutParams(menuLayoutParams);
    setItemActiveIndicatorResizeable(true);
  }

  @Override
  @NonNull
  public NavigationBarItemView createNavigationBarItemView(@NonNull Context context) {
    return new RailMenuView(context);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
    int majorBtnsMaxHeightAssumption = 0;
    int majorMenuItemCount = getMenu().getVisibleItems().size();
    // Only shifting mode with more than one visible item gives the selected item its own measure
    // pass.
    final boolean doSpecialTreatmentForSelectedMenuBtn =
        majorMenuItemCount > 1 && isShifting(getLabelVisibilityMode(), majorMenuItemCount);

    if (doSpecialTreatmentForSelectedMenuBtn) {
      int selectedBtnIndex = getSelectedItemPosition();
      // If no child exists at the selected position, this is null and every child gets an equal
      // share below.
      View activeChild = getChildAt(selectedBtnIndex);
      // The selected item is measured first; the rest share the remaining height.
      if (activeChild != null) {
        int pickedBtnMaxHeightAssumption =
            computeItemMeasureSpec(widthMeasureSpec, layoutHeight, majorMenuItemCount);
        int pickedBtnLayoutHeight = 0;
        if (activeChild.getVisibility() != GONE) {
          activeChild.measure(widthMeasureSpec, pickedBtnMaxHeightAssumption);
          pickedBtnLayoutHeight = activeChild.getMeasuredHeight();
        }
        majorBtnsMaxHeightAssumption = pickedBtnLayoutHeight;
        // Example: 600 px available and a selected item of 120 px leave 480 px for the others, and
        // the count drops by one.
        layoutHeight -= pickedBtnLayoutHeight;
        majorMenuItemCount -= 1;
      }
      // The selected child is passed as exclude so it is not measured a second time.
      majorBtnsMaxHeightAssumption +=
          measureStackedChildren(widthMeasureSpec, layoutHeight, majorMenuItemCount, activeChild);
    } else {
      majorBtnsMaxHeightAssumption =
          measureStackedChildren(widthMeasureSpec, layoutHeight, majorMenuItemCount, /* exclude= */ null);
    }
    // Width always takes the full spec size. Height is the sum of the children's measured heights,
    // resolved against the spec.
    setMeasuredDimension(
        resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, /* childMeasuredState= */ 0),
        resolveSizeAndState(
            majorBtnsMaxHeightAssumption, heightMeasureSpec, /* childMeasuredState= */ 0));
  }

  /**
   * Measures the height of all {@link RailMenuView} children sequentially in a vertically stacked
   * line. A {@code exclude} {@link View} can optionally be provided to subtract out from the
   * height.
   */
  public final int measureStackedChildren(
      int widthMeasureSpec, int availableHeight, int visibleChildCount, View exclude) {
    computeItemMeasureSpec(widthMeasureSpec, availableHeight, visibleChildCount);
    int dist = 0;
    int heightMeasureSpec;
    if (exclude == null) {
      heightMeasureSpec =
          computeItemMeasureSpec(widthMeasureSpec, availableHeight, visibleChildCount);
    } else {
      // When a view is excluded, every other child is offered that view's measured height as an
      // unspecified hint.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(exclude.getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
    }

    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      if (child == exclude) {
        continue;
      }
      int childHeight = 0;
      // GONE children add nothing to the returned total.
      if (child.getVisibility() != GONE) {
        child.measure(widthMeasureSpec, heightMeasureSpec);
        childHeight = child.getMeasuredHeight();
      }
      dist += childHeight;
    }

    return dist;
  }

  public final int computeItemMeasureSpec(int widthMeasureSpec, int availableHeight, int itemCount) {

    // Math.max keeps a zero item count from dividing by zero.
    int eachItemHeight = availableHeight / Math.max(1, itemCount);
    int maxItemHeight =
        minItemHeight == -1 ? MeasureSpec.getSize(widthMeasureSpec) : minItemHeight;
    // The hint is the smaller of the per-item share and the width or set value. Example: width 80,
    // no value set, 600 px over 5 items gives min(80, 120) = 80.
    return MeasureSpec.makeMeasureSpec(Math.min(maxItemHeight, eachItemHeight), MeasureSpec.UNSPECIFIED);
  }

  /**
   * Returns the minimum height menu item in pixels.
   *
   * @return The minimum height for a menu item. If no minimum height has been set this will return
   * -1.
   * @see #setItemMinimumHeight(int)
   */
  @Px
  public int getItemMinimumHeight() {
    return minItemHeight;
  }

  /**
   * Returns the {@link Gravity} of the navigation rail menu.
   *
   * @return The {@link Gravity} of the rail menu, which by default is {@code CENTER_HORIZONTAL |
   * TOP} .
   * @see #setMenuGravity(int)
   */
  public int getMenuGravity() {
    return menuLayoutParams.gravity;
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = getChildCount();
    int heightUsed = 0;
    int width = r - l;

    int i;
    // Children are stacked from the top at full width in child order. GONE children take no space.
    for (i = 0; i < count; ++i) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        int height = child.getMeasuredHeight();
        child.layout(0, heightUsed, width, heightUsed + height);
        heightUsed += height;
      }
    }
  }

  /**
   * Sets the minimum height for menu items (in pixels) defined by the current menu.
   *
   * <p>When set to {@code -1}, the item height is derived from the width of this view.
   *
   * @param minHeight The minimum height for menu items.
   * @see #getItemMinimumHeight()
   */
  public void setItemMinimumHeight(@Px int minHeight) {
    // A relayout is requested only when the value actually changes.
    if (minItemHeight != minHeight) {
      minItemHeight = minHeight;
      requestLayout();
    }
  }

  /**
   * Sets the {@link Gravity} of the navigation rail menu.
   *
   * @param gravity The desired {@link Gravity} for the rail menu. The default is {@code
   *                CENTER_HORIZONTAL | TOP}.
   * @see #getMenuGravity()
   */
  public void setMenuGravity(int gravity) {
    if (menuLayoutParams.gravity != gravity) {
      menuLayoutParams.gravity = gravity;
      // The params are applied again so that the parent picks up the new gravity.
      setLayoutParams(menuLayoutParams);
    }
  }
}
