/*
 * Holds three nodes owned by this run and resolves them together with its subclasses. addTarget
 * links a node to a target so that resolving the target pushes into it. getTarget maps an anchor's
 * target to a node of that widget's vertical run. RunGroup calls apply on all runs before any root
 * resolves, and applyToWidget after everything has propagated.
 */
package constraintlayout.run;

import constraintlayout.widgets.ConstraintAnchor;
import constraintlayout.widgets.ConstraintWidget;

/**
 * One side of a widget's dependency graph: the start and end edges and the size between them.
 * apply() wires the nodes to their targets, update() resolves what the nodes leave to the run,
 * and applyToWidget() writes the result back.
 */
public abstract class WidgetRun implements Dependency {

    public enum RunType { NONE, START, END, CENTER }

    public ConstraintWidget widget;
    public DependencyNode start = new DependencyNode(this);
    public DependencyNode end = new DependencyNode(this);
    public DimensionDependency dimension = new DimensionDependency(this);
    public ConstraintWidget.DimensionBehaviour dimensionBehavior;
    public int orientation;
    /** 1 caps a match-constraint size at the dimension's wrapValue. */
    public int matchConstraintsType;
    RunGroup runGroup;
    RunType mRunType = RunType.NONE;
    boolean resolved;

    public WidgetRun(ConstraintWidget widget) {
        this.widget = widget;
    }

    abstract void apply();

    public abstract void applyToWidget();

    abstract void clear();

    abstract boolean supportsWrapComputation();

    /** node = target + margin. */
    protected final void addTarget(DependencyNode node, DependencyNode target, int margin) {
        // node.margin is overwritten, so with several targets the last margin applies while solve
        // still reads the first target.
        node.targets.add(target);
        node.margin = margin;
        target.dependencies.add(node);
    }

    /** node = target + factor * dimension, resolved once both are. */
    protected final void addTarget(DependencyNode node, DependencyNode target, int factor, DimensionDependency dimension) {
        node.targets.add(target);
        node.marginFactor = factor;
        node.marginDependency = dimension;
        target.dependencies.add(node);
        // The node listens to both target and dimension, so whichever resolves last triggers
        // solve, and the plain margin is ignored while marginDependency is set; for example,
        // target 100, factor -1 and dimension 30 give 70.
        dimension.dependencies.add(node);
    }

    /** The node that the anchor's target stands for, or null when it has none. */
    protected final DependencyNode getTarget(ConstraintAnchor anchor) {
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        // The target widget's verticalRun is used whatever this run's orientation, and any other
        // anchor type falls to the default and gives null.
        VerticalRun run = target.mOwner.verticalRun;
        switch (target.mType) {
            case TOP:
                return run.start;
            case BOTTOM:
                return run.end;
            case BASELINE:
                return run.baseline;
            default:
                return null;
        }
    }

    /** Nothing here makes a START run; the shared resolution in update() does the work. */
    protected void updateRunStart(Dependency dependency) {
    }

    /** Nothing here makes an END run; the shared resolution in update() does the work. */
    protected void updateRunEnd(Dependency dependency) {
    }

    /**
     * Both edges are anchored: once both targets are resolved, a spread match-constraint size fills
     * the space between them, and a known size is placed in it by the bias.
     */
    protected void updateRunCenter(Dependency dependency, ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        DependencyNode startTarget = getTarget(startAnchor);
        DependencyNode endTarget = getTarget(endAnchor);
        // Both anchors must have targets that getTarget maps to a node, since both nodes are read
        // directly; until both are resolved, the call does nothing.
        if (!startTarget.resolved || !endTarget.resolved) {
            return;
        }
        int startPos = startTarget.value + startAnchor.getMargin();
        int endPos = endTarget.value - endAnchor.getMargin();
        boolean vertical = orientation == ConstraintWidget.VERTICAL;
        int matchDefault = vertical ? widget.mMatchConstraintDefaultHeight : widget.mMatchConstraintDefaultWidth;
        if (!dimension.resolved && dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && matchDefault == ConstraintWidget.MATCH_CONSTRAINT_SPREAD) {
            dimension.resolve(endPos - startPos);
        }
        if (!dimension.resolved) {
            return;
        }
        // Only the vertical bias is kept; a horizontal run is centred.
        float bias = vertical ? widget.getVerticalBiasPercent() : 0.5f;
        // When both anchors point at one node, margins are ignored and the run is centred on it: a
        // node at 100 with size 40 gives 80 to 120.
        if (startTarget == endTarget) {
            startPos = startTarget.value;
            endPos = endTarget.value;
            bias = 0.5f;
        }
        // For example, targets 0 and 200 with margins 10 give a span of 10 to 190. A size of 80 at
        // bias 0.5 gives start (int)(10.5 + 50) = 60 and end 140, and a spread match constraint
        // takes 180 and starts at 10.
        start.resolve((int) (startPos + 0.5f + ((endPos - startPos - dimension.value) * bias)));
        end.resolve(start.value + dimension.value);
    }
}
