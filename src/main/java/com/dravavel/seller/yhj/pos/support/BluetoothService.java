/*
 * Keeps one Bluetooth RFCOMM connection to a device and exposes its streams. connect tears down
 * any previous attempt and starts a ConnectThread. That thread opens the socket, stores the input
 * and output streams in this shared singleton, and reports each state change to the listener as a
 * Message with what -1 and the state in arg1. The listener must be set before connecting, and it
 * is called on the connecting thread, not the UI thread.
 */
package com.dravavel.seller.yhj.pos.support;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Message;

import com.dravavel.seller.yhj.pos.callback.MessageListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothService {


    private static BluetoothService instance;


    /**
     * Must be non-null before connect, because notifyState calls it without a check.
     */
    private MessageListener listener;


    /**
     * Set only after a successful connect and not cleared by disconnect, so it keeps the last
     * connection's stream until a new one replaces it.
     */
    private InputStream inputStream;

    private OutputStream outputStream;


    private ConnectThread connectThread;


    /**
     * Last reported state: 10001 while connecting, 10000 once both streams exist, 10003 after any
     * failure, 10002 after cancel closes the socket; 0 before any connect.
     */
    private int state;


    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * 设置状态
     *
     * @param state
     */
    private synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * 获得状态
     *
     * @return
     */
    public int getState() {
        return state;
    }

    /**
     * 实例化一个蓝牙业务对象
     *
     * @return
     */
    public static synchronized BluetoothService getInstance() {
        if (instance == null) {
            instance = new BluetoothService();
        }
        return instance;
    }

    /**
     * 往外部提供一个方法，传进来设备对象，然后去连接设备
     *
     * @param device
     */
    public void connect(BluetoothDevice device) {
        // Cancels any earlier attempt first, so only one ConnectThread is tracked at a time.
        disconnect();
        connectThread = new ConnectThread(device);
        connectThread.start();
    }


    public void disconnect() {
        if (connectThread != null) {
            if (!connectThread.isInterrupted()) {
                // If run is still blocked in connect, closing the socket makes connect throw, so a
                // 10003 report can follow the 10002 one.
                connectThread.cancel();
                connectThread.interrupt();
            }
            connectThread = null;
        }
    }


    /**
     * Connects on a background thread because socket.connect blocks until it succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private BluetoothDevice device;
        private BluetoothSocket socket;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        public void run() {
            notifyState(10001);
            try {
                // From API 10 on it uses the insecure RFCOMM variant, which needs no authenticated
                // pairing; older versions use the secure one.
                if (Build.VERSION.SDK_INT >= 10) {
                    socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                } else {
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                }
                socket.connect();

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();


                if (inputStream != null && outputStream != null) {
                    notifyState(10000);
                } else {
                    notifyState(10003);
                }

            } catch (Exception e) {
                // Any failure to create or connect the socket ends the attempt with state 10003;
                // nothing retries.
                e.printStackTrace();
                System.out.println("Exception---->" + e);
                notifyState(10003);
            }
        }


        /**
         * Updates the shared state first, so getState agrees with what the listener is told.
         */
        private void notifyState(int state) {
            setState(state);
            Message msg = Message.obtain();
            msg.what = -1;
            msg.arg1 = state;
            listener.onMessage(msg);
        }

        /**
         * Synchronized on the thread object. Does nothing if run has not yet created the socket,
         * so no 10002 is reported then.
         */
        public synchronized void cancel() {
            if (socket != null) {
                try {
                    socket.close();
                    // Nulling the socket after closing makes a second cancel a no-op.
                    socket = null;
                    notifyState(10002);
                    System.out.println("closed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
