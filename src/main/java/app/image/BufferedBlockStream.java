/*
 * Base for output filters that gather bytes in a buffer and write each full 1024-byte block to the
 * wrapped stream, with flush sending the remainder; the constructor leaves buffer and out null, so
 * subclasses must set both before writing.
 */
package app.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Collects characters and forwards them to the wrapped stream in blocks of 1024 bytes
public abstract class BufferedBlockStream extends OutputStream
{
    protected ByteArrayOutputStream buffer;
    protected OutputStream out;

    public BufferedBlockStream()
    {
    }

    protected void bufferByte(char c) throws IOException
    {
        if (buffer.size() < 1024)
        {
            // Only the low 8 bits of the char are kept, and the buffer never grows past 1024.
            buffer.write((byte) c);
        }

        if (buffer.size() == 1024)
        {
            out.write(buffer.toByteArray());
            buffer.reset();
        }
    }

    @Override
    public void close() throws IOException
    {
        // Close only flushes; the wrapped stream stays open.
        this.flush();
    }

    @Override
    public void flush() throws IOException
    {
        if (buffer.size() != 0)
        {
            out.write(buffer.toByteArray());
            buffer.reset();
        }
    }

    @Override
    public void write(int b) throws IOException
    {
        throw new IOException("This method is not implemented.");
    }
}
