/*
 * Runs request and reply over a Transport: connect opens it, the write methods push and flush, and
 * readFiltered polls the input until a ByteFilter accepts the gathered reply. The connected flag
 * only tracks calls to connect and close.
 */
package bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import app.util.ThreadPauser;
import transport.Transport;

/**
 * A connection over a transport. A reply must begin within timeout ms; after that, each further
 * part must come within delay ms of the one before.
 */
public abstract class BaseConnection implements Connection
{

	protected Transport transport;

	protected int timeout;

	protected int delay;

	protected boolean connected;

	@Override
	public void connect() throws ConnectionException
	{
		// Both IOException and IllegalArgumentException from open become ConnectionException, and
		// connected is left unset on failure.
		try
		{
			transport.open();
		}
		catch (IOException | IllegalArgumentException e)
		{
			throw new ConnectionException("Could not connect: " + e.getMessage(), e);
		}
		connected = true;
	}

	@Override
	public void close()
	{
		// Cleared first, so the flag is false even when the transport's close fails.
		connected = false;
		try
		{
			transport.close();
		}
		catch (IOException ignored)
		{
			// The link is gone either way.
		}
	}

	@Override
	public void write(byte[] data)
	{
		writeRange(data, 0, data.length);
	}

	/**
	 * Write has no checked exception, so a broken link surfaces as an UncheckedIOException.
	 */
	@Override
	public void writeRange(byte[] data, int off, int len)
	{
		try
		{
			transport.getOutputStream().write(data, off, len);
			transport.getOutputStream().flush();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Sends the request in data, then gathers the reply until byteFilter accepts all of it.
	 */
	@Override
	public byte[] readFiltered(byte[] data, int off, int len, ByteFilter byteFilter)
			throws ConnectionException
	{
		writeRange(data, off, len);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		long deadline = System.currentTimeMillis() + timeout;
		try
		{
			// With nothing available, it pauses via ThreadPauser.pause(10) and polls again. Each
			// part read moves the deadline to delay past that moment, so with timeout 2000 and
			// delay 200, a first part at 1500 lets the next one arrive until 1700.
			while (System.currentTimeMillis() < deadline)
			{
				int count = available();
				if (count == 0)
				{
					ThreadPauser.pause(10);
					continue;
				}
				byte[] part = new byte[count];
				reply.write(part, 0, transport.getInputStream().read(part));
				if (byteFilter.accept(reply.toByteArray()))
				{
					return reply.toByteArray();
				}
				deadline = System.currentTimeMillis() + delay;
			}
		}
		catch (IOException e)
		{
			throw new ConnectionException("Error reading from connection: " + e.getMessage(), e);
		}
		throw new ConnectionException("No reply within the timeout");
	}

	@Override
	public int available()
	{
		try
		{
			// An IOException reads as zero bytes, so a broken input ends readFiltered with the
			// timeout message instead of a read error.
			return transport.getInputStream().available();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	@Override
	public int getTimeout()
	{
		return timeout;
	}
}
