package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.res.AttrResIds;
import colors.ColorMath;
import theme.BoolSettings;

/**
 * Blends a surface color with a translucent overlay according to the given elevation.
 */

public class ElevationOverlay {
    
    /** The alpha value for the overlay, in the range 0 - 255 */
    private static final int OVERLAY_ALPHA = (int)Math.round(2 * 2.55);

    /** True if elevation overlay is enabled, false if it is disabled. */
    private final boolean enabled;
    /** The surface color. */
    private final int surfaceColor;
    /** The color of the overlay */
    private final int overlayColor;
    /** The background color; only colors matching it (ignoring alpha) get the overlay. */
    private final int backgroundColor;
    /** The screen density, used to convert the elevation in pixels to dp. */
    private final float density;

    /**
     * Attributes that are missing fall back to a disabled overlay and color 0 for each of the
     * three colors.
     */
    public ElevationOverlay(Context context) {
        this(
                BoolSettings.getBoolean(context, AttrResIds.overlayEnabledAttr, false),
                ColorMath.getColor(context, AttrResIds.surfaceColorAttr, 0),
                ColorMath.getColor(context, AttrResIds.overlayColorAttr, 0),
                ColorMath.getColor(context, AttrResIds.backgroundColorAttr, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    /** True if the color, made opaque, is the background color. */
    private boolean isBackgroundColor(int color) {
        // Only the argument is made opaque. The stored background color is compared exactly as it
        // was read.
        return ColorUtils.setAlphaComponent(color, 255) == backgroundColor;
    }

    /**
     * Alpha fraction of the overlay for a surface drawn at the given elevation, in pixels,
     * on top of the background.
     */
    public float overlayAlphaForElevation(float elevation) {
        // A zero or negative density or elevation gives no overlay and avoids dividing by zero.
        if (density <= 0 || elevation <= 0) { return 0f; }
        float dp = elevation / density;
        // Grows with the log of the dp value and is capped at 1. For example, 8px at density 2 is
        // 4dp, and (ln 5 * 4.5 + 2) / 100 is about 0.092.
        return Math.min(((float) Math.log1p(dp) * 4.5f + 2) / 100f, 1f);
    }

    /**
     * Compute the color to be used for a surface with the given elevation painted over the background.
     */
    public int blendOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = overlayAlphaForElevation(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        int opaqueColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int overlaidColor = ColorMath.blend(opaqueColor, surfaceColor, overlayAlphaFraction);
        // The tint is skipped at zero elevation and when the overlay color is fully transparent.
        if (overlayAlphaFraction > 0f && overlayColor != Color.TRANSPARENT) {
            // OVERLAY_ALPHA rounds 5.1 to 5 out of 255, roughly 2% opacity.
            overlaidColor = ColorMath.overlay(overlaidColor,
                    ColorUtils.setAlphaComponent(overlayColor, OVERLAY_ALPHA));
        }
        // The caller's original alpha is put back, since the blending above worked on an opaque
        // color.
        return ColorUtils.setAlphaComponent(overlaidColor, backgroundAlpha);
    }

    /**
     * Blends the overlay into the color if the overlay is enabled and the color is the background color
     *
     * @param backgroundColor color of the surface
     * @param elevation elevation in pixels
     *
     * @return the blended color, or the given color unchanged
     */
    public int blendIfEnabled(int backgroundColor, float elevation) {
        // The parameter hides the field of the same name. isBackgroundColor compares against the
        // field.
        if (enabled && isBackgroundColor(backgroundColor)) {
            return blendOverlay(backgroundColor, elevation);
        }
        return backgroundColor;
    }

    /** True if elevation overlay is enabled, false if it is disabled. */
    public boolean isEnabled() {
        return enabled;
    }

    public ElevationOverlay(boolean enabled, int surfaceColor, int overlayColor, int backgroundColor, float density) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.density = density;
    }
}
