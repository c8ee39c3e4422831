package l;

import constraintlayout.widgets.ConstraintWidget;

/**
 * The widget that holds a layout. VerticalRun wires nothing for its edges; as a root (no parent) the
 * run group places it.
 */
public class i_2 extends ConstraintWidget {

    public i_2(String debugName) {
        super(debugName);
    }
}
