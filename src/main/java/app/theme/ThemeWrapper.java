/*
 * Wraps a context in a ContextThemeWrapper built from a theme-overlay style. The style id is
 * resolved from the attribute set, the default style attribute and the default style resource. If
 * the context already carries that same style id, it is returned unchanged, and a zero style id
 * also leaves it unchanged. When wrapping, it also reads a theme id from the attribute set and
 * applies it over the overlay with forced overriding.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.AttrResIds;

public abstract class ThemeWrapper {

    private static final int[] themeAttrs = new int[]{android.R.attr.theme, AttrResIds.themeAttr};

    private static final int[] themeOverlayAttrs = new int[]{AttrResIds.themeOverlayAttr};

    private static int resolveThemeId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        a.recycle();
        // A non-zero android:theme wins; otherwise the app's own theme attribute is used, or 0
        // when neither is set.
        return androidThemeId == 0 ? appThemeId : androidThemeId;
    }

    private static int resolveStyleId(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, themeOverlayAttrs, defStyleAttr, defStyleRes
        );
        int styleId = a.getResourceId(0, 0);
        a.recycle();
        return styleId;
    }

    public static Context wrapContext(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        // Get Style attrs
        int styleId = resolveStyleId(context, attrs, defStyleAttr, defStyleRes);

        // Already wrapped with the same style
        boolean wrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleId;

        // Wrap if necessary
        if (styleId != 0 && !wrapped) {
            ContextThemeWrapper newContext = new ContextThemeWrapper(context, styleId);
            // Get Theme attrs and Apply
            int themeId = resolveThemeId(context, attrs);
            // The theme id is read from the original context and applied with force set to true,
            // so its values override the overlay's.
            if (themeId != 0) newContext.getTheme().applyStyle(themeId, true);
            return newContext;
        }

        return context;
    }
}
