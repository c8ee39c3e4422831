/*
 * Reads theme attribute values from styled attribute arrays, preferring a compat lookup of the
 * referenced resource and falling back to the array's own value. The color state list, compat
 * color state list and drawable resolvers share one order: a non-zero resource id is tried first,
 * and only a missing id or a null result drops to the direct getter. It also builds a text
 * appearance from a resource reference and flags large font scales.
 */
package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

import compat.CompatResources;

public abstract class ThemeAttributes {

  public static ColorStateList resolveColorStateList(Context context, TypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
        ColorStateList value = CompatResources.getColorStateList(context, resourceId);
        if (value != null) return value;
			}
		}
    // Reached when the index is absent, holds no resource id such as an inline color, or the
    // compat lookup returned null.
    return attributes.getColorStateList(index);
	}

  public static ColorStateList resolveColorStateListCompat(Context context, TintTypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
        ColorStateList value = CompatResources.getColorStateList(context, resourceId);
        if (value != null) return value;
			}
		}
    return attributes.getColorStateList(index);
	}

  public static Drawable resolveDrawable(Context context, TypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) {
        Drawable value = CompatResources.getDrawable(context, resourceId);
        if (value != null) return value;
			}
		}
    return attributes.getDrawable(index);
	}

  static int resolveResourceId(TypedArray attributes, int index, int defaultValue) {
    return attributes.hasValue(index) ? attributes.getResourceId(index, defaultValue) : defaultValue;
	}

  public static TextAppearance createTextAppearance(Context context, TypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
			int resourceId = attributes.getResourceId(index, 0);
			if (resourceId != 0) return new TextAppearance(context, resourceId);
		}
    return null;
	}

  public static boolean isLargeFont(Context context) {
    // For example, a font scale of 1.3 counts as large but not extra large, while 2.0 counts as
    // both.
    return context.getResources().getConfiguration().fontScale >= 1.3F;
	}

	public static boolean isExtraLargeFont(Context context) {
    return context.getResources().getConfiguration().fontScale >= 2.0F;
	}

}
