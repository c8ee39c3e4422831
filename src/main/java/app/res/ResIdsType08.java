/*
 * Holds two groups of integer identifiers in public static fields that are not final. No two
 * fields share a value.
 */
package app.res;

public abstract class ResIdsType08
{
    /**
     * Cap-lettered values ascend with gaps from 2131230982 to 2131231133, starting two above
     * resType08IdZ.
     */
    public static int resType08IdCapA = 2131230982;
    public static int resType08IdCapB = 2131230986;
    public static int resType08IdCapC = 2131231071;
    public static int resType08IdCapD = 2131231079;
    public static int resType08IdCapE = 2131231080;
    public static int resType08IdCapF = 2131231125;
    public static int resType08IdCapG = 2131231126;
    public static int resType08IdCapH = 2131231128;
    public static int resType08IdCapI = 2131231129;
    public static int resType08IdCapJ = 2131231130;
    public static int resType08IdCapK = 2131231131;
    public static int resType08IdCapL = 2131231132;
    public static int resType08IdCapM = 2131231133;
    /**
     * Plain-lettered values ascend from 2131230809 to 2131230980, all below the Cap-lettered
     * group, so sorted by value the plain group comes first.
     */
    public static int resType08IdA = 2131230809;
    public static int resType08IdB = 2131230820;
    public static int resType08IdC = 2131230827;
    public static int resType08IdD = 2131230847;
    public static int resType08IdE = 2131230848;
    public static int resType08IdF = 2131230893;
    public static int resType08IdG = 2131230936;
    public static int resType08IdH = 2131230937;
    public static int resType08IdI = 2131230938;
    public static int resType08IdJ = 2131230941;
    public static int resType08IdK = 2131230943;
    public static int resType08IdL = 2131230944;
    public static int resType08IdM = 2131230946;
    public static int resType08IdN = 2131230953;
    public static int resType08IdO = 2131230958;
    public static int resType08IdP = 2131230960;
    public static int resType08IdQ = 2131230961;
    public static int resType08IdR = 2131230962;
    public static int resType08IdS = 2131230963;
    public static int resType08IdT = 2131230966;
    public static int resType08IdU = 2131230967;
    public static int resType08IdV = 2131230968;
    public static int resType08IdW = 2131230969;
    public static int resType08IdX = 2131230970;
    public static int resType08IdY = 2131230973;
    public static int resType08IdZ = 2131230980;
}
