package constraintlayout.widgets;

/**
 * One side of a widget that can be tied to another widget's anchor, a margin away.
 */
public class ConstraintAnchor {

    public enum Type { LEFT, RIGHT, TOP, BOTTOM, BASELINE, CENTER }

    public final ConstraintWidget mOwner;
    public final Type mType;
    public ConstraintAnchor mTarget;
    public int mMargin;

    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        mOwner = owner;
        mType = type;
    }

    public int getMargin() {
        return mMargin;
    }
}
