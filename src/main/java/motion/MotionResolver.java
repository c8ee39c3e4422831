package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

/** Motion easing and timing read from the theme. */
public abstract class MotionResolver {

  /** The interpolator resource that the theme's attribute names, or the fallback. */
  public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator fallback) {
    TypedValue value = new TypedValue();
    if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
      return AnimationUtils.loadInterpolator(context, value.resourceId);
    }
    return fallback;
 	}

  /** The theme's integer value of the attribute, in milliseconds, or the fallback. */
  public static int resolveDuration(Context context, int attr, int fallback) {
    TypedValue value = new TypedValue();
    if (context.getTheme().resolveAttribute(attr, value, true)) {
      return value.data;
    }
    return fallback;
 	}
}
