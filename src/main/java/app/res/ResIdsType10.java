/*
 * Holds twelve ascending integer identifiers, from 2131755415 to 2131756118, in public static
 * fields that any code may reassign.
 */
package app.res;

public abstract class ResIdsType10
{
    public static int resType10IdA = 2131755415;
    public static int resType10IdB = 2131755825;
    public static int resType10IdC = 2131755832;
    public static int resType10IdD = 2131755833;
    public static int resType10IdE = 2131755969;
    public static int resType10IdF = 2131756010;
    public static int resType10IdG = 2131756018;
    public static int resType10IdH = 2131756032;
    public static int resType10IdI = 2131756050;
    public static int resType10IdJ = 2131756051;
    public static int resType10IdK = 2131756110;
    public static int resType10IdL = 2131756118;
}
