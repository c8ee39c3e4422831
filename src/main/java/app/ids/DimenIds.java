/*
 * Holds a single mutable static int identifier, DIMEN_ID, set to a fixed value.
 */
package app.ids;

public abstract class DimenIds {
    public static int DIMEN_ID = 0x7f070077;
}
