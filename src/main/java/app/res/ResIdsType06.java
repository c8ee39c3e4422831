/*
 * Holds two groups of integer identifiers in public static fields that are not final. Any code can
 * reassign them, and every later reader then sees the new value.
 */
package app.res;

public abstract class ResIdsType06
{
    /**
     * The Cap-lettered group ascends with gaps from 2131100214 to 2131100409 and starts exactly
     * one above resType06IdZ, the last plain-lettered value.
     */
    public static int resType06IdCapA = 2131100214;
    public static int resType06IdCapB = 2131100215;
    public static int resType06IdCapC = 2131100216;
    public static int resType06IdCapD = 2131100220;
    public static int resType06IdCapE = 2131100221;
    public static int resType06IdCapF = 2131100269;
    public static int resType06IdCapG = 2131100270;
    public static int resType06IdCapH = 2131100272;
    public static int resType06IdCapI = 2131100276;
    public static int resType06IdCapJ = 2131100277;
    public static int resType06IdCapK = 2131100278;
    public static int resType06IdCapL = 2131100290;
    public static int resType06IdCapM = 2131100291;
    public static int resType06IdCapN = 2131100292;
    public static int resType06IdCapO = 2131100293;
    public static int resType06IdCapP = 2131100294;
    public static int resType06IdCapQ = 2131100318;
    public static int resType06IdCapR = 2131100347;
    public static int resType06IdCapS = 2131100381;
    public static int resType06IdCapT = 2131100393;
    public static int resType06IdCapU = 2131100406;
    public static int resType06IdCapV = 2131100407;
    public static int resType06IdCapW = 2131100408;
    public static int resType06IdCapX = 2131100409;
    /**
     * The plain-lettered group also ascends, from 2131099757 to 2131100213. No two fields in the
     * file share a value, and sorted by value the plain group comes first, then the Cap group.
     */
    public static int resType06IdA = 2131099757;
    public static int resType06IdB = 2131099767;
    public static int resType06IdC = 2131099782;
    public static int resType06IdD = 2131099783;
    public static int resType06IdE = 2131099789;
    public static int resType06IdF = 2131099820;
    public static int resType06IdG = 2131099821;
    public static int resType06IdH = 2131099824;
    public static int resType06IdI = 2131099825;
    public static int resType06IdJ = 2131099826;
    public static int resType06IdK = 2131099885;
    public static int resType06IdL = 2131099887;
    public static int resType06IdM = 2131099889;
    public static int resType06IdN = 2131099890;
    public static int resType06IdO = 2131099983;
    public static int resType06IdP = 2131100191;
    public static int resType06IdQ = 2131100192;
    public static int resType06IdR = 2131100193;
    public static int resType06IdS = 2131100199;
    public static int resType06IdT = 2131100207;
    public static int resType06IdU = 2131100208;
    public static int resType06IdV = 2131100209;
    public static int resType06IdW = 2131100210;
    public static int resType06IdX = 2131100211;
    public static int resType06IdY = 2131100212;
    public static int resType06IdZ = 2131100213;
}
