/*
 * Holds one integer identifier in a public static field that is not final.
 */
package app.res.extra;

public abstract class ResIdsType10Extra
{
    public static int stringResId = 2131756123;
}
