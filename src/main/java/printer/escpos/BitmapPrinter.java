/*
 * Renders lines, text and bitmaps onto a white page bitmap and converts it into ESC/POS raster
 * bytes. The page size is rounded up to whole 8-dot columns and 24-dot bands. Each drawing call
 * goes either to the back page or to a separate RT layer. buildPrintData first draws the RT layer,
 * passed through a Matrix, onto the page at offsetX and offsetY. It then thresholds each pixel
 * into a dark or light dot and packs each 24-row band into three bytes per column. Blank columns
 * on the right are trimmed, and each band is emitted as one ESC * 33 command between line-spacing
 * commands. freeBitmaps releases both bitmaps.
 */
package printer.escpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import printer.PrinterSession;

public class BitmapPrinter {

    /**
     * Padded page size in dots, set once by the constructor.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Where applyMatrix places the transformed RT layer on the page; set to 0 by the constructor
     * and not changed afterward in this class.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Transform applied to the RT layer; it is an identity matrix, since only the constructor
     * assigns it.
     */
    private Matrix matrix;
    public Bitmap backBitmap;
    /**
     * Separate layer that drawing methods use when rt is true; it reaches the page only inside
     * buildPrintData.
     */
    private Bitmap rtBitmap;
    /**
     * Holds the last transformed copy of rtBitmap made by applyMatrix.
     */
    private Bitmap rotatedBitmap;
    private Canvas backCanvas;
    private Canvas rtCanvas;

    /**
     * Shared scratch path; each drawing method resets it after use, so no segments carry over into
     * the next call.
     */
    public Path path;

    public BitmapPrinter(int width, int height) {
        int bandHeight = 24;
        int bitsPerByte = 8;
        path = new Path();

        // Example: width 380 gives (380 + 7) / 8 * 8 = 384, a whole number of bytes per row.
        this.width = (width + (bitsPerByte - 1)) / bitsPerByte * bitsPerByte;
        // Example: height 100 gives (100 + 23) / 24 * 24 = 120, which is five full 24-dot bands.
        this.height = (height + (bandHeight - 1)) / bandHeight * bandHeight;

        backBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas(backBitmap);
        backCanvas.drawColor(Color.WHITE);

        // Fills the whole padded page area white through the shared path, which fillRect resets
        // afterward.
        this.fillRect(this.width, this.height);

        // The RT layer covers the page and is laid over it unmoved when the print data is built.
        this.rtBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        this.rotatedBitmap = null;
        this.rtCanvas = new Canvas(this.rtBitmap);
        this.offsetX = 0;
        this.offsetY = 0;
        this.matrix = new Matrix();
    }

    /**
     * Packs eight dots into one byte, with bit1 as the most significant bit; only a value of
     * exactly 1 sets a bit. Example: 1,0,0,0,0,0,0,1 gives 0x81.
     */
    private byte packBits(
            int bit1, int bit2, int bit3, int bit4,
            int bit5, int bit6, int bit7, int bit8) {

        return
                (byte) ((bit1 == 1 ? 0x80 : 0x00) |
                        (bit2 == 1 ? 0x40 : 0x00) |
                        (bit3 == 1 ? 0x20 : 0x00) |
                        (bit4 == 1 ? 0x10 : 0x00) |
                        (bit5 == 1 ? 0x08 : 0x00) |
                        (bit6 == 1 ? 0x04 : 0x00) |
                        (bit7 == 1 ? 0x02 : 0x00) |
                        (bit8 == 1 ? 0x01 : 0x00));
    }


    /**
     * Counts columns from the right edge inward until it finds one with a non-zero byte in any
     * row. It returns columnWidth when every column is blank, which buildPrintData treats as an
     * empty band.
     */
    private int countBlankColumns(byte[][] grayBuf, int byteRows, int columnWidth) {

        int count = 0;

        for (int w = (columnWidth - 1); w >= 0; w--) {
            boolean hasMark = false;
            for (int rows = 0; rows < byteRows; ++rows) {
                if (0 != grayBuf[rows][w]) {
                    hasMark = true;
                    break;
                }
            }

            if (hasMark) {
                break;
            }
            ++count;
        }

        return count;
    }

    // Column-major: all row bytes of one column follow each other
    private byte[] flattenColumns(byte[][] grayBuf, int byteRows, int columnWidth) {

        // Only the first columnWidth columns are copied, so trimmed right-hand columns are
        // dropped. Example: with 3 byte rows, column 2 fills indexes 6, 7 and 8, top byte first,
        // which is the per-column order that ESC * 33 expects.
        byte[] buf = new byte[byteRows * columnWidth];

        for (int w = 0; w < columnWidth; ++w) {
            for (int rows = 0; rows < byteRows; ++rows) {
                buf[w * byteRows + rows] = grayBuf[rows][w];
            }
        }

        return buf;
    }


