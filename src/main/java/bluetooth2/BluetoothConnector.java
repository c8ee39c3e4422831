package bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import app.toast.ToastTask;

import printing.PrintListCallback;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Opens and closes the Bluetooth socket used for printing
 */
public abstract class BluetoothConnector extends PrintListCallback {

	/**
	 * One socket is shared by all instances; connect replaces it and disconnect closes it, so
	 * print jobs must not overlap.
	 */
	static BluetoothSocket socket;
	private static BluetoothAdapter adapter;

	//Connect to the bluetooth device at the given address
	void connect(Context context, Handler toasterHandler, String bdAddress) {
	
		// Cleared first so a failure before the socket is created leaves null rather than an
		// earlier socket.
		socket = null;
		try {

//enable bluetooth
			adapter = BluetoothAdapter.getDefaultAdapter();
			adapter.enable();

//connect to device
			BluetoothDevice device = adapter.getRemoteDevice(bdAddress);
			// createRfcommSocket is called reflectively on channel 1, so reflection errors are
			// caught below together with I/O errors.
			socket = (BluetoothSocket)device.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(device, Integer.valueOf(1));
			socket.connect();

		} catch (IOException  e) {
			// Every failure only becomes a toast; nothing is thrown, so the caller checks that the
			// socket is connected.
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (IllegalArgumentException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (IllegalAccessException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (InvocationTargetException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (SecurityException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (NoSuchMethodException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (Exception e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		}
	}

	//Close the bluetooth socket
	void disconnect(Context context, Handler toasterHandler) {
		
		try {
			// Null when connect failed before creating the socket; closing is skipped then.
			if(socket != null)
				socket.close();
		} catch (IOException  e) {
			// Close errors are only toasted, and the socket field keeps its old value.
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (IllegalArgumentException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		} catch (SecurityException e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		}catch (Exception e) {
			toasterHandler.post(new ToastTask(context, e.toString()));
		}
	}

}
