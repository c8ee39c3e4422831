package shape;

import android.graphics.RectF;

/**
 * A corner size given as a fraction of the shorter side of the bounds, so 0.5 rounds that side
 * fully.
 */
public class RelativeCornerSize implements CornerSize {
    private final float fraction;

    public RelativeCornerSize(float fraction) {
        this.fraction = fraction;
    }

    public float getCornerSize(RectF bounds) {
        return this.fraction * Math.min(bounds.width(), bounds.height());
    }
}
