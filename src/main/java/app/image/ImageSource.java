/*
 * Rescalable image read one row of int pixels at a time.
 */
package app.image;

import app.geometry.Sized;

public interface ImageSource extends Sized
{
    public boolean scale(int widthArg, int heightArg);

    public int[] getRow(int idx);
}
