package bluetooth;

/**
 * Names a link channel; BluetoothConnection streams on PRINTING_CHANNEL.
 */
public enum Channel
{
	STATUS_CHANNEL, PRINTING_CHANNEL;
}
