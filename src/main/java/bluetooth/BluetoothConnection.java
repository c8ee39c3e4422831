/*
 * Manages a Bluetooth link to one device address. The public constructors parse the address and
 * build a StreamConnection on the printing channel. connect cancels adapter discovery, runs the
 * inherited connect, then stores the remote device name. close pauses five seconds when the
 * inherited connected flag is set, clears the stored name, then runs the inherited close.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;

import app.util.ThreadPauser;
import transport.AddressParser;
import transport.StreamConnection;
import transport.Transport;

public class BluetoothConnection extends BaseConnection
{

	protected String deviceName = "";

	protected String address;

	public BluetoothConnection(String address)
	{
		// Uses a timeout of 5000 and a delay of 500, passed unchanged to the three-argument
		// constructor.
		this(address, 5000, 500);
	}

	public BluetoothConnection(String address, int timeout, int delay)
	{
		this(new StreamConnection(AddressParser.parse(address),
				Channel.PRINTING_CHANNEL), AddressParser.parse(address),
				timeout, delay);
	}

	protected BluetoothConnection(Transport transport, String address,
			int timeout, int delay)
	{
		this.transport = transport;
		this.address = address;
		this.timeout = timeout;
		this.delay = delay;
	}

	private void cancelDiscovery()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, and discovery is then
		// skipped.
		if (adapter != null)
		{
			adapter.cancelDiscovery();
		}
	}

	private String readRemoteName() throws ConnectionException
	{
		try
		{
			String deviceName = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(address).getName();
			return deviceName;

		}
		catch (IllegalArgumentException e)
		{
			// getRemoteDevice throws IllegalArgumentException for a malformed address; only its
			// message is kept in the checked exception.
			throw new ConnectionException("Error reading from connection: "
					+ e.getMessage());
		}
	}

	@Override
	public void connect() throws ConnectionException
	{
		// Discovery is cancelled before connecting.
		cancelDiscovery();
		super.connect();
		// This runs only after super.connect returns, so a failed connect leaves deviceName
		// unchanged.
		deviceName = readRemoteName();
	}

	@Override
	public void close()
	{
		if (connected)
		{
			// Wait before closing an open connection.
			ThreadPauser.pause(5000);
		}
		deviceName = "";
		super.close();
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getAddress()
	{
		return address;
	}

	@Override
	public String toString()
	{
		return "Bluetooth:" + getAddress() + ":" + getDeviceName();
	}
}
