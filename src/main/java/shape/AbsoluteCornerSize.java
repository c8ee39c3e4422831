package shape;

import android.graphics.RectF;

/**
 * A corner size in pixels, the same for any bounds.
 */
public class AbsoluteCornerSize implements CornerSize {
    private final float size;

    public AbsoluteCornerSize(float f) {
        this.size = f;
    }

    public float getCornerSize(RectF rectF) {
        return this.size;
    }
}
