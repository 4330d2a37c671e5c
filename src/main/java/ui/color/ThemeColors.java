/*
 * Static color helpers that resolve theme attributes to colors and adjust or mix the alpha of
 * packed ARGB ints.
 */
package ui.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

  @ColorInt
  public static int resolveViewColor(@NonNull View view, @AttrRes int attribute) {
    return MaterialAttributes.resolveOrThrow(view.getContext(), attribute, view.getClass().getCanonicalName());
  }

  @ColorInt
  public static int blendColors(
      @ColorInt int foregroundColor, @ColorInt int backgroundColor, @FloatRange(from = 0, to = 1) float ratio) {
    // Scales the background's own alpha by ratio, so alpha 255 with ratio 0.5 gives
    // Math.round(127.5) = 128, then composites that over the foreground; ratio 0 leaves the
    // foreground unchanged.
    @ColorInt int opaqueColor = ColorUtils.setAlphaComponent(backgroundColor, Math.round(Color.alpha(backgroundColor) * ratio));
    return ColorUtils.compositeColors(opaqueColor, foregroundColor);
  }

  @ColorInt
  public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
    // Multiplies the existing alpha instead of replacing it: color alpha 128 with alpha 128 gives
    // 128*128/255 = 64 after integer division.
    return ColorUtils.setAlphaComponent(color, alpha * Color.alpha(color) / 255);
  }

  @ColorInt
  public static int resolveThemeColor(@NonNull Context context, @AttrRes int attribute, @ColorInt int fallbackColor) {
    @Nullable TypedValue value = MaterialAttributes.resolve(context, attribute);
    // An unresolved attribute returns fallbackColor instead of throwing, unlike resolveViewColor.
    return value != null ? value.data : fallbackColor;
  }
}
