/*
 * Holds styleable attribute id arrays together with small index and mode constants, all as mutable
 * statics.
 */
package resources2;

public abstract class StyleableIds {
  public static int modeFlagDefault= 0;
  public static int modeFlagOne    = 1;
  public static int modeFlagTwo    = 2;
  public static int emptyCount     = 0;
  public static int emptyIndex     = 1;

  /**
   * Each array lists its attribute ids in ascending order, which obtainStyledAttributes expects,
   * and a TypedArray obtained with one of them is indexed by position in that array.
   */
  public static int[] lockAttrIds =       new int[] {16843173, 16843551, 16844359, 2130903084, 2130903617};
  public static int[] pickerAttrIds =     new int[] {2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528};
  public static int[] sliderAttrIds =     new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130903520, 2130903529, 2130903530, 2130903531, 2130904164};
  public static int[] gravityAttrIds =    new int[] {16842755, 16842960, 16842961};
  public static int[] flagAttrIds =       new int[] {16842755, 16842961};
  public static int[] spinnerAttrIds =    new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
  public static int[] rangeAttrIds =      new int[] {16843173, 16844052};
}
