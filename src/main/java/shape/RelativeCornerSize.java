package shape;

import android.graphics.RectF;

/**
 * A corner size given as a fraction of the shorter side of the bounds, so 0.5 rounds that side
 * fully.
 */
public class RelativeCornerSize implements CornerSize {
    private final float fraction;

    public RelativeCornerSize(float f) {
        this.fraction = f;
    }

    public float getCornerSize(RectF rectF) {
        return this.fraction * Math.min(rectF.width(), rectF.height());
    }
}
