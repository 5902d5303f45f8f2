/*
 * Receives the profile proxy that BaseActivity.isBlueToothLink requests and scans its connected
 * devices for one whose name equals BaseActivity.blueToothName. A match sets blueToothStatus to
 * true and stops the scan. It never sets false, because isBlueToothLink resets the flag before
 * asking. A disconnected service is ignored.
 */
package com.dravavel.seller.yhj.activity.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.dravavel.seller.yhj.util.Logger;

import java.util.Iterator;
import java.util.List;

final class BluetoothConnectListener implements
        BluetoothProfile.ServiceListener {
    @Override
    public void onServiceDisconnected(int profile) {
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
        List<BluetoothDevice> list = bluetoothProfile.getConnectedDevices();
        if (list != null && list.size() > 0) {
            BluetoothDevice bluetoothDevice;
            Iterator<BluetoothDevice> deviceIterator = list.iterator();
            while (deviceIterator.hasNext()) {
                bluetoothDevice = deviceIterator.next();
                Logger.log("蓝牙名称：" + bluetoothDevice.getName());
                if (bluetoothDevice != null
                        && bluetoothDevice.getName().equals(
                        BaseActivity.blueToothName)) {
                    BaseActivity.blueToothStatus = true;
                    return;
                }
            }
        }
    }
}
