package com.dormetia.printer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the Bluetooth printer and the handlers that want its results. The printer exists with the
 * class, so screens may use it before the service has started.
 */
public class DrawerService extends Service {

	public static final BluetoothPrinter printer = new BluetoothPrinter();

	private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

	public static void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler))
			handlers.add(handler);
	}

	public static void removeHandler(Handler handler) {
		if (handler != null)
			handlers.remove(handler);
	}

	/**
	 * Tells every registered handler the result of a command: what is the command + 1, arg1 the
	 * result.
	 */
	static void notifyHandlers(int what, int result) {
		for (Handler handler : handlers)
			handler.obtainMessage(what, result, 0).sendToTarget();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
