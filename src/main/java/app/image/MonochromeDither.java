/*
 * Turns an ImageSource into 1-bit rows by Floyd–Steinberg error diffusion and writes each row
 * packed eight pixels per byte, most significant bit first. Only two rows are held: the current
 * one is thresholded while its error spreads into itself and the next row, which then becomes
 * current.
 */
package app.image;

import java.io.IOException;
import java.io.OutputStream;

public abstract class MonochromeDither
{
    private static int toGray(int rgb)
    {
        // Weights are 30, 59 and 11 percent of red, green and blue, with alpha masked off;
        // 0xFF8000 gives (255*30 + 128*59) / 100 = 152.
        final int lum = ((0X00FF0000 & rgb) >>> 16) * 30 + ((0X0000FF00 & rgb) >>> 8) * 59 + (0X000000FF & rgb) * 11;
        int gr = lum / 100;

        if (gr > 255)
        {
            gr = 255;
        }
        else if (gr < 0)
        {
            gr = 0;
        }

        return gr;
    }

    protected static void ditherInto(final int widthArg, final int heightArg, final ImageSource imageSource, final OutputStream outs) throws IOException
    {
        int[] currRow = imageSource.getRow(0);
        int[] nextRow = imageSource.getRow(1);
        byte mask = 0;

        // Pad the rows out to byte boundaries
        int rightPad = widthArg % 8;
        // Width 10 gives rightPad 2, two bytes per row and pad 6.
        int numNibbles = widthArg / 8 + (rightPad == 0 ? 0 : 1);
        int pad = 0;

        int remaining = 8 - rightPad;
        if (remaining != 8)
        {
            pad = remaining;
        }

        byte[] buffer = new byte[numNibbles];

        // Only the first row is converted up front; each later row is converted pixel by pixel as
        // nextRow is first touched below.
        for (int r = 0; r < widthArg; ++r)
        {
            currRow[r] = toGray(currRow[r]);
        }

        for (int i = 0; i < heightArg; ++i)
        {
            for (int j = 0; j < numNibbles; ++j)
            {
                buffer[j] = 0;
            }

            for (int x = 0; x < widthArg; ++x)
            {
                if ((x % 8) == 0)
                {
                    mask = (byte) 0x80;
                }

                int gray = currRow[x];
                int byteIndex = x / 8;

                // Will be it white or black?
                if (gray >= 128)
                {
                    buffer[byteIndex] |= mask;
                    gray = 255;
                }
                else
                {
                    gray = 0;
                }
                // A pixel of 200 turns white with error -55, and its right neighbour gets -55*7/16
                // = -24.
                int error = currRow[x] - (0xFF & gray);

                if (x < (widthArg - 1)) // if not on right most edge
                {
                    currRow[x + 1] += error * 7 / 16;
                }

                if (x > 0 && i < (heightArg - 1)) // if not on left most edge or last row
                {
                    nextRow[x - 1] += error * 3 / 16;

                }

                if (i < (heightArg - 1))
                {
                    if (x == 0)
                    {
                        nextRow[x] = toGray(nextRow[x]);
                    }

                    nextRow[x] += error * 5 / 16;
                }

                if (i < (heightArg - 1) && x < (widthArg - 1))
                {
                    // This is the first touch of nextRow[x + 1], so its raw pixel is converted
                    // before error is added.
                    nextRow[x + 1] = toGray(nextRow[x + 1]) + (error * 1 / 16);
                }

                // Shift the bitmask over for next loop
                mask = (byte) ((0x00FFL & mask) >>> 1);
            }

            // Sets the pad bits of the last byte to 1, like a light pixel; with pad 0 the shift by
            // 8 gives 0.
            buffer[numNibbles - 1] |= (0xFF >>> (8 - pad));
            outs.write(buffer);

            // Rotate rows, get new next row
            currRow = nextRow;
            // Past the last row this may be null; nextRow is then never used, since every access
            // checks i < heightArg - 1.
            nextRow = imageSource.getRow(i + 2);
        }
    }

    public static void writeImage(ImageSource imageSource, OutputStream outs) throws IOException
    {
        ditherInto(imageSource.getWidth(), imageSource.getHeight(), imageSource, outs);
    }
}
