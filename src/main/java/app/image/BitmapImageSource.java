/*
 * Adapts an Android Bitmap to ImageSource for row-by-row pixel reads; scale swaps in a new bitmap,
 * so later size and row reads see the scaled image.
 */
package app.image;

import android.graphics.Bitmap;

public class BitmapImageSource implements ImageSource
{
    private Bitmap bitmap;

    public BitmapImageSource(Bitmap bitmapArg)
    {
        if (bitmapArg == null)
        {
            throw new IllegalArgumentException("bitmap arg cannot be null");
        }

        bitmap = bitmapArg;
    }

    @Override
    public boolean scale(int widthArg, int heightArg)
    {
        if (widthArg <= 0 || heightArg <= 0)
        {
            return false;
        }

        // Filtering is on, and the field now holds the new bitmap.
        bitmap = Bitmap.createScaledBitmap(bitmap, widthArg, heightArg, true);
        return true;
    }

    @Override
    public int getWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public int[] getRow(int idx)
    {
        // Returning null past the last row lets a caller that reads one row ahead, such as the
        // ditherer, run off the end.
        if (idx >= bitmap.getHeight())
        {
            return null;
        }

        int width = bitmap.getWidth();
        int[] pixels = new int[width];
        bitmap.getPixels(pixels, 0, width, 0, idx, width, 1);
        return pixels;
    }
}
