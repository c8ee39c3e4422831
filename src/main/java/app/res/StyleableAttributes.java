/*
 * Mirrors two generated styleables as final constants: each int array lists attribute ids, and
 * each int is a position in the array whose prefix it shares. The usual Android pattern passes the
 * array to obtainStyledAttributes and reads the resulting TypedArray at these positions.
 */
package app.res;

import vk.androidprint.R;

/**
 * The attribute arrays of the shape styleables (res/values/shape_attrs.xml), with the index of
 * each attribute in its array, as aapt sorts them.
 */
public abstract class StyleableAttributes
{
    /**
     * An index from this group only means something against SHAPE_APPEARANCE; used with
     * SHAPE_STYLE, it reads another attribute's slot or goes past the end.
     */
    public static final int[] SHAPE_APPEARANCE = R.styleable.ShapeAppearance;
    public static final int SHAPE_APPEARANCE_EDGE_TYPE = R.styleable.ShapeAppearance_edgeType;
    public static final int SHAPE_APPEARANCE_LEFT_EDGE_TYPE = R.styleable.ShapeAppearance_leftEdgeType;
    public static final int SHAPE_APPEARANCE_TOP_EDGE_TYPE = R.styleable.ShapeAppearance_topEdgeType;
    public static final int SHAPE_APPEARANCE_RIGHT_EDGE_TYPE = R.styleable.ShapeAppearance_rightEdgeType;
    public static final int SHAPE_APPEARANCE_BOTTOM_EDGE_TYPE = R.styleable.ShapeAppearance_bottomEdgeType;
    public static final int SHAPE_APPEARANCE_CORNER_SIZE = R.styleable.ShapeAppearance_cornerSize;
    public static final int SHAPE_APPEARANCE_TOP_LEFT_CORNER_SIZE = R.styleable.ShapeAppearance_topLeftCornerSize;
    public static final int SHAPE_APPEARANCE_TOP_RIGHT_CORNER_SIZE = R.styleable.ShapeAppearance_topRightCornerSize;
    public static final int SHAPE_APPEARANCE_BOTTOM_RIGHT_CORNER_SIZE = R.styleable.ShapeAppearance_bottomRightCornerSize;
    public static final int SHAPE_APPEARANCE_BOTTOM_LEFT_CORNER_SIZE = R.styleable.ShapeAppearance_bottomLeftCornerSize;

    /**
     * The indexes below belong to SHAPE_STYLE alone.
     */
    public static final int[] SHAPE_STYLE = R.styleable.ShapeStyle;
    public static final int SHAPE_STYLE_APPEARANCE = R.styleable.ShapeStyle_shapeAppearance;
    public static final int SHAPE_STYLE_OVERLAY = R.styleable.ShapeStyle_shapeAppearanceOverlay;
}
