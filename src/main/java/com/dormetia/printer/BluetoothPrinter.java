/*
 * Turns printer commands into ESC/POS bytes and writes them to an RFCOMM socket. connect and
 * handleCommand both queue their work on the same single-thread executor. So a command sent right
 * after connect runs only once that connect attempt has ended, and it sees the new socket if the
 * connect succeeded. Each command, done or not, reports through DrawerService.notifyHandlers with
 * what set to command + 1, so 100110 answers as 100111.
 */
package com.dormetia.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ESC/POS printer on a Bluetooth serial port. Connecting and every command run in order on one
 * worker thread; each command's result (1 done, 0 failed) goes to DrawerService's handlers.
 */
public class BluetoothPrinter {

	/**
	 * Service record that createRfcommSocketToServiceRecord looks for on the device; the printer
	 * must offer it.
	 */
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final byte ESC = 0x1b;
	private static final byte GS = 0x1d;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * volatile because the worker thread sets it while other threads read it through isConnected.
	 */
	private volatile BluetoothSocket socket;

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public void connect(final BluetoothDevice device) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
					s.connect();
					socket = s;
				} catch (IOException e) {
					Log.e("BluetoothPrinter", "connect", e);
				}
			}
		});
	}

	public void handleCommand(final int command, final Bundle bundle) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				try {
					// When not connected, nothing is written and result stays 0. Any exception
					// below, such as from a bad bundle or an unknown command, is caught and also
					// reports 0.
					if (isConnected()) {
						socket.getOutputStream().write(toBytes(command, bundle));
						socket.getOutputStream().flush();
						result = 1;
					}
				} catch (Exception e) {
					Log.e("BluetoothPrinter", "command " + command, e);
				}
				DrawerService.notifyHandlers(command + 1, result);
			}
		});
	}

	/**
	 * 100100 raw bytes; 100110 text (intpara1 left offset in dots, intpara2/3 width/height scale,
	 * intpara4 font, intpara5 print mode); 100112 bold on/off; 100114 line spacing in dots; 100116
	 * alignment (0 left, 1 centre, 2 right); 100118 character width and height scale (0 normal).
	 */
	static byte[] toBytes(int command, Bundle b) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		switch (command) {
			case 100100:
				// intpara1 and intpara2 are the start and the length within bytespara1; a range
				// past its end throws, and the command reports 0.
				out.write(b.getByteArray("bytespara1"), b.getInt("intpara1"), b.getInt("intpara2"));
				break;
			case 100110:
				int offset = b.getInt("intpara1");
				// The position goes out as low byte then high byte, so 300 dots gives 0x2C, 0x01.
				out.write(new byte[] {ESC, '$', (byte) (offset & 0xff), (byte) (offset >> 8)});
				out.write(new byte[] {GS, '!', characterSize(b.getInt("intpara2"), b.getInt("intpara3"))});
				out.write(new byte[] {ESC, 'M', (byte) b.getInt("intpara4"), ESC, '!', (byte) b.getInt("intpara5")});
				// strpara2 names the charset; an unknown name throws UnsupportedEncodingException,
				// which handleCommand reports as 0.
				out.write(b.getString("strpara1").getBytes(b.getString("strpara2")));
				break;
			case 100112:
				out.write(new byte[] {ESC, 'E', (byte) b.getInt("intpara1")});
				break;
			case 100114:
				out.write(new byte[] {ESC, '3', (byte) b.getInt("intpara1")});
				break;
			case 100116:
				out.write(new byte[] {ESC, 'a', (byte) b.getInt("intpara1")});
				break;
			case 100118:
				out.write(new byte[] {GS, '!', characterSize(b.getInt("intpara1"), b.getInt("intpara2"))});
				break;
			default:
				throw new IOException("unknown command " + command);
		}
		return out.toByteArray();
	}

	/**
	 * Width goes in the high nibble and height in the low, each kept to 0–7. Width 1 and height 2
	 * give 0x12, and a value of 8 wraps to 0.
	 */
	private static byte characterSize(int width, int height) {
		return (byte) (((width & 7) << 4) | (height & 7));
	}
}
