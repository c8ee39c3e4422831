/*
 * Holds twenty integer identifiers in public static fields that are not final, so any code may
 * change them. The values ascend from A at 2131689505 to T at 2131689629, with the widest gap
 * between G at 2131689514 and H at 2131689570.
 */
package app.res;

public abstract class ResIdsType0F
{
    public static int resType0FIdA = 2131689505;
    public static int resType0FIdB = 2131689508;
    public static int resType0FIdC = 2131689509;
    public static int resType0FIdD = 2131689510;
    public static int resType0FIdE = 2131689511;
    public static int resType0FIdF = 2131689513;
    public static int resType0FIdG = 2131689514;
    public static int resType0FIdH = 2131689570;
    public static int resType0FIdI = 2131689583;
    public static int resType0FIdJ = 2131689584;
    public static int resType0FIdK = 2131689589;
    public static int resType0FIdL = 2131689590;
    public static int resType0FIdM = 2131689598;
    public static int resType0FIdN = 2131689605;
    public static int resType0FIdO = 2131689606;
    public static int resType0FIdP = 2131689607;
    public static int resType0FIdQ = 2131689608;
    public static int resType0FIdR = 2131689609;
    public static int resType0FIdS = 2131689620;
    public static int resType0FIdT = 2131689629;
}
