package transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import bluetooth.Channel;

/**
 * An RFCOMM socket to a Bluetooth device, on the serial port profile.
 */
public class StreamConnection implements Transport
{
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final String address;

	private BluetoothSocket socket;

	private InputStream input;

	private OutputStream output;

	/**
	 * Both channels are served on the serial port profile, so the channel picks no other socket.
	 */
	public StreamConnection(String address, Channel channel)
	{
		this.address = address;
	}

	@Override
	public void open() throws IOException
	{
		socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(SERIAL_PORT);
		socket.connect();
		input = socket.getInputStream();
		output = socket.getOutputStream();
	}

	@Override
	public InputStream getInputStream()
	{
		return input;
	}

	@Override
	public OutputStream getOutputStream()
	{
		return output;
	}

	@Override
	public void close() throws IOException
	{
		if (output != null)
		{
			output.close();
			input.close();
		}
		if (socket != null)
		{
			socket.close();
		}
	}
}
