package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** The text size, style and color of a text appearance style. */
public class TextAppearance {

  // obtainStyledAttributes needs the ids in ascending order.
  private static final int[] ATTRS = {
      android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor};

  public final float textSize;
  public final int textStyle;
  public final ColorStateList textColor;

  public TextAppearance(Context context, int id) {
    TypedArray a = context.obtainStyledAttributes(id, ATTRS);
    textSize = a.getDimension(0, 0f);
    textStyle = a.getInt(1, 0);
    textColor = ThemeAttributes.resolveColorStateList(context, a, 2);
    a.recycle();
	}
}
