package constraintlayout.widgets;

import constraintlayout.run.VerticalRun;
import constraintlayout.run.WidgetRun;

/**
 * A widget of a layout: its anchors, its size rules and the runs that solve its position. Only
 * the vertical side is kept here.
 */
public class ConstraintWidget {

    public static final int UNKNOWN = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int MATCH_CONSTRAINT_SPREAD = 0;
    public static final int MATCH_CONSTRAINT_PERCENT = 2;
    public static final int MATCH_CONSTRAINT_RATIO = 3;

    public enum DimensionBehaviour { FIXED, MATCH_CONSTRAINT, MATCH_PARENT }

    /** Indexed by ConstraintAnchor.Type: 2 = top, 3 = bottom, 4 = baseline. */
    public final ConstraintAnchor[] mListAnchors = new ConstraintAnchor[ConstraintAnchor.Type.values().length];
    public final ConstraintAnchor mTop;
    public final ConstraintAnchor mBottom;
    public int mMatchConstraintDefaultWidth = MATCH_CONSTRAINT_SPREAD;
    public int mMatchConstraintDefaultHeight = MATCH_CONSTRAINT_SPREAD;
    public float mMatchConstraintPercentHeight = 1;
    /** The height is already measured, so the run takes it as it is. */
    public boolean measured;
    public final VerticalRun verticalRun;
    /** The width side, set by whatever solves it; a ratio height reads its dimension. */
    public WidgetRun horizontalRun;

    private final String mDebugName;
    private ConstraintWidget mParent;
    private DimensionBehaviour mVerticalDimensionBehaviour = DimensionBehaviour.FIXED;
    private int mY;
    private int mHeight;
    private int mBaselineDistance;
    private float mDimensionRatio;
    private int mDimensionRatioSide = UNKNOWN;
    private float mVerticalBiasPercent = 0.5f;

    public ConstraintWidget(String debugName) {
        mDebugName = debugName;
        for (ConstraintAnchor.Type type : ConstraintAnchor.Type.values()) {
            mListAnchors[type.ordinal()] = new ConstraintAnchor(this, type);
        }
        mTop = getAnchor(ConstraintAnchor.Type.TOP);
        mBottom = getAnchor(ConstraintAnchor.Type.BOTTOM);
        verticalRun = new VerticalRun(this);
    }

    public ConstraintAnchor getAnchor(ConstraintAnchor.Type type) {
        return mListAnchors[type.ordinal()];
    }

    /** Two widgets tied to each other in both directions form a chain. */
    public boolean isInVerticalChain() {
        return (mTop.mTarget != null && mTop.mTarget.mTarget == mTop)
                || (mBottom.mTarget != null && mBottom.mTarget.mTarget == mBottom);
    }

    public String getDebugName() {
        return mDebugName;
    }

    public ConstraintWidget getParent() {
        return mParent;
    }

    public void setParent(ConstraintWidget parent) {
        mParent = parent;
    }

    public DimensionBehaviour getVerticalDimensionBehaviour() {
        return mVerticalDimensionBehaviour;
    }

    public void setVerticalDimensionBehaviour(DimensionBehaviour behaviour) {
        mVerticalDimensionBehaviour = behaviour;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public boolean hasBaseline() {
        return mBaselineDistance > 0;
    }

    public int getBaselineDistance() {
        return mBaselineDistance;
    }

    public void setBaselineDistance(int baselineDistance) {
        mBaselineDistance = baselineDistance;
    }

    public float getDimensionRatio() {
        return mDimensionRatio;
    }

    /** side: HORIZONTAL gives height = width * ratio, VERTICAL or UNKNOWN height = width / ratio. */
    public int getDimensionRatioSide() {
        return mDimensionRatioSide;
    }

    public void setDimensionRatio(float ratio, int side) {
        mDimensionRatio = ratio;
        mDimensionRatioSide = side;
    }

    public float getVerticalBiasPercent() {
        return mVerticalBiasPercent;
    }

    public void setVerticalBiasPercent(float bias) {
        mVerticalBiasPercent = bias;
    }
}
