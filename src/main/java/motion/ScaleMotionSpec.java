/*
 * Extends the shared motion settings with start and end scale distances, read from the view's
 * resources as pixel dimensions.
 */
package motion;

import android.content.res.Resources;
import android.view.View;

import app.res.DimenResIds;

public class ScaleMotionSpec extends MotionSpec {
  private final float startDistance;
  private final float endDistance;

  public ScaleMotionSpec(View view) {
    super(view);
    Resources r = view.getResources();
    startDistance = r.getDimension(DimenResIds.scaleStartDistance);
    endDistance = r.getDimension(DimenResIds.scaleEndDistance);
 	}
}
