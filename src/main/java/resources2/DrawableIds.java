/*
 * Holds three drawable resource ids as plain mutable static integers.
 */
package resources2;

public abstract class DrawableIds {
  public static int firstDrawableId = 2131230892;
  public static int secondDrawableId= 2131231084;
  public static int thirdDrawableId = 2131231161;
}
