/*
 * Checks, under Robolectric, how ThemeAttributes turns entries of a TypedArray into colour state
 * lists, drawables, resource ids and text appearances, and how it reads the font scale. Each test
 * builds an AttributeSet by hand, obtains an array for ATTRS and passes the context, that array
 * and an index into ATTRS to the helper. The results are compared with what the application's own
 * resources give for the same references, so a helper that reads the raw value instead of
 * following the reference fails.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeAttributesTest {
    /**
     * The order is load-bearing: the tests pass index 0 for textAppearance, 1 for textColor and 2
     * for background, so reordering this array shifts every index used below.
     */
    private static final int[] ATTRS = {android.R.attr.textAppearance, android.R.attr.textColor, android.R.attr.background};
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void resolvesReferencedColorsDrawablesAndTextAppearances() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@android:style/TextAppearance.Large")
                .addAttribute(android.R.attr.textColor, "@android:color/primary_text_dark")
                .addAttribute(android.R.attr.background, "@drawable/ic_notification")
                .build();
        ColorStateList expected = app.getColorStateList(android.R.color.primary_text_dark);
        // Obtained through the context, so the set is resolved against the current theme, unlike
        // the theme-free obtainAttributes call in the next test.
        TypedArray a = app.obtainStyledAttributes(set, ATTRS);
        ColorStateList colors = ThemeAttributes.resolveColorStateList(app, a, 1);
        // A stateful list shows the reference was followed to the colour resource rather than read
        // as one flat colour.
        assertTrue(colors.isStateful());
        assertEquals(expected.getDefaultColor(), colors.getDefaultColor());
        // Drawables are compared by intrinsic width, since loading the same resource twice gives
        // two distinct objects.
        assertEquals(app.getDrawable(vk.androidprint.R.drawable.ic_notification).getIntrinsicWidth(),
                ThemeAttributes.resolveDrawable(app, a, 2).getIntrinsicWidth());
        assertEquals(vk.androidprint.R.drawable.ic_notification, ThemeAttributes.resolveResourceId(a, 2, 0));
        TextAppearance large = ThemeAttributes.createTextAppearance(app, a, 0);
        // TextAppearance.Large is expected at 22sp; converting through the display metrics gives
        // the pixel size the parsed appearance must hold, within 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, app.getResources().getDisplayMetrics());
        assertEquals(px, large.textSize, 0.01f);
        // The same lookup through appcompat's TintTypedArray must reach the same default colour.
        ColorStateList compat = ThemeAttributes.resolveColorStateListCompat(app, TintTypedArray.obtainStyledAttributes(app, set, ATTRS), 1);
        assertEquals(expected.getDefaultColor(), compat.getDefaultColor());
    }

    @Test
    public void inlineOrMissingValuesFallBackToTheTypedArray() {
        // An inline colour literal instead of a reference, and no background or text appearance at
        // all.
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textColor, "#FF112233").build();
        // Without the theme's defaults: only what the set holds.
        TypedArray a = app.getResources().obtainAttributes(set, ATTRS);
        // 0xFF112233 is a negative int because its top bit is set, and the parsed colour must
        // equal that same int.
        assertEquals(0xFF112233, ThemeAttributes.resolveColorStateList(app, a, 1).getDefaultColor());
        // Indexes with no entry give null rather than a default drawable or appearance.
        assertNull(ThemeAttributes.resolveDrawable(app, a, 2));
        assertNull(ThemeAttributes.createTextAppearance(app, a, 0));
    }

    @Test
    public void fontScaleThresholdsAreInclusive() {
        // Together the steps pin the bounds as inclusive: 1.29 is not large, 1.3 is large but not
        // extra large, and 2.0 is extra large.
        RuntimeEnvironment.setFontScale(1.29f);
        assertFalse(ThemeAttributes.isLargeFont(app));
        RuntimeEnvironment.setFontScale(1.3f);
        assertTrue(ThemeAttributes.isLargeFont(app));
        assertFalse(ThemeAttributes.isExtraLargeFont(app));
        RuntimeEnvironment.setFontScale(2.0f);
        assertTrue(ThemeAttributes.isExtraLargeFont(app));
    }
}
