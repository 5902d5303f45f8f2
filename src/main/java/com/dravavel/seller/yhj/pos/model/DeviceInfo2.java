/*
 * Pairs a Bluetooth device with its connected and enabled flags.
 */
package com.dravavel.seller.yhj.pos.model;

import android.bluetooth.BluetoothDevice;

public class DeviceInfo2 {
	public BluetoothDevice device;
	public boolean connected;
	public boolean enabled;
}
