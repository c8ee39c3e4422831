package shape;

import android.graphics.RectF;

/**
 * A corner size in pixels, the same for any bounds.
 */
public class AbsoluteCornerSize implements CornerSize {
    private final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    public float getCornerSize(RectF bounds) {
        return this.size;
    }
}
