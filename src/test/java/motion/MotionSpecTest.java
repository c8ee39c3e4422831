/*
 * Checks that the motion specs, when built on a view, resolve their three durations, their easing
 * curve and their slide or scale distances. The values are read through the private fields that
 * hold them. One test builds on a context wrapped in the app theme and expects the themed values.
 * The other builds on the bare application context and expects the fallback values. Easing curves
 * are compared by sampling each interpolator at the midpoint.
 */
package motion;

import static org.junit.Assert.assertEquals;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vk.androidprint.R;

@RunWith(RobolectricTestRunner.class)
public class MotionSpecTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // The specs keep what they resolve in private fields.
    private static Object field(Object spec, Class<?> owner, String name) throws Exception {
        // The field is looked up on the owner class passed in, not on the runtime class, because
        // getDeclaredField does not search superclasses. That is why durations and the
        // interpolator are read through MotionSpec, and distances through the subclass that
        // declares them.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(spec);
    }

    /**
     * Reduces an interpolator to one number, its output at t = 0.5, so two curves can be compared
     * without relying on equality between interpolator objects.
     */
    private static float easeAtHalf(Object spec) throws Exception {
        return ((TimeInterpolator) field(spec, MotionSpec.class, "interpolator")).getInterpolation(0.5f);
    }

    @Test
    public void specsTakeTimingEasingAndDistancesFromTheThemeAndResources() throws Exception {
        Context themed = new ContextThemeWrapper(app, R.style.Theme_VKprint);
        // Expected distances are dp counts multiplied by the display density; with a density of
        // 1.0, 48 dp is 48.0f.
        float dp = themed.getResources().getDisplayMetrics().density;
        SlideMotionSpec slide = new SlideMotionSpec(new View(themed));
        // The literal boxes to an Integer, so assertEquals(Object, Object) passes only if the
        // field holds an int of that value.
        assertEquals(250, field(slide, MotionSpec.class, "mediumDuration"));
        assertEquals(100, field(slide, MotionSpec.class, "shortDuration"));
        assertEquals(50, field(slide, MotionSpec.class, "shortestDuration"));
        float themeEase = AnimationUtils.loadInterpolator(themed, android.R.interpolator.fast_out_slow_in).getInterpolation(0.5f);
        assertEquals(themeEase, easeAtHalf(slide), 0f);
        // 48 * dp boxes to a Float, so the distance field must hold a float for the object
        // comparison to pass.
        assertEquals(48 * dp, field(slide, SlideMotionSpec.class, "leftDistance"));
        assertEquals(64 * dp, field(slide, SlideMotionSpec.class, "bottomDistance"));
        ScaleMotionSpec scale = new ScaleMotionSpec(new View(themed));
        assertEquals(16 * dp, field(scale, ScaleMotionSpec.class, "startDistance"));
        assertEquals(8 * dp, field(scale, ScaleMotionSpec.class, "endDistance"));
    }

    @Test
    public void withoutTheThemeTheFallbacksApply() throws Exception {
        // The plain application context lacks the theme, so no themed attribute resolves and every
        // value comes from the spec's fallbacks.
        ScaleMotionSpec scale = new ScaleMotionSpec(new View(app));
        assertEquals(300, field(scale, MotionSpec.class, "mediumDuration"));
        assertEquals(150, field(scale, MotionSpec.class, "shortDuration"));
        assertEquals(100, field(scale, MotionSpec.class, "shortestDuration"));
        // A zero delta means the fallback must be exactly this 0, 0, 0, 1 cubic curve, not merely
        // a close one.
        float fallbackEase = new android.view.animation.PathInterpolator(0f, 0f, 0f, 1f).getInterpolation(0.5f);
        assertEquals(fallbackEase, easeAtHalf(scale), 0f);
    }
}
