/*
 * Checks ThemeWrapper.wrapContext. Given attributes that name an overlay and a theme, it returns
 * an appcompat ContextThemeWrapper built on the overlay, with the theme applied as well. A context
 * that is already wrapped comes back as it is, and an attribute set with no overlay returns the
 * original context.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vk.androidprint.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeWrapperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Both attributes are given. themeOverlay picks the wrapper's resource, and theme names the
     * app style that is applied on top of it.
     */
    private final AttributeSet attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.themeOverlay, "@android:style/ThemeOverlay.Material.Dark")
            .addAttribute(R.attr.theme, "@style/Theme.VKprint")
            .build();

    @Test
    public void wrapsTheContextInTheOverlayAndAppliesTheTheme() {
        Context wrapped = ThemeWrapper.wrapContext(app, attrs, 0, 0);
        // The cast assumes the wrapper is appcompat's ContextThemeWrapper, since that class
        // exposes getThemeResId.
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        TypedValue value = new TypedValue();
        // The platform overlay does not define this app attribute, so resolving it to 250 shows
        // the Theme.VKprint style was applied too.
        wrapped.getTheme().resolveAttribute(R.attr.motionDurationMedium, value, true);
        assertEquals(250, value.data);
    }

    @Test
    public void wrapsOnlyOnceAndOnlyWithAnOverlay() {
        Context wrapped = ThemeWrapper.wrapContext(app, attrs, 0, 0);
        assertSame(wrapped, ThemeWrapper.wrapContext(wrapped, attrs, 0, 0));
        // An attribute set with no entries names no overlay, so the same context comes back.
        assertSame(app, ThemeWrapper.wrapContext(app, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
