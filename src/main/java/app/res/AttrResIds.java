/*
 * Collects attribute ids as public static ints that any code may reassign at run time, so a reader
 * always sees the value assigned last. Two kinds sit together: plain number literals, and fields
 * copied from the generated R.attr class when this class is initialized.
 */
package app.res;

import vk.androidprint.R;

/**
 * Attribute resource ids. The fields are mutable and not final, so callers read them at run time
 * and cannot use them as switch case labels.
 */
public abstract class AttrResIds
{
    /**
     * These literals are fixed in this source. Unlike the R-based fields further down, they do not
     * change when the R class is regenerated, so they agree with it only while its numbering stays
     * the same.
     */
    public static int attrIdCapA = 2130903816;
    public static int attrIdCapB = 2130903819;
    public static int attrIdCapC = 2130903839;
    public static int attrIdCapD = 2130903956;
    public static int attrIdCapE = 2130904087;
    public static int themeAttr = 2130904090;
    public static int attrIdCapG = 2130904134;
    public static int attrIdA = 2130903158;
    public static int attrIdB = 2130903230;
    public static int attrIdC = 2130903263;
    public static int attrIdD = 2130903264;
    public static int attrIdE = 2130903282;
    public static int attrIdF = 2130903291;
    public static int attrIdG = 2130903298;
    public static int attrIdH = 2130903304;
    public static int attrIdI = 2130903424;
    public static int attrIdJ = 2130903426;
    public static int attrIdK = 2130903427;
    public static int attrIdL = 2130903428;
    public static int attrIdM = 2130903583;
    public static int attrIdN = 2130903727;
    public static int attrIdO = 2130903728;
    public static int attrIdP = 2130903741;
    public static int attrIdQ = 2130903749;
    public static int themeOverlayAttr = 2130903763;
    public static int attrIdS = 2130903798;
    public static int attrIdT = 2130903802;
    public static int attrIdU = 2130903804;
    public static int attrIdV = 2130903806;
    public static int attrIdW = 2130903807;
    public static int attrIdX = 2130903808;
    public static int attrIdY = 2130903813;
    public static int attrIdZ = 2130903814;
    /**
     * These take their ids from R.attr when the class loads, so they follow the current build's
     * resource numbering.
     */
    public static int overlayEnabledAttr = R.attr.elevationOverlayEnabled;
    public static int surfaceColorAttr = R.attr.elevationSurfaceColor;
    public static int overlayColorAttr = R.attr.elevationOverlayColor;
    public static int backgroundColorAttr = R.attr.elevationBackgroundColor;
    public static int interpolatorAttr = R.attr.motionInterpolator;
    public static int shortestDurationAttr = R.attr.motionDurationShortest;
    public static int shortDurationAttr = R.attr.motionDurationShort;
    public static int mediumDurationAttr = R.attr.motionDurationMedium;
}
