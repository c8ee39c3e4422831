/*
 * Resolves the shared motion settings for a view from its theme: one easing interpolator and three
 * durations, each with a built-in default handed to the resolver.
 */
package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import app.res.AttrResIds;

/**
 * Base class for both 
 * {@link ScaleMotionSpec} and {@link SlideMotionSpec}
 */
public abstract class MotionSpec {

  private final TimeInterpolator interpolator;
  protected final int shortDuration;
  protected final int mediumDuration;
  protected final int shortestDuration;
  protected final View targetView;

  public MotionSpec(View view) {
    targetView = view;
    Context context = view.getContext();
    interpolator = MotionResolver.resolveInterpolator(context, AttrResIds.interpolatorAttr, PathInterpolatorCompat.create(0.0F, 0.0F, 0.0F, 1.0F));
    // The fallback durations are 300, 150 and 100 for the medium, short and shortest slots.
    mediumDuration = MotionResolver.resolveDuration(context, AttrResIds.mediumDurationAttr, 300);
    shortDuration =  MotionResolver.resolveDuration(context, AttrResIds.shortDurationAttr, 150);
    shortestDuration = MotionResolver.resolveDuration(context, AttrResIds.shortestDurationAttr, 100);
 	}
}
