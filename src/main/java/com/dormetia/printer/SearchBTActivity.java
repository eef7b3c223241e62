/*
 * Fills a column with one button per paired device, then one per device the running scan reports
 * through ACTION_FOUND broadcasts. A tap stops the scan, queues an asynchronous connect on the
 * shared printer and closes the screen without waiting for the result.
 */
package com.dormetia.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormetia.R;

/**
 * Lists the paired Bluetooth devices and those a scan finds; tapping one connects
 * DrawerService.printer to it and closes the screen.
 */
public class SearchBTActivity extends Activity {

	private LinearLayout deviceList;
	private BluetoothAdapter adapter;

	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	private void addDevice(final BluetoothDevice device) {
		Button button = new Button(this);
		button.setText(device.getName() + "\n" + device.getAddress());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan is stopped before connecting, since an ongoing discovery slows an
				// RFCOMM connect.
				adapter.cancelDiscovery();
				DrawerService.printer.connect(device);
				finish();
			}
		});
		deviceList.addView(button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_bt);
		deviceList = (LinearLayout) findViewById(R.id.ll_devices);
		adapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter the screen closes at once, before the receiver is registered.
		if (adapter == null) {
			finish();
			return;
		}
		for (BluetoothDevice device : adapter.getBondedDevices())
			addDevice(device);
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		adapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		// This is the same null test as in onCreate: the receiver is registered only when an
		// adapter exists, and unregistering one that was never registered throws.
		if (adapter != null) {
			adapter.cancelDiscovery();
			unregisterReceiver(foundReceiver);
		}
		super.onDestroy();
	}
}
