package constraintlayout.widgets;

/**
 * A widget that helps lay out others. VerticalRun wires nothing for its edges: an unanchored helper
 * is not tied to its parent's top.
 */
public class HelperWidget extends ConstraintWidget {

    public HelperWidget(String debugName) {
        super(debugName);
    }
}
