package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** The text size and color of a text appearance style. */
public class TextAppearance {

  // obtainStyledAttributes needs the ids in ascending order.
  private static final int[] ATTRS = {
      android.R.attr.textSize, android.R.attr.textColor};

  public final float textSize;
  public final ColorStateList textColor;

  public TextAppearance(Context context, int id) {
    TypedArray a = context.obtainStyledAttributes(id, ATTRS);
    textSize = a.getDimension(0, 0f);
    textColor = ThemeAttributes.resolveColorStateList(context, a, 1);
    a.recycle();
	}
}
