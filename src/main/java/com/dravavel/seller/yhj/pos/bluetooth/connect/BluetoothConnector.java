package com.dravavel.seller.yhj.pos.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The TSPOS reader's Bluetooth link (RFCOMM SPP), shared by CommandSession and PrinterClient.
 * Connecting runs off the UI thread and is announced by the "com.yogia.aplpay.link" broadcast
 * (link "0" = connected); a dropped link sends "com.yogia.aplpay.connectlost". Everything the
 * reader sends goes to CommandSession.onReceive.
 */
public class BluetoothConnector {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothConnector instance;
    private final Context context;
    private BluetoothSocket socket;
    private OutputStream out;
    private volatile boolean connected;
    public BluetoothDevice device;

    private BluetoothConnector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BluetoothConnector getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothConnector(context);
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(final BluetoothDevice target) {
        close();
        device = target;
        new Thread() {
            @Override
            public void run() {
                String link = "0";
                try {
                    socket = target.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    out = socket.getOutputStream();
                    connected = true;
                    readLoop(socket.getInputStream());
                } catch (Exception e) {
                    Logger.log("bluetooth connect failed: " + e);
                    link = "1";
                }
                broadcast("com.yogia.aplpay.link", link);
            }
        }.start();
    }

    private void readLoop(final InputStream in) {
        new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                try {
                    int len;
                    while (connected && (len = in.read(buf)) > 0) {
                        CommandSession.getInstance().onReceive(buf, len);
                    }
                } catch (Exception e) {
                    Logger.log("bluetooth read ended: " + e);
                }
                if (connected) {
                    connected = false;
                    broadcast("com.yogia.aplpay.connectlost", null);
                }
            }
        }.start();
    }

    private void broadcast(String action, String link) {
        Intent intent = new Intent(action);
        if (link != null) {
            intent.putExtra("link", link);
        }
        context.sendBroadcast(intent);
    }

    public void close() {
        connected = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            Logger.log("bluetooth close: " + e);
        }
        socket = null;
        out = null;
    }

    /** Sends one frame; the frame builders pass their whole 2048-byte buffer, so only the frame its length field names goes out. */
    public static void write(byte[] frame) {
        if (instance == null || instance.out == null) {
            return;
        }
        int len = frame.length;
        if (len > 5) {
            len = Math.min(len, 5 + ((frame[3] & 0xFF) << 8 | frame[4] & 0xFF) + 3);
        }
        try {
            instance.out.write(frame, 0, len);
            instance.out.flush();
        } catch (Exception e) {
            Logger.log("bluetooth write failed: " + e);
        }
    }

    /** Pushes the firmware files FileTransfer saved under files/test/ to the reader, each after its length. */
    public static class FileSyncThread extends Thread {
        private final String[] types;
        private final Context context;

        public FileSyncThread(String[] types, Context context) {
            this.types = types;
            this.context = context;
        }

        @Override
        public void run() {
            for (String type : types) {
                File file = new File(new File(context.getFilesDir(), "test"), type);
                try {
                    InputStream in = new FileInputStream(file);
                    // the image's length (4 bytes, high byte first) tells the reader where it ends
                    new DataOutputStream(instance.out).writeInt((int) file.length());
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) > 0 && instance != null && instance.out != null) {
                        instance.out.write(buf, 0, n);
                    }
                    in.close();
                } catch (Exception e) {
                    Logger.log("file sync " + type + " failed: " + e);
                }
            }
        }
    }
}
