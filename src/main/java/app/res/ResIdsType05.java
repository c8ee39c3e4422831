/*
 * Holds six ascending integer identifiers in public static fields that are not final, so any code
 * may reassign them.
 */
package app.res;

public abstract class ResIdsType05
{
    public static int resType05IdA = 2131034186;
    public static int resType05IdB = 2131034774;
    public static int resType05IdC = 2131034799;
    public static int resType05IdD = 2131034826;
    public static int resType05IdE = 2131034827;
    public static int resType05IdF = 2131034830;
}
