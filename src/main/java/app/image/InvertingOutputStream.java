/*
 * Writes each byte bitwise inverted, so 0x0F becomes 0xF0, through the block buffer; bytes reach
 * the wrapped stream only on a full block or a flush.
 */
package app.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InvertingOutputStream extends BufferedBlockStream
{
    public InvertingOutputStream(OutputStream outputStream)
    {
        this.out = outputStream;
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public void write(byte[] data) throws IOException
    {
        for (int i = 0; i < data.length; i++)
        {
            bufferByte((char) ~data[i]);
        }
    }
}
