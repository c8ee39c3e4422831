/*
 * Checks the ESC/POS raster output that BitmapPrinter builds from its back bitmap. The page is cut
 * into bands 24 dots high; each band with dark dots goes out as an ESC * image row, and each blank
 * band as a paper feed. Native graphics mode makes pixel writes and drawing on the bitmap produce
 * real pixels for the output to reflect.
 */
package printer.escpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The raster bytes that a REGO page ends with, built from the page's bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapPrinterTest {

    /** A page 8 dots wide and three bands high, dark but for the middle band. */
    private static BitmapPrinter pageWithBlankMiddleBand() {
        // 8 dots wide and 72 high, which is exactly three 24-dot bands.
        BitmapPrinter page = new BitmapPrinter(8, 72);
        page.backBitmap.eraseColor(Color.BLACK);
        for (int y = 24; y < 48; y++) {
            for (int x = 0; x < 8; x++) {
                page.backBitmap.setPixel(x, y, Color.WHITE);
            }
        }
        return page;
    }

    @Test
    public void bandsPrintWithoutLineSpacingAndABlankBandStillFeeds() {
        byte[] data = pageWithBlankMiddleBand().buildPrintData();
        // One band is ESC * 33, the width 8 as a low and a high byte, 24 data bytes (8 columns of
        // 3 bytes each) and LF.
        byte[] band = new byte[5 + 24 + 1];
        band[0] = 27;
        band[1] = '*';
        band[2] = 33;
        band[3] = 8;
        // Every dot is black, so all 24 data bytes are 0xFF.
        Arrays.fill(band, 5, 29, (byte) -1);
        band[29] = 10;
        // Expected stream: ESC 3 0 sets zero line spacing, then a band, then ESC J 24 to feed past
        // the blank band, then a band, then ESC 2 to restore the default spacing.
        byte[] expected = new byte[3 + band.length + 3 + band.length + 2];
        System.arraycopy(new byte[] {27, '3', 0}, 0, expected, 0, 3);
        System.arraycopy(band, 0, expected, 3, band.length);
        System.arraycopy(new byte[] {27, 'J', 24}, 0, expected, 3 + band.length, 3);
        System.arraycopy(band, 0, expected, 6 + band.length, band.length);
        System.arraycopy(new byte[] {27, '2'}, 0, expected, 6 + 2 * band.length, 2);
        assertArrayEquals(expected, data);
    }

    @Test
    public void whatIsDrawnOnTheRtLayerIsLaidOverThePage() {
        BitmapPrinter page = pageWithBlankMiddleBand();
        // Each drawing call with its last argument true reports success by returning true.
        assertTrue(page.drawText(0, 30, "x", 24, true));
        assertTrue(page.drawBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, 0, true));
        assertTrue(page.drawLine(0, 36, 8, 36, 2, true));
        // The line fills the middle band, which now prints like the other two.
        assertEquals(3 + 3 * (5 + 24 + 1) + 2, page.buildPrintData().length);
    }
}
