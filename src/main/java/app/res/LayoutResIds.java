package app.res;

import vk.androidprint.R;

/**
 * Layout resource ids. The fields are mutable and not final, so callers read them at run time and
 * cannot use them as switch case labels.
 */
public abstract class LayoutResIds
{
    public static int layoutIdCapA = 2130903816;
    public static int layoutIdCapB = 2130903819;
    public static int layoutIdCapC = 2130903839;
    public static int layoutIdCapD = 2130903956;
    public static int layoutIdCapE = 2130904087;
    public static int layoutIdCapF = 2130904090;
    public static int layoutIdCapG = 2130904134;
    public static int layoutIdA = 2130903158;
    public static int layoutIdB = 2130903230;
    public static int layoutIdC = 2130903263;
    public static int layoutIdD = 2130903264;
    public static int layoutIdE = 2130903282;
    public static int layoutIdF = 2130903291;
    public static int layoutIdG = 2130903298;
    public static int layoutIdH = 2130903304;
    public static int layoutIdI = 2130903424;
    public static int layoutIdJ = 2130903426;
    public static int layoutIdK = 2130903427;
    public static int layoutIdL = 2130903428;
    public static int layoutIdM = 2130903583;
    public static int layoutIdN = 2130903727;
    public static int layoutIdO = 2130903728;
    public static int layoutIdP = 2130903741;
    public static int layoutIdQ = 2130903749;
    public static int layoutIdR = 2130903763;
    public static int layoutIdS = 2130903798;
    public static int layoutIdT = 2130903802;
    public static int layoutIdU = 2130903804;
    public static int layoutIdV = 2130903806;
    public static int layoutIdW = 2130903807;
    public static int layoutIdX = 2130903808;
    public static int layoutIdY = 2130903813;
    public static int layoutIdZ = 2130903814;
    public static int overlayEnabledAttr = R.attr.elevationOverlayEnabled;
    public static int surfaceColorAttr = R.attr.elevationSurfaceColor;
    public static int overlayColorAttr = R.attr.elevationOverlayColor;
    public static int backgroundColorAttr = R.attr.elevationBackgroundColor;
    public static int interpolatorAttr = R.attr.motionInterpolator;
    public static int shortestDurationAttr = R.attr.motionDurationShortest;
    public static int shortDurationAttr = R.attr.motionDurationShort;
    public static int mediumDurationAttr = R.attr.motionDurationMedium;
}
