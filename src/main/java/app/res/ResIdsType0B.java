/*
 * Holds seventeen integer identifiers in public static fields that are not final, so any code may
 * change them. The values ascend from A to Q with gaps, such as the jump from 2131427371 at C to
 * 2131427382 at D.
 */
package app.res;

public abstract class ResIdsType0B
{
    public static int resType0BIdA = 2131427369;
    public static int resType0BIdB = 2131427370;
    public static int resType0BIdC = 2131427371;
    public static int resType0BIdD = 2131427382;
    public static int resType0BIdE = 2131427383;
    public static int resType0BIdF = 2131427384;
    public static int resType0BIdG = 2131427386;
    public static int resType0BIdH = 2131427387;
    public static int resType0BIdI = 2131427388;
    public static int resType0BIdJ = 2131427398;
    public static int resType0BIdK = 2131427399;
    public static int resType0BIdL = 2131427401;
    public static int resType0BIdM = 2131427403;
    public static int resType0BIdN = 2131427406;
    public static int resType0BIdO = 2131427407;
    public static int resType0BIdP = 2131427412;
    public static int resType0BIdQ = 2131427413;
}
