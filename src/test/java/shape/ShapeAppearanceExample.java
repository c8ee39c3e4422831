/*
 * Builds a shape model from the example style and prints each corner's size against a 100 × 40
 * rectangle, plus whether the model counts as a round rect. It asserts nothing, so its output is
 * read by hand.
 */
package shape;

import android.graphics.RectF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vk.androidprint.R;

/** The README example: mvn -q test -Dtest=ShapeAppearanceExample */
@RunWith(RobolectricTestRunner.class)
public class ShapeAppearanceExample {

    @Test
    public void printCornerSizes() {
        ShapeAppearanceModel model = ShapeAppearanceModel.createFromStyle(
                RuntimeEnvironment.getApplication(), R.style.ShapeAppearanceExample, 0).build();
        // Relative corner sizes scale against the shorter side, 40 here, so a different rectangle
        // changes the printed values.
        RectF rect = new RectF(0, 0, 100, 40);
        System.out.println("corners against " + rect.toShortString() + ": top left "
                + model.getTopLeftCorner().getCornerSize(rect) + ", top right "
                + model.getTopRightCorner().getCornerSize(rect) + ", bottom right "
                + model.getBottomRightCorner().getCornerSize(rect) + ", bottom left "
                + model.getBottomLeftCorner().getCornerSize(rect) + "; round rect: "
                + model.isRoundRect(rect));
    }
}
