/*
 * Holds one integer identifier in a public static field that any code may reassign.
 */
package app.res;

public abstract class ResIdsType09
{
    public static int resType09IdA = 2131296306;
}