    private void applyMatrix() {
        if (null != rtBitmap) {
            // Copies the RT layer through the matrix with filtering, then draws the copy over the
            // page. After freeBitmaps has set rtBitmap to null, this step is skipped.
            rotatedBitmap = Bitmap.createBitmap(rtBitmap, 0, 0,
                    rtBitmap.getWidth(), rtBitmap.getHeight(), matrix, true);

            backCanvas.drawBitmap(rotatedBitmap, offsetX, offsetY, null);
        }
    }

    /**
     * Draw a line
     *
     * @param x0   x start
     * @param y0   y start
     * @param x1   x end
     * @param y1   y end
     * @param size line size
     * @param rt   to RT
     * @return true / false
     */
    public boolean drawLine(int x0, int y0, int x1, int y1, int size, boolean rt) {
        // Draws a black stroke of the given width either on the RT layer or on the page, and
        // always returns true.
        Paint paint = new Paint();

        paint.setStrokeWidth(size);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);

        path.moveTo(x0, y0);
        path.lineTo(x1, y1);

        if (rt) {
            rtCanvas.drawPath(path, paint);
        } else {
            backCanvas.drawPath(path, paint);
        }

        path.reset();

        return true;
    }

    /**
     * Fill a rectangle
     *
     * @param width width
     * @param height height
     * @return true / false
     */
    public boolean fillRect(int width, int height) {
        // Always fills from the origin in white, so it clears a width-by-height area rather than
        // drawing a dark shape.
        Paint paint = new Paint();

        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF();

        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;
        path.addRect(rect, Path.Direction.CCW);
        backCanvas.drawPath(path, paint);

        path.reset();

        return true;
    }

    /**
     * Draws a bitmap to the back buffer
     *
     * @param bitmap the bitmap
     * @param x      x
     * @param y      y
     * @param rt     to RT
     * @return true / false
     */
    public boolean drawBitmap(Bitmap bitmap, int x, int y, boolean rt) {
        // The bitmap is drawn at its own size with its top-left corner at x, y; the path reset
        // here only clears the shared path.
        if (rt) {
            rtCanvas.drawBitmap(bitmap, x, y, new Paint());
        } else {
            backCanvas.drawBitmap(bitmap, x, y, new Paint());
        }

        path.reset();
        return true;
    }

    /**
     * Draws text
     *
     * @param x        x
     * @param y        y
     * @param text     text
     * @param textSize text size
     * @param rt       to RT
     * @return true / false
     */
    public boolean drawText(int x, int y, String text, int textSize, boolean rt) {
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        // The baseline sits textSize - 12 dots below y and runs 2000 dots to the right; text
        // beyond the path's length is not drawn. Example: y 10 with size 24 puts the baseline at
        // 22.
        path.moveTo(x, y + textSize - 12);
        path.lineTo(x + 2000, y + textSize - 12);

        if (rt) {
            rtCanvas.drawTextOnPath(text, path, 0, 0, paint);
        } else {
            backCanvas.drawTextOnPath(text, path, 0, 0, paint);
        }

        path.reset();

        return true;
    }

    /**
     * Free bitmap resources
     *
     * @return true only if both bitmaps were freed
     */
    public boolean freeBitmaps() {

        // result becomes true only when both bitmaps were non-null and were recycled in this call,
        // so a second call returns false.
        boolean result = false;
        boolean rtFreed = false;

        PrinterSession.logDebug("graPhicPrint::FreeBmpMemroy invoke");

        if (null != rtBitmap) {
            rtBitmap.recycle();
            rtBitmap = null;
            rtFreed = true;
            PrinterSession.logDebug("graPhicPrint::FreeBmpMemroy rt_bmpOrg success");
        }

        if (null != backBitmap) {
            backBitmap.recycle();
            backBitmap = null;
            result = rtFreed;
            PrinterSession.logDebug("graPhicPrint::FreeBmpMemroy bk_bmp success");
        }

        System.gc();

        return result;
    }

    /**
     * Build print data from buffer
     *
     * @return byte [], buffer data, or null if there is no bitmap
     */
    public byte[] buildPrintData() {
        byte[] dataBuf = null;
        int h = 0;
        int w = 0;
        int i = 0;
        int j = 0;
        int rgb = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int gray = 0;
        int value = 0;
        int bandHeight = 24;
        int blankColumns = 0;
        int bandCount = 0;
        int remainWidth = 0;

        // Merges the RT layer into the page before converting, so RT drawing appears in the
        // output.
        this.applyMatrix();

        if (null == backBitmap) {
            return dataBuf;
        }

        int bitmapHeight = backBitmap.getHeight();
        int bitmapWidth = backBitmap.getWidth();
        // Example: a 120-dot-high page gives (120 + 23) / 24 = 5 bands.
        bandCount = (bitmapHeight + (bandHeight - 1)) / bandHeight;

        // 1 - dark dot, 0 - light dot; rows below the bitmap stay 0
        int[][] data01 = new int[bandCount * bandHeight][bitmapWidth];
        for (w = 0; w < bitmapWidth; w++) {
            for (h = 0; h < bitmapHeight; h++) {
                value = 0;

                rgb = backBitmap.getPixel(w, h);

                // Alpha is ignored, so a transparent pixel is judged by its color channels alone.
                r = (rgb & 0xff0000) >> 16;
                g = (rgb & 0xff00) >> 8;
                b = (rgb & 0xff);
                // The weights are 0.3, 0.59 and 0.11, and a gray of 95 or darker becomes a dot.
                // Example: white 255,255,255 gives 255, a blank dot, while black gives 0, a dot.
                gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);

                if (gray <= 95) {
                    value = 1;
                }

                data01[h][w] = value;
            }

        }

        ArrayList<byte[]> tmpLst = new ArrayList<byte[]>();

        byte[] enter = new byte[]{0xa};
        // ESC 3 0 removes line spacing so consecutive bands touch; ESC 2, appended at the end,
        // restores the default spacing.
        byte[] escApNoSpacing = new byte[]{0x1b, 0x33, 0x00};
        byte[] escApDefaultSpacing = new byte[]{0x1b, 0x32};
        // ESC J 24 feeds 24 dots, the height of one band.
        byte[] escApFeedBand = new byte[]{0x1b, 0x4a, 24};
        byte[] escApPrintImg = null;
        // Three bytes per column carry the 24 dots of one band.
        int rowsN = 3;
        int printDataLen = escApNoSpacing.length;
        byte[][] grayBuf = new byte[rowsN][bitmapWidth];
        byte[] dataFlat = null;

        tmpLst.add(escApNoSpacing);

        for (h = 0; h < bandCount; ++h) {
            for (w = 0; w < bitmapWidth; ++w) {
                // Row byte 0 holds band dots 0 to 7, row byte 1 holds dots 8 to 15, and row byte 2
                // holds dots 16 to 23, each with the top dot in the high bit.
                grayBuf[0][w] = this.packBits(
                        data01[h * 24 + 0][w],
                        data01[h * 24 + 1][w],
                        data01[h * 24 + 2][w],
                        data01[h * 24 + 3][w],
                        data01[h * 24 + 4][w],
                        data01[h * 24 + 5][w],
                        data01[h * 24 + 6][w],
                        data01[h * 24 + 7][w]);

                grayBuf[1][w] = this.packBits(
                        data01[h * 24 + 8][w],
                        data01[h * 24 + 9][w],
                        data01[h * 24 + 10][w],
                        data01[h * 24 + 11][w],
                        data01[h * 24 + 12][w],
                        data01[h * 24 + 13][w],
                        data01[h * 24 + 14][w],
                        data01[h * 24 + 15][w]);

                grayBuf[2][w] = this.packBits(
                        data01[h * 24 + 16][w],
                        data01[h * 24 + 17][w],
                        data01[h * 24 + 18][w],
                        data01[h * 24 + 19][w],
                        data01[h * 24 + 20][w],
                        data01[h * 24 + 21][w],
                        data01[h * 24 + 22][w],
                        data01[h * 24 + 23][w]);
            }

            // Trailing blank columns on the right are trimmed from the image command. Example:
            // width 384 with the last dark dot in column 199 leaves 200 columns.
            blankColumns = this.countBlankColumns(grayBuf, rowsN, bitmapWidth);
            remainWidth = bitmapWidth - blankColumns;
            if (0 == remainWidth) {
                // A blank band prints nothing, but still feeds its 24 dots.
                tmpLst.add(escApFeedBand);
                printDataLen += escApFeedBand.length;
                continue;
            }

            // The command is ESC * 33 followed by the column count as low and high bytes. Example:
            // 300 columns gives nL 44 and nH 1.
            escApPrintImg = new byte[]{(byte) '\033', (byte) '*', (byte) 33, (byte) (remainWidth % 0x100), (byte) (remainWidth / 0x100)};
            dataFlat = this.flattenColumns(grayBuf, rowsN, remainWidth);
            if (null == dataFlat) {
                continue;
            }

            tmpLst.add(escApPrintImg);
            tmpLst.add(dataFlat);
            // The line feed prints the band and advances by the spacing set earlier with ESC 3 0.
            tmpLst.add(enter);

            // printDataLen tracks every list entry, so the output array can be sized exactly.
            printDataLen += (escApPrintImg.length + dataFlat.length + enter.length);
        }

        tmpLst.add(escApDefaultSpacing);
        printDataLen += escApDefaultSpacing.length;

        // Copies the pieces in list order into one contiguous array.
        dataBuf = new byte[printDataLen];
        i = 0;
        for (byte[] tmp : tmpLst) {
            for (j = 0; j < tmp.length; ++j) {
                dataBuf[i++] = tmp[j];
            }
        }

        return dataBuf;
    }

}
