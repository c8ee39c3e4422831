package app.elevation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vk.androidprint.R;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayTest {
    private static final int BACKGROUND = 0xFF121212;
    // Theme.VKprint's colors: surface #303030, white overlay, background #121212.
    private final ElevationOverlay overlay = new ElevationOverlay(true, 0xFF303030, 0xFFFFFFFF, BACKGROUND, 1f);

    @Test
    public void blendsTheThemesBackgroundColorAtAnElevation() {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_VKprint);
        float fourDp = 4 * themed.getResources().getDisplayMetrics().density;
        // alpha (ln 5 * 4.5 + 2) / 100: #12 moves towards #30 to #14, then 5/255 of white gives #18.
        assertEquals(0xFF181818, new ElevationOverlay(themed).blendIfEnabled(BACKGROUND, fourDp));
        // A theme without the attributes leaves the overlay disabled.
        assertEquals(BACKGROUND, new ElevationOverlay(RuntimeEnvironment.getApplication()).blendIfEnabled(BACKGROUND, fourDp));
    }

    @Test
    public void overlayAlphaIsZeroAtAndBelowTheSurfaceAndCappedAtOne() {
        assertEquals(0f, overlay.overlayAlphaForElevation(0f), 0f);
        assertEquals(0f, overlay.overlayAlphaForElevation(-8f), 0f);
        assertEquals(1f, overlay.overlayAlphaForElevation(1e10f), 0f);
    }

    @Test
    public void blendIfEnabledOnlyTouchesTheBackgroundColor() {
        assertEquals(0xFF000000, overlay.blendIfEnabled(0xFF000000, 4f));
        // The alpha of the argument is ignored in the match and kept in the result.
        assertEquals(0x80181818, overlay.blendIfEnabled(0x80121212, 4f));
        ElevationOverlay disabled = new ElevationOverlay(false, 0xFF303030, 0xFFFFFFFF, BACKGROUND, 1f);
        assertEquals(BACKGROUND, disabled.blendIfEnabled(BACKGROUND, 4f));
    }
}
