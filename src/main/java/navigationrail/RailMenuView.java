/*
 * Rail item view that supplies the rail layout and icon margin resources and, when its height spec
 * is unspecified, grows to at least the height that spec carries.
 */
package navigationrail;

import android.content.Context;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.navigation.NavigationBarItemView;
import com.zh.pocket.R;

/**
 * A {@link NavigationBarItemView} created by {@link NavigationRailLayout}. When the height is
 * unspecified it takes at least the given height.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class RailMenuView extends NavigationBarItemView {

  public RailMenuView(@NonNull Context context) {
    super(context);
  }

  @Override
  @DimenRes
  public int getItemDefaultMarginResId() {
    return com.zh.pocket.R.dimen.mtrl_navigation_rail_icon_margin;
  }

  @Override
  @LayoutRes
  public int getItemLayoutResId() {
    return R.layout.mtrl_navigation_rail_item;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Superclass measures first, so getMeasuredHeight below is the content height.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // NavigationRailLayout measures items with UNSPECIFIED specs that still carry a size; e.g. a
    // 56 px spec makes a 40 px item measure max(40, 56) = 56 px.
    if (heightMode == MeasureSpec.UNSPECIFIED) {
      int givenParentheightSpec = MeasureSpec.getSize(heightMeasureSpec);
      int mostHeightToAssume = Math.max(getMeasuredHeight(), givenParentheightSpec);

      setMeasuredDimension(
          getMeasuredWidthAndState(),
          View.resolveSizeAndState(mostHeightToAssume, heightMeasureSpec, 0)
      );
    }
  }
}
