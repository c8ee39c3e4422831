/*
 * Tests how ShapeAppearanceModel combines corner sizes and edge treatments through the builder,
 * the style and attribute factories with their fallbacks and overlays, the copying transforms and
 * the round-rect check. Every corner is measured against one 100 × 40 rectangle, so relative sizes
 * resolve against its shorter side of 40: 0.1 gives 4 and 0.5 gives 20. The copying methods are
 * checked to leave the original model unchanged and to share its edge objects rather than replace
 * them.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vk.androidprint.R;

@RunWith(RobolectricTestRunner.class)
public class ShapeAppearanceModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RectF rect = new RectF(0, 0, 100, 40);

    /**
     * Compares with a zero delta, in clockwise order from the top left.
     */
    private void assertCorners(ShapeAppearanceModel model, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        assertEquals(topLeft, model.getTopLeftCorner().getCornerSize(rect), 0f);
        assertEquals(topRight, model.getTopRightCorner().getCornerSize(rect), 0f);
        assertEquals(bottomRight, model.getBottomRightCorner().getCornerSize(rect), 0f);
        assertEquals(bottomLeft, model.getBottomLeftCorner().getCornerSize(rect), 0f);
    }

    private ShapeAppearanceModel example() {
        return ShapeAppearanceModel.createFromStyle(context, R.style.ShapeAppearanceExample, 0).build();
    }

    @Test
    public void builderGivesAnEdgeWithASizeToItsClockwiseCorner() {
        // The left edge's 3 goes to top-left and the top edge's 0.25 to top-right. The plain right
        // edge leaves bottom-right at its explicit 7. The bottom edge's relative 0.5 gives
        // bottom-left 0.5 × 40 = 20.
        ShapeAppearanceModel.Builder builder = ShapeAppearanceModel.builder().setBottomRightCornerSize(7)
                .setLeftEdge(new AbsoluteEdgeTreatment(3))
                .setTopEdge(new RelativeEdgeTreatment(0.25f))
                .setRightEdge(new EdgeTreatment())
                .setBottomEdge(1, new RelativeCornerSize(0.5f));
        ShapeAppearanceModel model = builder.build();
        // Changing the builder after build does not alter the model already built, which keeps its
        // first sizes.
        builder.setAllCornerSizes(1);

        // The relative edge's value is stored as an absolute size; a plain edge leaves its corner;
        // an explicit corner size wins over the edge's.
        assertCorners(model, 3, 0.25f, 7, 20);
        assertTrue(model.getBottomEdge() instanceof RelativeEdgeTreatment);
        assertCorners(builder.build(), 1, 1, 1, 1);
    }

    @Test
    public void createFromStyleReadsDimensionAndFractionCorners() {
        // The dimension and fraction values in the example style resolve to 20 for top-left and 8
        // for the other corners.
        assertCorners(example(), 20, 8, 8, 8);
    }

    @Test
    public void styleFallsBackPerSideThenSharedThenDefault() {
        ShapeAppearanceModel model = example();
        assertTrue(model.getLeftEdge() instanceof AbsoluteEdgeTreatment);
        assertTrue(model.getTopEdge() instanceof RelativeEdgeTreatment);
        assertTrue(model.getRightEdge() instanceof RelativeEdgeTreatment);
        assertTrue(model.getBottomEdge() instanceof RelativeEdgeTreatment);

        // With only an overlay and no base style, corners the overlay leaves unset take the
        // default of 5 passed to the factory; the overlay sets bottom-right to 4.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearanceOverlay").build();
        ShapeAppearanceModel overlayOnly = ShapeAppearanceModel.createFromAttributesWithDefaultCorner(context, attrs, 0, 0, 5).build();
        assertCorners(overlayOnly, 5, 5, 4, 5);
        assertTrue(overlayOnly.getLeftEdge() instanceof RelativeEdgeTreatment);
        assertTrue(overlayOnly.getTopEdge() instanceof AbsoluteEdgeTreatment);
    }

    @Test
    public void createFromAttributesAppliesTheOverlayOverTheStyle() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearanceExample")
                .addAttribute(R.attr.shapeAppearanceOverlay, "@style/ShapeAppearanceOverlay").build();
        // Bottom-right 4 and the left edge come from the overlay; the other corners and edges come
        // from the example style.
        ShapeAppearanceModel model = ShapeAppearanceModel.createFromAttributes(context, attrs, 0, 0).build();
        assertCorners(model, 20, 8, 4, 8);
        assertTrue(model.getLeftEdge() instanceof RelativeEdgeTreatment);
    }

    @Test
    public void withCornerSizeKeepsTheEdges() {
        ShapeAppearanceModel model = example();
        // An absolute 6 and a relative 0.1 (0.1 × 40 = 4) each replace all four corners.
        ShapeAppearanceModel absolute = model.withCornerSize(6);
        ShapeAppearanceModel relative = model.withCornerSize(new RelativeCornerSize(0.1f));
        assertCorners(absolute, 6, 6, 6, 6);
        assertCorners(relative, 4, 4, 4, 4);
        for (ShapeAppearanceModel changed : new ShapeAppearanceModel[] {absolute, relative}) {
            assertSame(model.getLeftEdge(), changed.getLeftEdge());
            assertSame(model.getTopEdge(), changed.getTopEdge());
            assertSame(model.getRightEdge(), changed.getRightEdge());
            assertSame(model.getBottomEdge(), changed.getBottomEdge());
        }
        assertCorners(model, 20, 8, 8, 8);
    }

    @Test
    public void transformCornerSizesAppliesToEachCorner() {
        // Adds 1 to each resolved size, so 20 becomes 21 and 8 becomes 9; the edges are kept.
        ShapeAppearanceModel model = example().transformCornerSizes(
                corner -> new AbsoluteCornerSize(corner.getCornerSize(rect) + 1));
        assertCorners(model, 21, 9, 9, 9);
        assertTrue(model.getTopEdge() instanceof RelativeEdgeTreatment);
    }

    @Test
    public void toBuilderChangesACopy() {
        ShapeAppearanceModel model = example();
        ShapeAppearanceModel changed = model.toBuilder().setTopRightCornerSize(2).build();
        assertCorners(changed, 20, 2, 8, 8);
        assertSame(model.getBottomEdge(), changed.getBottomEdge());
        assertCorners(model, 20, 8, 8, 8);
    }

    @Test
    public void isRoundRectOnlyForEqualPlainCornersAndAbsoluteEdges() {
        // A default model counts as a round rect, and so does one with equal absolute corners; a
        // single differing corner rules it out.
        assertTrue(new ShapeAppearanceModel().isRoundRect(rect));
        assertTrue(ShapeAppearanceModel.builder().setAllCornerSizes(4).build().isRoundRect(rect));
        assertFalse(ShapeAppearanceModel.builder().setAllCornerSizes(4).setBottomLeftCornerSize(5).build().isRoundRect(rect));

        // 0.1 of the shorter side equals 4 on this rect only.
        ShapeAppearanceModel mixed = ShapeAppearanceModel.builder().setAllCornerSizes(4)
                .setTopLeftCorner(new RelativeCornerSize(0.1f)).build();
        // Corners are compared after resolving: on a 100 × 100 rect the relative corner is 10, not
        // 4.
        assertTrue(mixed.isRoundRect(rect));
        assertFalse(mixed.isRoundRect(new RectF(0, 0, 100, 100)));

        // Any relative edge, even of size 0, or a plain EdgeTreatment rules out a round rect
        // whatever the corners are.
        assertFalse(ShapeAppearanceModel.builder().setTopEdge(new RelativeEdgeTreatment(0)).build().isRoundRect(rect));
        assertFalse(ShapeAppearanceModel.builder().setRightEdge(new EdgeTreatment()).build().isRoundRect(rect));

        ShapeAppearanceModel cut = new ShapeAppearanceModel();
        // A corner treatment of another kind also rules it out, even with default sizes.
        cut.bottomRightCornerTreatment = new CornerTreatment() {};
        assertFalse(cut.isRoundRect(rect));
    }
}
