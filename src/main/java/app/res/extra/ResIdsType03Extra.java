/*
 * Holds one integer identifier in a public static field that is not final.
 */
package app.res.extra;

public abstract class ResIdsType03Extra
{
    public static int attrResId = 2130903344;
}
