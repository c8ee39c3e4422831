/*
 * Static helpers over the theme and AndroidX ColorUtils.
 */
package colors;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

/** Colors read from the theme and mixed together. */
public abstract class ColorMath {

    /** The color that the theme gives the attribute, or defaultColor when it gives none. */
    public static int getColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultColor;
        }
        // A reference is loaded through the context; otherwise data holds the color itself.
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /** Mixes from color1 (ratio 0) to color2 (ratio 1). */
    public static int blend(int color1, int color2, float ratio) {
        // Blends each ARGB channel linearly, alpha included, so a ratio of 0.5 gives the midpoint.
        return ColorUtils.blendARGB(color1, color2, ratio);
    }

    /** Paints overlayColor, with its own alpha, over backgroundColor. */
    public static int overlay(int backgroundColor, int overlayColor) {
        // An opaque overlay returns overlayColor unchanged, and a fully transparent one returns
        // backgroundColor.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}
