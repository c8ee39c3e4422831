/*
 * Adds to the shared motion settings the left, right and bottom slide distances, each read from
 * the view's resources as a pixel dimension by getDimension.
 */
package motion;

import android.content.res.Resources;
import android.view.View;

import app.res.DimenResIds;

public class SlideMotionSpec extends MotionSpec {
  private final float leftDistance;
  private final float rightDistance;
  private final float bottomDistance;

  public SlideMotionSpec(View view) {
    super(view);
    Resources r = view.getResources();
    leftDistance = r.getDimension(DimenResIds.slideLeftDistance);
    rightDistance = r.getDimension(DimenResIds.slideRightDistance);
    bottomDistance = r.getDimension(DimenResIds.slideBottomDistance);
 	}
}
