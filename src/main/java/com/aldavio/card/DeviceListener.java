package com.aldavio.card;

import android.bluetooth.BluetoothDevice;

/** Receives the results of BluetoothLink.startDiscovery. */
public interface DeviceListener {
	void onDeviceFound(BluetoothDevice device);

	void onDiscoveryFinished();
}
