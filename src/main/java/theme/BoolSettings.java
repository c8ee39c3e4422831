package theme;

import android.content.Context;
import android.util.TypedValue;

/** Boolean settings read from the theme. */
public abstract class BoolSettings {

  /** The theme's value of the attribute, or defaultValue when the theme has none. */
  public static boolean getBoolean(Context context, int attr, boolean defaultValue) {
    TypedValue value = new TypedValue();
    if (context.getTheme().resolveAttribute(attr, value, true)) {
      return value.data != 0;
    }
    return defaultValue;
	}
}
