/*
 * Describes a shape as four edges, four corner sizes and four corner treatments, each held as a
 * separate object. Models are made through Builder, either by hand or from theme attributes, where
 * a view's style names an appearance style and an optional overlay whose values are read into a
 * Builder. Each edge setter on Builder also decides a paired corner: left with top-left, top with
 * top-right, right with bottom-right, bottom with bottom-left. Methods that change corners copy
 * this model into a Builder and build a new model, leaving this instance as it was.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.res.StyleableAttributes;

public class ShapeAppearanceModel {
    /**
     * Relative corner size of 0.5, assigned in the static block at the end of the class.
     */
    public static final CornerSize defaultCornerSize;
    /**
     * Fields start as factory default edge and corner treatments and zero-sized absolute corners,
     * so a model from the public constructor has these values.
     */
    EdgeTreatment leftEdge = TreatmentFactory.createDefaultEdgeTreatment();
    EdgeTreatment topEdge = TreatmentFactory.createDefaultEdgeTreatment();
    EdgeTreatment rightEdge = TreatmentFactory.createDefaultEdgeTreatment();
    EdgeTreatment bottomEdge = TreatmentFactory.createDefaultEdgeTreatment();
    CornerSize topLeftCorner = new AbsoluteCornerSize(0.0f);
    CornerSize topRightCorner = new AbsoluteCornerSize(0.0f);
    CornerSize bottomRightCorner = new AbsoluteCornerSize(0.0f);
    CornerSize bottomLeftCorner = new AbsoluteCornerSize(0.0f);
    CornerTreatment topLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
    CornerTreatment topRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
    CornerTreatment bottomRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
    CornerTreatment bottomLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();

    public CornerTreatment getBottomRightCornerTreatment() {
        return this.bottomRightCornerTreatment;
    }

    public EdgeTreatment getBottomEdge() {
        return this.bottomEdge;
    }

    public CornerSize getBottomLeftCorner() {
        return this.bottomLeftCorner;
    }

    public EdgeTreatment getRightEdge() {
        return this.rightEdge;
    }

    public CornerSize getBottomRightCorner() {
        return this.bottomRightCorner;
    }

    public CornerTreatment getBottomLeftCornerTreatment() {
        return this.bottomLeftCornerTreatment;
    }

    public CornerTreatment getTopRightCornerTreatment() {
        return this.topRightCornerTreatment;
    }

    public CornerTreatment getTopLeftCornerTreatment() {
        return this.topLeftCornerTreatment;
    }

    public EdgeTreatment getLeftEdge() {
        return this.leftEdge;
    }

    public CornerSize getTopLeftCorner() {
        return this.topLeftCorner;
    }

    public EdgeTreatment getTopEdge() {
        return this.topEdge;
    }

    public CornerSize getTopRightCorner() {
        return this.topRightCorner;
    }

    /**
     * The new Builder starts from the same defaults as the fields above.
     */
    public static ShapeAppearanceModel.Builder builder() {
        return new ShapeAppearanceModel.Builder();
    }

    /**
     * Reads a shape directly from a style resource and optional overlay (0 for none), with a zero
     * absolute size as the fallback corner.
     */
    public static ShapeAppearanceModel.Builder createFromStyle(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
        return createFromStyleWithDefaultCorner(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
    }

    private static ShapeAppearanceModel.Builder createFromStyleWithDefaultCorner(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultCornerSizePx) {
        return createFromStyleResources(context, shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(defaultCornerSizePx));
    }

    /**
     * Each side's edge type falls back to the shared edge type, which falls back to 0; each corner
     * size falls back to the shared corner size, which falls back to cornerSize.
     */
    private static ShapeAppearanceModel.Builder createFromStyleResources(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, CornerSize cornerSize) {
        Context themedContext = new ContextThemeWrapper(context, shapeAppearanceResId);
        // The overlay theme wraps the base one, so attributes it sets win over the appearance
        // style.
        if (shapeAppearanceOverlayResId != 0) {
            themedContext = new ContextThemeWrapper(themedContext, shapeAppearanceOverlayResId);
        }
        TypedArray attributes = themedContext.obtainStyledAttributes(StyleableAttributes.SHAPE_APPEARANCE);
        try {
            int edgeType = attributes.getInt(StyleableAttributes.SHAPE_APPEARANCE_EDGE_TYPE, 0);
            int leftEdgeType = attributes.getInt(StyleableAttributes.SHAPE_APPEARANCE_LEFT_EDGE_TYPE, edgeType);
            int topEdgeType = attributes.getInt(StyleableAttributes.SHAPE_APPEARANCE_TOP_EDGE_TYPE, edgeType);
            int rightEdgeType = attributes.getInt(StyleableAttributes.SHAPE_APPEARANCE_RIGHT_EDGE_TYPE, edgeType);
            CornerSize cornerSizeOrDefault = getCornerSizeOrDefault(attributes, StyleableAttributes.SHAPE_APPEARANCE_CORNER_SIZE, cornerSize);
            // Each int edge setter first sets the edge treatment, which may set its paired corner
            // from the edge size, then overwrites that corner with the size given here, so the
            // attribute or default size always ends up on the corner.
            ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder().setLeftEdge(leftEdgeType, getCornerSizeOrDefault(attributes, StyleableAttributes.SHAPE_APPEARANCE_TOP_LEFT_CORNER_SIZE, cornerSizeOrDefault)).setTopEdge(topEdgeType, getCornerSizeOrDefault(attributes, StyleableAttributes.SHAPE_APPEARANCE_TOP_RIGHT_CORNER_SIZE, cornerSizeOrDefault));
            int bottomEdgeType = attributes.getInt(StyleableAttributes.SHAPE_APPEARANCE_BOTTOM_EDGE_TYPE, edgeType);
            return builder.setRightEdge(rightEdgeType, getCornerSizeOrDefault(attributes, StyleableAttributes.SHAPE_APPEARANCE_BOTTOM_RIGHT_CORNER_SIZE, cornerSizeOrDefault)).setBottomEdge(bottomEdgeType, getCornerSizeOrDefault(attributes, StyleableAttributes.SHAPE_APPEARANCE_BOTTOM_LEFT_CORNER_SIZE, cornerSizeOrDefault));
        } finally {
            // Recycling in finally hands the TypedArray back even when a lookup throws.
            attributes.recycle();
        }
    }

    public static ShapeAppearanceModel.Builder createFromAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return createFromAttributesWithDefaultCorner(context, attributeSet, defStyleAttr, defStyleRes, 0);
    }

    /**
     * defaultCornerSizePx becomes an AbsoluteCornerSize used for any corner with no size
     * attribute.
     */
    public static ShapeAppearanceModel.Builder createFromAttributesWithDefaultCorner(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int defaultCornerSizePx) {
        return createFromAttributesAndCorner(context, attributeSet, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSizePx));
    }

    /**
     * Reads only the appearance and overlay resource ids from the view attributes and default
     * style, both 0 when absent, then delegates to createFromStyleResources.
     */
    public static ShapeAppearanceModel.Builder createFromAttributesAndCorner(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, CornerSize cornerSize) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableAttributes.SHAPE_STYLE, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = attributes.getResourceId(StyleableAttributes.SHAPE_STYLE_APPEARANCE, 0);
        int shapeAppearanceOverlayResId = attributes.getResourceId(StyleableAttributes.SHAPE_STYLE_OVERLAY, 0);
        // This array is recycled before the second lookup, which obtains its own.
        attributes.recycle();
        return createFromStyleResources(context, shapeAppearanceResId, shapeAppearanceOverlayResId, cornerSize);
    }

    /**
     * A dimension becomes an absolute pixel size, a fraction becomes a relative size, and a
     * missing value or any other type keeps cornerSize. A fraction of 50% gives getFraction(1, 1)
     * = 0.5, so RelativeCornerSize(0.5).
     */
    private static CornerSize getCornerSizeOrDefault(TypedArray attributes, int index, CornerSize cornerSize) {
        TypedValue value = attributes.peekValue(index);
        if (value == null) {
            return cornerSize;
        }
        int type = value.type;
        return type == TypedValue.TYPE_DIMENSION ? new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, attributes.getResources().getDisplayMetrics())) : type == TypedValue.TYPE_FRACTION ? new RelativeCornerSize(value.getFraction(1.0f, 1.0f)) : cornerSize;
    }

    /**
     * True only when all four corner treatments are exactly CornerTreatment (a subclass fails the
     * getClass check), all four corner sizes resolve to the same float for bounds, and every edge
     * is an AbsoluteEdgeTreatment. Sizes are compared with ==, so relative and absolute corners
     * match only when they give exactly equal values for these bounds.
     */
    public boolean isRoundRect(RectF bounds) {
        boolean plainCornerTreatments = this.bottomLeftCornerTreatment.getClass().equals(CornerTreatment.class) && this.topRightCornerTreatment.getClass().equals(CornerTreatment.class) && this.topLeftCornerTreatment.getClass().equals(CornerTreatment.class) && this.bottomRightCornerTreatment.getClass().equals(CornerTreatment.class);
        float cornerSize = this.topLeftCorner.getCornerSize(bounds);
        boolean equalCornerSizes = plainCornerTreatments && this.topRightCorner.getCornerSize(bounds) == cornerSize && this.bottomLeftCorner.getCornerSize(bounds) == cornerSize && this.bottomRightCorner.getCornerSize(bounds) == cornerSize;
        boolean absoluteEdges = (this.leftEdge instanceof AbsoluteEdgeTreatment) && (this.topEdge instanceof AbsoluteEdgeTreatment) && (this.rightEdge instanceof AbsoluteEdgeTreatment) && (this.bottomEdge instanceof AbsoluteEdgeTreatment);
        return equalCornerSizes && absoluteEdges;
    }

    /**
     * The new Builder holds the same edge, size and treatment objects as this model.
     */
    public ShapeAppearanceModel.Builder toBuilder() {
        return new ShapeAppearanceModel.Builder(this);
    }

    /**
     * Replaces all four corners with an AbsoluteCornerSize of size. Edges and treatments carry over
     * from this model.
     */
    public ShapeAppearanceModel withCornerSize(float size) {
        return toBuilder().setAllCornerSizes(size).build();
    }

    /**
     * One cornerSize object is shared by all four corners, unlike the float overload, which makes
     * four.
     */
    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCorners(cornerSize).build();
    }

    /**
     * apply runs once per corner in the order top-left, top-right, bottom-left, bottom-right;
     * edges and treatments are kept. A transform that returns its argument yields a new model with
     * the same corner objects.
     */
    public ShapeAppearanceModel transformCornerSizes(ShapeAppearanceModel.CornerSizeTransform cornerSizeTransform) {
        return toBuilder().setTopLeftCorner(cornerSizeTransform.apply(getTopLeftCorner())).setTopRightCorner(cornerSizeTransform.apply(getTopRightCorner())).setBottomLeftCorner(cornerSizeTransform.apply(getBottomLeftCorner())).setBottomRightCorner(cornerSizeTransform.apply(getBottomRightCorner())).build();
    }

    /**
     * Leaves every field at its declared default.
     */
    public ShapeAppearanceModel() {
    }

    /**
     * Copies the Builder's references; later Builder setter calls only reassign fields, so they do
     * not change a model already built.
     */
    private ShapeAppearanceModel(ShapeAppearanceModel.Builder builder) {
        this.leftEdge = builder.leftEdge;
        this.topEdge = builder.topEdge;
        this.rightEdge = builder.rightEdge;
        this.bottomEdge = builder.bottomEdge;
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
        this.topLeftCornerTreatment = builder.topLeftCornerTreatment;
        this.topRightCornerTreatment = builder.topRightCornerTreatment;
        this.bottomRightCornerTreatment = builder.bottomRightCornerTreatment;
        this.bottomLeftCornerTreatment = builder.bottomLeftCornerTreatment;
    }

    /**
     * Used by transformCornerSizes to map each corner size to its replacement.
     */
    public interface CornerSizeTransform {
        CornerSize apply(CornerSize cornerSize);
    }

    /**
     * Collects the twelve parts of a model; setters return this so calls chain, and each build
     * call makes a new model from the current values.
     */
    public static final class Builder {
        private CornerSize bottomLeftCorner = new AbsoluteCornerSize(0.0f);
        private CornerTreatment bottomLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        private EdgeTreatment bottomEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private CornerSize bottomRightCorner = new AbsoluteCornerSize(0.0f);
        private CornerTreatment bottomRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        private EdgeTreatment leftEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment rightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private CornerSize topLeftCorner = new AbsoluteCornerSize(0.0f);
        private CornerTreatment topLeftCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();
        private EdgeTreatment topEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private CornerSize topRightCorner = new AbsoluteCornerSize(0.0f);
        private CornerTreatment topRightCornerTreatment = TreatmentFactory.createDefaultCornerTreatment();

        public Builder() {
        }

        /**
         * Reads the value of an absolute or relative edge treatment, or -1 for any other kind;
         * callers treat -1 as no size, so an edge whose value is exactly -1 also leaves its corner
         * alone.
         */
        private static float getEdgeSize(EdgeTreatment edgeTreatment) {
            if (edgeTreatment instanceof AbsoluteEdgeTreatment) {
                return ((AbsoluteEdgeTreatment) edgeTreatment).value;
            }
            return edgeTreatment instanceof RelativeEdgeTreatment ? ((RelativeEdgeTreatment) edgeTreatment).value : -1.0f;
        }

        public Builder setTopLeftCornerSize(float f) {
            this.topLeftCorner = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setTopLeftCorner(CornerSize cornerSize) {
            this.topLeftCorner = cornerSize;
            return this;
        }

        public Builder setTopEdge(int i, CornerSize cornerSize) {
            return setTopEdge(TreatmentFactory.createEdgeTreatment(i)).setTopRightCorner(cornerSize);
        }

        /**
         * The edge's size, when it has one, becomes an absolute top-right corner size, even for a
         * RelativeEdgeTreatment.
         */
        public Builder setTopEdge(EdgeTreatment edgeTreatment) {
            this.topEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                setTopRightCornerSize(edgeSize);
            }
            return this;
        }

        public Builder setTopRightCornerSize(float f) {
            this.topRightCorner = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setTopRightCorner(CornerSize cornerSize) {
            this.topRightCorner = cornerSize;
            return this;
        }

        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        /**
         * Creates a separate AbsoluteCornerSize for each corner, all of size f.
         */
        public Builder setAllCornerSizes(float f) {
            return setTopLeftCornerSize(f).setTopRightCornerSize(f).setBottomRightCornerSize(f).setBottomLeftCornerSize(f);
        }

        public Builder setAllCorners(CornerSize cornerSize) {
            return setTopLeftCorner(cornerSize).setTopRightCorner(cornerSize).setBottomLeftCorner(cornerSize).setBottomRightCorner(cornerSize);
        }

        public Builder setBottomEdge(int i, CornerSize cornerSize) {
            return setBottomEdge(TreatmentFactory.createEdgeTreatment(i)).setBottomLeftCorner(cornerSize);
        }

        /**
         * Same rule as setTopEdge, with the bottom edge deciding the bottom-left corner.
         */
        public Builder setBottomEdge(EdgeTreatment edgeTreatment) {
            this.bottomEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                setBottomLeftCornerSize(edgeSize);
            }
            return this;
        }

        public Builder setBottomLeftCornerSize(float f) {
            this.bottomLeftCorner = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setBottomLeftCorner(CornerSize cornerSize) {
            this.bottomLeftCorner = cornerSize;
            return this;
        }

        public Builder setRightEdge(int i, CornerSize cornerSize) {
            return setRightEdge(TreatmentFactory.createEdgeTreatment(i)).setBottomRightCorner(cornerSize);
        }

        /**
         * The right edge decides the bottom-right corner.
         */
        public Builder setRightEdge(EdgeTreatment edgeTreatment) {
            this.rightEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                setBottomRightCornerSize(edgeSize);
            }
            return this;
        }

        public Builder setBottomRightCornerSize(float f) {
            this.bottomRightCorner = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setBottomRightCorner(CornerSize cornerSize) {
            this.bottomRightCorner = cornerSize;
            return this;
        }

        public Builder setLeftEdge(int i, CornerSize cornerSize) {
            return setLeftEdge(TreatmentFactory.createEdgeTreatment(i)).setTopLeftCorner(cornerSize);
        }

        /**
         * The left edge decides the top-left corner.
         */
        public Builder setLeftEdge(EdgeTreatment edgeTreatment) {
            this.leftEdge = edgeTreatment;
            float edgeSize = getEdgeSize(edgeTreatment);
            if (edgeSize != -1.0f) {
                setTopLeftCornerSize(edgeSize);
            }
            return this;
        }

        /**
         * Used by toBuilder; parts left unchanged in the rebuilt model share objects with the
         * source model.
         */
        public Builder(ShapeAppearanceModel shapeAppearanceModel) {
            this.leftEdge = shapeAppearanceModel.leftEdge;
            this.topEdge = shapeAppearanceModel.topEdge;
            this.rightEdge = shapeAppearanceModel.rightEdge;
            this.bottomEdge = shapeAppearanceModel.bottomEdge;
            this.topLeftCorner = shapeAppearanceModel.topLeftCorner;
            this.topRightCorner = shapeAppearanceModel.topRightCorner;
            this.bottomRightCorner = shapeAppearanceModel.bottomRightCorner;
            this.bottomLeftCorner = shapeAppearanceModel.bottomLeftCorner;
            this.topLeftCornerTreatment = shapeAppearanceModel.topLeftCornerTreatment;
            this.topRightCornerTreatment = shapeAppearanceModel.topRightCornerTreatment;
            this.bottomRightCornerTreatment = shapeAppearanceModel.bottomRightCornerTreatment;
            this.bottomLeftCornerTreatment = shapeAppearanceModel.bottomLeftCornerTreatment;
        }
    }

    static {
        defaultCornerSize = new RelativeCornerSize(0.5f);
    }
}
