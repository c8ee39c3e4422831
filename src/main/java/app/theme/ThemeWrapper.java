package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.LayoutResIds;

public abstract class ThemeWrapper {

    private static final int[] themeAttrs = new int[]{android.R.attr.theme, LayoutResIds.layoutIdCapF};

    private static final int[] styleAttrs = new int[]{LayoutResIds.layoutIdR};

    private static int resolveThemeId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = a.getResourceId(0, 0);
        int androidThemeId = a.getResourceId(1, 0);
        a.recycle();
        return themeId == 0 ? androidThemeId : themeId;
    }

    private static int resolveStyleId(
            Context context,
            AttributeSet attrs,
            int attrsResId,
            int attrsStyleResId
    ) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, styleAttrs, attrsResId, attrsStyleResId
        );
        int attr = a.getResourceId(0, 0);
        a.recycle();
        return attr;
    }

    public static Context wrapContext(
            Context context,
            AttributeSet attrs,
            int attrsResId,
            int attrsStyleResId
    ) {
        // Get Style attrs
        int styleId = resolveStyleId(context, attrs, attrsResId, attrsStyleResId);

        // Already wrapped with the same style
        boolean wrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleId;

        // Wrap if necessary
        if (styleId != 0 && !wrapped) {
            ContextThemeWrapper newContext = new ContextThemeWrapper(context, styleId);
            // Get Theme attrs and Apply
            int themeId = resolveThemeId(context, attrs);
            if (themeId != 0) newContext.getTheme().applyStyle(themeId, true);
            return newContext;
        }

        return context;
    }
}
