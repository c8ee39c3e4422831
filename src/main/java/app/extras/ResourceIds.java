/*
 * Holds one public, non-final static int that any code may reassign.
 */
package app.extras;

public abstract class ResourceIds {
    public static int iconResId = 2131231159;
}
