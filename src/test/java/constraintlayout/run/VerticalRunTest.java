/*
 * Tests vertical dependency solving. A parent 400 high and its children each add their vertical
 * run to one RunGroup. Anchors are tied by setting mTarget and mMargin directly, and solve()
 * resolves each run's start, end, dimension and baseline nodes. Each test then checks the resolved
 * top, bottom and height, with the numbers worked from the parent's height, the margins, the bias
 * and the ratio.
 */
package constraintlayout.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import constraintlayout.widgets.ConstraintAnchor;
import constraintlayout.widgets.ConstraintWidget;
import constraintlayout.widgets.ConstraintWidget.DimensionBehaviour;
import org.junit.Before;
import org.junit.Test;

public class VerticalRunTest {

    private final ConstraintWidget parent = new ConstraintWidget("parent");
    private final RunGroup group = new RunGroup();

    @Before
    public void setUp() {
        parent.setHeight(400);
        // The parent's run joins the group so that children's nodes can depend on its edges.
        group.add(parent.verticalRun);
    }

    private ConstraintWidget child(int height) {
        ConstraintWidget widget = new ConstraintWidget("child");
        widget.setParent(parent);
        widget.setHeight(height);
        group.add(widget.verticalRun);
        return widget;
    }

    private static void tie(ConstraintAnchor anchor, ConstraintAnchor target, int margin) {
        // Only the target and margin are set, with no back-reference on the target anchor, and
        // this is enough for the runs to find the dependency.
        anchor.mTarget = target;
        anchor.mMargin = margin;
    }

    private static void assertEdges(ConstraintWidget widget, int top, int bottom, int height) {
        VerticalRun run = widget.verticalRun;
        assertEquals("top", top, run.start.value);
        assertEquals("bottom", bottom, run.end.value);
        assertEquals("height", height, run.dimension.value);
    }

    @Test
    public void fixedHeightHangsBelowItsTopTarget() {
        ConstraintWidget child = child(100);
        tie(child.mTop, parent.mTop, 20);
        group.solve();
        // The top is 0 + 20 = 20, and the bottom is 20 + 100 = 120.
        assertEdges(child, 20, 120, 100);
        // getY shows the resolved top is written back to the widget.
        assertEquals(20, child.getY());
    }

    @Test
    public void ratioHeightWaitsForTheWidthThenFollows() {
        ConstraintWidget child = child(0);
        child.setVerticalDimensionBehaviour(DimensionBehaviour.MATCH_CONSTRAINT);
        child.mMatchConstraintDefaultHeight = ConstraintWidget.MATCH_CONSTRAINT_RATIO;
        child.setDimensionRatio(0.5f, ConstraintWidget.HORIZONTAL);
        // The stub's update does nothing, so the width stays unresolved until the test resolves it
        // by hand.
        child.horizontalRun = new WidgetRun(child) {
            public void update(Dependency node) {}
            void apply() {}
            public void applyToWidget() {}
            void clear() {}
            boolean supportsWrapComputation() { return true; }
        };
        tie(child.mTop, parent.mTop, 10);
        group.solve();
        // The height is derived from the width through the ratio, so solving alone leaves the
        // height and the bottom unresolved.
        assertFalse(child.verticalRun.dimension.resolved);
        assertFalse(child.verticalRun.end.resolved);

        // Resolving the width pushes on through its dependents. The height is 200 × 0.5 = 100, and
        // the bottom is 10 + 100 = 110.
        child.horizontalRun.dimension.resolve(200);
        assertEdges(child, 10, 110, 100);
    }

    @Test
    public void baselinesLineUp() {
        ConstraintWidget label = child(40);
        label.setBaselineDistance(30);
        tie(label.mTop, parent.mTop, 10);
        ConstraintWidget value = child(20);
        value.setBaselineDistance(12);
        // Index 4 is the anchor these tests tie baselines through.
        tie(value.mListAnchors[4], label.mListAnchors[4], 0);
        group.solve();
        // The label's baseline is its top 10 plus its distance 30, which is 40. The value's
        // baseline is matched to 40, so its top is 40 − 12 = 28 and its bottom is 48.
        assertEquals(40, label.verticalRun.baseline.value);
        assertEquals(40, value.verticalRun.baseline.value);
        assertEdges(value, 28, 48, 20);
    }

    @Test
    public void bottomTargetHangsTheWidgetAboveIt() {
        ConstraintWidget child = child(100);
        tie(child.mBottom, parent.mBottom, 20);
        group.solve();
        // The bottom is 400 − 20 = 380, and the top is 380 − 100 = 280.
        assertEdges(child, 280, 380, 100);
    }

    @Test
    public void measuredWidgetBetweenTwoTargetsIsPlacedByBias() {
        parent.setHeight(500);
        ConstraintWidget biased = child(100);
        biased.measured = true;
        biased.setVerticalBiasPercent(0.3f);
        tie(biased.mTop, parent.mTop, 0);
        tie(biased.mBottom, parent.mBottom, 0);
        // Both edges on one node: margins and bias are dropped and the widget is centred on it.
        ConstraintWidget centred = child(40);
        centred.measured = true;
        centred.setVerticalBiasPercent(0.3f);
        tie(centred.mTop, biased.mBottom, 5);
        tie(centred.mBottom, biased.mBottom, 5);
        group.solve();
        // The free space is 500 − 100 = 400, so the top is 0.3 × 400 = 120 and the bottom is 220.
        assertEdges(biased, 120, 220, 100);
        // Centred on the node at 220, the widget runs from 220 − 20 = 200 to 240.
        assertEdges(centred, 200, 240, 40);
    }

    @Test
    public void spreadHeightFillsTheSpaceBetweenItsTargets() {
        ConstraintWidget child = child(0);
        child.setVerticalDimensionBehaviour(DimensionBehaviour.MATCH_CONSTRAINT);
        tie(child.mTop, parent.mTop, 10);
        tie(child.mBottom, parent.mBottom, 30);
        group.solve();
        // The height fills the space between the margins: 400 − 10 − 30 = 360.
        assertEdges(child, 10, 370, 360);
    }

    @Test
    public void heightComesFromTheParentsHeight() {
        ConstraintWidget quarter = child(0);
        quarter.setVerticalDimensionBehaviour(DimensionBehaviour.MATCH_CONSTRAINT);
        quarter.mMatchConstraintDefaultHeight = ConstraintWidget.MATCH_CONSTRAINT_PERCENT;
        quarter.mMatchConstraintPercentHeight = 0.25f;
        tie(quarter.mTop, parent.mTop, 0);
        ConstraintWidget filling = child(0);
        filling.setVerticalDimensionBehaviour(DimensionBehaviour.MATCH_PARENT);
        // These margins have no targets, yet MATCH_PARENT still subtracts them from the parent's
        // height.
        filling.mTop.mMargin = 10;
        filling.mBottom.mMargin = 20;
        group.solve();
        // The height is 0.25 × 400 = 100, measured from the parent's top.
        assertEdges(quarter, 0, 100, 100);
        // The height is 400 − 10 − 20 = 370. The top sits at the top margin of 10, and the bottom
        // at 380.
        assertEdges(filling, 10, 380, 370);
    }
}
