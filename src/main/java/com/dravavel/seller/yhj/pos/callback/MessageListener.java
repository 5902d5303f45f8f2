/*
 * Single-method listener for Android Messages; BluetoothService uses it to report connection state
 * changes.
 */
package com.dravavel.seller.yhj.pos.callback;

import android.os.Message;

public interface MessageListener {
    /**
     * 消息监听器
     * @param message
     */
    void onMessage(Message message);
}
