/*
 * Solves a widget's vertical position and height as one run in a dependency graph. apply wires the
 * top, bottom, baseline and height nodes to anchor targets, to the parent or to the horizontal
 * run's width. update then computes the height from a ratio or percent when it can, and places the
 * top using margins and vertical bias. update relies on the targets and run type that apply sets.
 * applyToWidget writes the resolved top back as the widget's y. clear and invalidate reset the
 * nodes so the run can be wired or solved again.
 */
package constraintlayout.run;

import constraintlayout.widgets.ConstraintAnchor;
import constraintlayout.widgets.ConstraintWidget;
import constraintlayout.widgets.HelperWidget;

public class VerticalRun extends WidgetRun {

    /**
     * Third node beside start and end. Whenever the widget has a baseline, it is placed at an
     * offset of the baseline distance from start.
     */
    public DependencyNode baseline;
    /**
     * Created in apply only for widgets with a baseline while the height is unresolved. Otherwise
     * it stays null and is passed to addTarget as it is.
     */
    DimensionDependency baselineDimension;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
        baseline = new DependencyNode(this);
        baselineDimension = null;
        start.type = DependencyNode.Type.TOP;
        end.type = DependencyNode.Type.BOTTOM;
        baseline.type = DependencyNode.Type.BASELINE;
        orientation = ConstraintWidget.VERTICAL;
    }

    @Override
    public void update(Dependency dependency) {
        // A CENTER run, which apply sets when both top and bottom are constrained outside a chain,
        // is handled wholly by updateRunCenter and skips everything below.
        switch (mRunType) {
            case START: {
                updateRunStart(dependency);
            } break;
            case END: {
                updateRunEnd(dependency);
            } break;
            case CENTER:
                updateRunCenter(dependency, widget.mTop, widget.mBottom, ConstraintWidget.VERTICAL);
                return;
        }
        // A match-constraint height that is ready but unresolved may be derived from the width or
        // the parent height before any position is computed.
        if (dimension.readyToSolve && !dimension.resolved && dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            ConstraintWidget parent = null;
            int value = 0;
            switch (widget.mMatchConstraintDefaultHeight) {
                case ConstraintWidget.MATCH_CONSTRAINT_RATIO: {
                    // the height follows the already resolved width through the ratio
                    if (widget.horizontalRun.dimension.resolved) {
                        // Side HORIZONTAL multiplies the width by the ratio, while VERTICAL and
                        // UNKNOWN divide by it. Adding 0.5 before the int cast rounds to nearest,
                        // so width 200 with ratio 1.5 gives 300 or 133.
                        switch (widget.getDimensionRatioSide()) {
                            case ConstraintWidget.HORIZONTAL:
                                value = (int) ((widget.horizontalRun.dimension.value * widget.getDimensionRatio()) + 0.5f);
                                break;
                            case ConstraintWidget.VERTICAL:
                                value = (int) ((widget.horizontalRun.dimension.value / widget.getDimensionRatio()) + 0.5f);
                                break;
                            case ConstraintWidget.UNKNOWN:
                                value = (int) ((widget.horizontalRun.dimension.value / widget.getDimensionRatio()) + 0.5f);
                                break;
                        }
                        // If the ratio side matches none of the cases, value stays 0 and the
                        // height resolves to zero.
                        dimension.resolve(value);
                    }
                } break;
                case ConstraintWidget.MATCH_CONSTRAINT_PERCENT: {
                    parent = widget.getParent();
                    if (parent != null) {
                        DependencyNode target = parent.verticalRun.dimension;
                        // Only a resolved parent height can be used; otherwise this height waits
                        // for a later update. Parent height 800 at 0.25 gives 200.5, cast to 200.
                        if (target.resolved) {
                            float ratio = widget.mMatchConstraintPercentHeight;
                            value = (int) ((target.value * ratio) + 0.5f);
                            dimension.resolve(value);
                        }
                    }
                } break;
            }
        }
        // Positions need both ends' targets ready, and there is nothing left to do once top,
        // bottom and height are all known.
        if (!start.readyToSolve || !end.readyToSolve) {
            return;
        }
        if (start.resolved && end.resolved && dimension.resolved) {
            return;
        }
        // A spread match constraint outside a chain fills the gap between the two targets. Top
        // target 0 with margin 8 and bottom target 400 with margin -8 (bottom margins are passed
        // negated) give top 8, bottom 392 and height 384.
        if (!dimension.resolved && dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && widget.mMatchConstraintDefaultWidth == ConstraintWidget.MATCH_CONSTRAINT_SPREAD && !widget.isInVerticalChain()) {
            DependencyNode startTarget = start.targets.get(0);
            DependencyNode endTarget = end.targets.get(0);
            int startPos = startTarget.value + start.margin;
            int endPos = endTarget.value + end.margin;
            start.resolve(startPos);
            end.resolve(endPos);
            dimension.resolve(endPos - startPos);
            return;
        }
        // Match-constraint type 1 takes the available gap but caps it at the wrap height: a 384
        // gap with wrapValue 120 resolves to 120, while a 90 gap resolves to 90. The bias code
        // below then places the edges.
        if (!dimension.resolved && dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && matchConstraintsType == 1
                && start.targets.size() > 0 && end.targets.size() > 0) {
            DependencyNode startTarget = start.targets.get(0);
            DependencyNode endTarget = end.targets.get(0);
            int startPos = startTarget.value + start.margin;
            int endPos = endTarget.value + end.margin;
            int value = endPos - startPos;
            if (value < dimension.wrapValue) {
                dimension.resolve(value);
            } else {
                dimension.resolve(dimension.wrapValue);
            }
        }
        if (!dimension.resolved || start.targets.size() <= 0 || end.targets.size() <= 0) {
            return;
        }
        DependencyNode startTarget = start.targets.get(0);
        DependencyNode endTarget = end.targets.get(0);
        int startPos = startTarget.value + start.margin;
        int endPos = endTarget.value + end.margin;
        float bias = widget.getVerticalBiasPercent();
        // When both edges hang on the same node, margins are ignored and the widget centers on
        // that node: with the node at 300 and height 100, top becomes 250 and bottom 350.
        if (startTarget == endTarget) {
            startPos = startTarget.value;
            endPos = endTarget.value;
            bias = 0.5f;
        }
        // The free space (gap minus height) is split by the bias. Gap 8 to 392, height 100 and
        // bias 0.3 give 8.5 + 284 × 0.3 = 93.7, so top is 93 and bottom 193.
        start.resolve((int) (startPos + 0.5f + ((endPos - startPos - dimension.value) * bias)));
        end.resolve(start.value + dimension.value);
    }

    @Override
    void apply() {
        // A measured widget supplies its height directly. That decides below whether fixed integer
        // offsets or dimension-linked targets get wired.
        if (widget.measured) {
            dimension.resolve(widget.getHeight());
        }
        if (!dimension.resolved) {
            dimensionBehavior = widget.getVerticalDimensionBehaviour();
            if (widget.hasBaseline()) {
                baselineDimension = new BaselineDimensionDependency(this);
            }
            if (dimensionBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                if (dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
                    ConstraintWidget parent = widget.getParent();
                    // Match-parent follows the parent only when the parent's height is fixed.
                    // Parent 600 with top margin 10 and bottom margin 20 gives height 570, with
                    // top and bottom pinned inside the parent's edges.
                    if (parent != null && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                        int resolvedDimension = parent.getHeight() - widget.mTop.getMargin() - widget.mBottom.getMargin();
                        addTarget(start, parent.verticalRun.start, widget.mTop.getMargin());
                        addTarget(end, parent.verticalRun.end, -widget.mBottom.getMargin());
                        dimension.resolve(resolvedDimension);
                        return;
                    }
                }
                if (dimensionBehavior == ConstraintWidget.DimensionBehaviour.FIXED) {
                    dimension.resolve(widget.getHeight());
                }
            }
        } else if (dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            // The height is already known and the behaviour is match-parent: only the edge links
            // to a fixed-height parent are added, and all further wiring is skipped.
            ConstraintWidget parent = widget.getParent();
            if (parent != null && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                addTarget(start, parent.verticalRun.start, widget.mTop.getMargin());
                addTarget(end, parent.verticalRun.end, -widget.mBottom.getMargin());
                return;
            }
        }
        // mListAnchors: 2 = top, 3 = bottom, 4 = baseline
        if (dimension.resolved) {
            // A resolved, measured height uses plain integer offsets between nodes. Each branch
            // here either returns directly or reaches the return below, so none of the
            // dimension-linked wiring further down runs.
            if (widget.measured) {
                if (widget.mListAnchors[2].mTarget != null && widget.mListAnchors[3].mTarget != null) {
                    // Inside a chain only the margins are recorded, the bottom one negated; no
                    // targets are added here.
                    if (widget.isInVerticalChain()) {
                        start.margin = widget.mListAnchors[2].getMargin();
                        end.margin = -widget.mListAnchors[3].getMargin();
                    } else {
                        DependencyNode top = getTarget(widget.mListAnchors[2]);
                        if (top != null) {
                            addTarget(start, top, widget.mListAnchors[2].getMargin());
                        }
                        DependencyNode bottom = getTarget(widget.mListAnchors[3]);
                        if (bottom != null) {
                            addTarget(end, bottom, -widget.mListAnchors[3].getMargin());
                        }
                        start.delegateToWidgetRun = true;
                        end.delegateToWidgetRun = true;
                    }
                    if (widget.hasBaseline()) {
                        addTarget(baseline, start, widget.getBaselineDistance());
                    }
                } else if (widget.mListAnchors[2].mTarget != null) {
                    // Top only: the top sits at the target plus the margin, and the bottom at the
                    // top plus the resolved height. The bottom-only branch below mirrors this with
                    // negated offsets.
                    DependencyNode target = getTarget(widget.mListAnchors[2]);
                    if (target != null) {
                        addTarget(start, target, widget.mListAnchors[2].getMargin());
                        addTarget(end, start, dimension.value);
                        if (widget.hasBaseline()) {
                            addTarget(baseline, start, widget.getBaselineDistance());
                        }
                    }
                } else if (widget.mListAnchors[3].mTarget != null) {
                    DependencyNode target = getTarget(widget.mListAnchors[3]);
                    if (target != null) {
                        addTarget(end, target, -widget.mListAnchors[3].getMargin());
                        addTarget(start, end, -dimension.value);
                    }
                    if (widget.hasBaseline()) {
                        addTarget(baseline, start, widget.getBaselineDistance());
                    }
                } else if (widget.mListAnchors[4].mTarget != null) {
                    // Baseline only: the baseline aligns with its target, the top sits the
                    // baseline distance above it, and the bottom sits the height below the top.
                    DependencyNode baselineTarget = getTarget(widget.mListAnchors[4]);
                    if (baselineTarget != null) {
                        addTarget(baseline, baselineTarget, 0);
                        addTarget(start, baseline, -widget.getBaselineDistance());
                        addTarget(end, start, dimension.value);
                    }
                } else if ((widget instanceof HelperWidget) || widget.getParent() == null
                        || widget.getAnchor(ConstraintAnchor.Type.CENTER).mTarget != null) {
                    // Helper widgets, widgets without a parent and widgets with a connected center
                    // anchor get no vertical links here.
                    return;
                } else {
                    // An unconstrained widget is pinned to the parent's top at its current y.
                    DependencyNode target = widget.getParent().verticalRun.start;
                    addTarget(start, target, widget.getY());
                    addTarget(end, start, dimension.value);
                    if (widget.hasBaseline()) {
                        addTarget(baseline, start, widget.getBaselineDistance());
                    }
                }
                return;
            }
        }
        // An unresolved match-constraint height waits on another dimension rather than a fixed
        // value. Percent waits on the parent's height. Ratio waits on this widget's width, unless
        // the widget is in a vertical chain or its width is also ratio-based.
        if (!dimension.resolved && dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            switch (widget.mMatchConstraintDefaultHeight) {
                case ConstraintWidget.MATCH_CONSTRAINT_PERCENT:
                    ConstraintWidget parent = widget.getParent();
                    if (parent != null) {
                        DependencyNode target = parent.verticalRun.dimension;
                        dimension.targets.add(target);
                        target.dependencies.add(dimension);
                        dimension.delegateToWidgetRun = true;
                        dimension.dependencies.add(start);
                        dimension.dependencies.add(end);
                    }
                    break;
                case ConstraintWidget.MATCH_CONSTRAINT_RATIO:
                    if (!widget.isInVerticalChain() && widget.mMatchConstraintDefaultWidth != ConstraintWidget.MATCH_CONSTRAINT_RATIO) {
                        DependencyNode target = widget.horizontalRun.dimension;
                        dimension.targets.add(target);
                        target.dependencies.add(dimension);
                        dimension.delegateToWidgetRun = true;
                        dimension.dependencies.add(start);
                        dimension.dependencies.add(end);
                    }
                    break;
            }
        } else {
            dimension.addDependency(this);
        }
        // The wiring from here uses multipliers on dimension nodes, such as end = start + 1 ×
        // height and start = end − 1 × height, so the positions follow the height once it
        // resolves.
        if (widget.mListAnchors[2].mTarget != null && widget.mListAnchors[3].mTarget != null) {
            if (widget.isInVerticalChain()) {
                start.margin = widget.mListAnchors[2].getMargin();
                end.margin = -widget.mListAnchors[3].getMargin();
            } else {
                DependencyNode top = getTarget(widget.mListAnchors[2]);
                DependencyNode bottom = getTarget(widget.mListAnchors[3]);
                // Both the top and bottom targets notify this run, and the CENTER run type makes
                // update place the widget between them through updateRunCenter.
                top.addDependency(this);
                bottom.addDependency(this);
                mRunType = RunType.CENTER;
            }
            if (widget.hasBaseline()) {
                addTarget(baseline, start, 1, baselineDimension);
            }
        } else if (widget.mListAnchors[2].mTarget != null) {
            DependencyNode target = getTarget(widget.mListAnchors[2]);
            if (target != null) {
                addTarget(start, target, widget.mListAnchors[2].getMargin());
                addTarget(end, start, 1, dimension);
                if (widget.hasBaseline()) {
                    addTarget(baseline, start, 1, baselineDimension);
                }
                // With a ratio and match-constraint on both axes, the height also targets the
                // width's dimension and names this run as its updateDelegate.
                if (dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && widget.getDimensionRatio() > 0.0f) {
                    WidgetRun horizontalRun = widget.horizontalRun;
                    if (horizontalRun.dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        horizontalRun.dimension.dependencies.add(dimension);
                        dimension.targets.add(widget.horizontalRun.dimension);
                        dimension.updateDelegate = this;
                    }
                }
            }
        } else if (widget.mListAnchors[3].mTarget != null) {
            DependencyNode target = getTarget(widget.mListAnchors[3]);
            if (target != null) {
                addTarget(end, target, -widget.mListAnchors[3].getMargin());
                addTarget(start, end, -1, dimension);
                if (widget.hasBaseline()) {
                    addTarget(baseline, start, 1, baselineDimension);
                }
            }
        } else if (widget.mListAnchors[4].mTarget != null) {
            DependencyNode baselineTarget = getTarget(widget.mListAnchors[4]);
            if (baselineTarget != null) {
                addTarget(baseline, baselineTarget, 0);
                addTarget(start, baseline, -1, baselineDimension);
                addTarget(end, start, 1, dimension);
            }
        } else if (!(widget instanceof HelperWidget) && widget.getParent() != null) {
            DependencyNode target = widget.getParent().verticalRun.start;
            addTarget(start, target, widget.getY());
            addTarget(end, start, 1, dimension);
            if (widget.hasBaseline()) {
                addTarget(baseline, start, 1, baselineDimension);
            }
            if (dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.getDimensionRatio() > 0.0f) {
                WidgetRun horizontalRun = widget.horizontalRun;
                if (horizontalRun.dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    horizontalRun.dimension.dependencies.add(dimension);
                    dimension.targets.add(widget.horizontalRun.dimension);
                    dimension.updateDelegate = this;
                }
            }
        }

        // A dimension with no targets, such as a fixed height, depends on nothing and is marked
        // ready to solve at once.
        if (dimension.targets.size() == 0) {
            dimension.readyToSolve = true;
        }
    }

    @Override
    public void applyToWidget() {
        // Only the top is written back; this method does not set the height, and an unresolved top
        // leaves y unchanged.
        if (start.resolved) {
            widget.setY(start.value);
        }
    }

    @Override
    void clear() {
        // Full reset for rebuilding the graph: it drops the run group and clears all four nodes.
        runGroup = null;
        start.clear();
        end.clear();
        baseline.clear();
        dimension.clear();
        resolved = false;
    }

    @Override
    boolean supportsWrapComputation() {
        // A match-constraint height allows wrap computation only with the spread default; every
        // other behaviour allows it.
        if (dimensionBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return widget.mMatchConstraintDefaultHeight == ConstraintWidget.MATCH_CONSTRAINT_SPREAD;
        }
        return true;
    }

    /**
     * A lighter reset than clear. It keeps runGroup, does not clear the dimension node and
     * explicitly sets each node's resolved flag to false, so the run is solved again.
     */
    void invalidate() {
        resolved = false;
        start.clear();
        start.resolved = false;
        end.clear();
        end.resolved = false;
        baseline.clear();
        baseline.resolved = false;
        dimension.resolved = false;
    }

    @Override
    public String toString() {
        return "VerticalRun " + widget.getDebugName();
    }
}
