/*
 * Holds seven integer identifiers, ascending from A to G, in public static fields that any code
 * may reassign.
 */
package app.res;

public abstract class ResIdsType07
{
    public static int resType07IdA = 2131165317;
    public static int resType07IdB = 2131165346;
    public static int resType07IdC = 2131165348;
    public static int resType07IdD = 2131165367;
    public static int resType07IdE = 2131165368;
    public static int resType07IdF = 2131165370;
    public static int resType07IdG = 2131165392;
}
