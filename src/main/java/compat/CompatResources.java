/*
 * Two pass-throughs to Context; an unknown resource id throws Resources.NotFoundException from the
 * Context call.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Loads referenced resources through the context, so that its theme applies. */
public abstract class CompatResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
