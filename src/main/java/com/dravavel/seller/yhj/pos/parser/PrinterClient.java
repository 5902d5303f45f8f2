/*
 * Passes outgoing POS packets to a registered callback and exchanges request bytes with a
 * configured TCP server. sendPacket first checks the shared CommandSession: when its command code
 * is 3, it runs the packet through a PosResponseParser and, on a completed parse, gives the parser
 * to the callback along with the context that connect stored. SendTask runs the network exchange
 * on a background thread, passes the complete length-prefixed reply to CommandSession.handleReply
 * and stores 0 or -1 in sendResult. All state lives in static fields shared by every caller.
 */
package com.dravavel.seller.yhj.pos.parser;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector;

@SuppressLint("NewApi")
public class PrinterClient {
    private static BluetoothConnector connector;
    private static Context context;
    private static Socket socket = null;
    private static int sendResult;
    public static int lastResult = -1;
    private static PosCallback callback;

    public static void setCallback(PosCallback callback) {
        PrinterClient.callback = callback;

    }

    /**
     * Stores the context for later callback use, then asks the BluetoothConnector singleton to
     * connect to the device.
     */
    public static void connect(BluetoothDevice device, Context context) {
        PrinterClient.context = context;
        connector = BluetoothConnector.getInstance(context);
        connector.connect(device);
    }

    /**
     * Only command code 3 parses the packet, and the callback must be set before this is called.
     * The callback is handed this packet's length, and its answer is returned.
     */
    public static int sendPacket(byte[] packet, int length) {

        if(CommandSession.getInstance().getCommandCode()==3) {
            PosResponseParser barr = new PosResponseParser();
            // A fresh parser is reset before the loop, so no state carries over from earlier
            // packets.
            barr.reset();
            boolean parsed = false;

            for (int i = 0; i < packet.length; i++) {
                // processByte returning 0 marks a completed parse; the remaining bytes still go to
                // the same parser.
                int result = barr.processByte(packet[i]);
                if (result == 0) {
                    parsed = true;
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy");
                Date curDate = new Date(System.currentTimeMillis()) ;//获取当前时间
                String str = formatter.format(curDate);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("price", barr.getTraceNumber());
                        json.put("device",barr.getSerialNumber());
                        json.put("name",barr.getMerchantId());
                        json.put("car", barr.getAccountNumber());
                        json.put("pi", barr.getField60Code());
                        json.put("piao", barr.getBatchNumber());
                        json.put("time",str+"/"+barr.getFlagT0()+"/"+barr.getFlagT1()+" "+barr.getDateDigit0()+":"+barr.getDateDigit1()+":"+barr.getDateDigit2());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Runs once after the whole packet is scanned, and only if some byte completed a
            // parse.
            if (parsed) {
                // context is whatever connect last stored, or null if connect never ran.
                callback.startSuccessActivity(context,barr);
            }
        }

        // Runs for every command code, after any parse.
        return callback.sendData(packet,length)  ;
    }

    /**
     * doInBackground runs transmit off the main thread, and onPostExecute then stores its result
     * on the main thread.
     */
    public static class SendTask extends AsyncTask<byte[], Void, Integer> {
        @Override
        protected Integer doInBackground(byte[]... params) {
            return transmit(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            storeResult(result);

        }

        protected void storeResult(Integer result) {

            // sendResult is static, so each finished task overwrites the previous task's result.
            sendResult=result;
            super.onPostExecute(result);
        }

        protected Integer transmit(byte[]... params) {
            int ret = -1;
            DataInputStream istream = null;
            DataOutputStream ostream = null;

            String serverHost = AppConfigManager.getInstance().getServerHost();
            // Host and port are read before the try, so a port that is not a number throws out of
            // transmit instead of returning -1.
            int serverPort = Integer.parseInt(AppConfigManager.getInstance().getServerPort());

            try {
                socket = new Socket();
                InetSocketAddress endpoint = new InetSocketAddress(serverHost, serverPort);

                // A connection attempt gives up after 10 seconds (10 * 1000 ms).
                socket.connect(endpoint, 10 * 1000);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);

                ostream = new DataOutputStream( socket.getOutputStream() );
                // Only the first argument array is sent, all of it.
                ostream.write( params[0], 0, params[0].length );
                ostream.flush();

                istream = new DataInputStream( socket.getInputStream() );


                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] bytes = new byte[56];
                int readBytes = 0;
                byte[] held;
                // Reading stops at end of stream or once the reply holds the length that its first
                // two bytes give (high byte first), however the server splits it.
                do {
                    readBytes = istream.read( bytes, 0, bytes.length);

                    if (readBytes == -1)
                        break;
                    else
                        output.write(bytes, 0, readBytes);
                    // For a reply starting 0x00 0x2A, reading goes on in reads of up to 56 bytes
                    // until 2 + 42 = 44 bytes are held.
                    held = output.toByteArray();
                } while (held.length < 2 || held.length < 2 + ((held[0] & 0xFF) << 8 | (held[1] & 0xFF)));

                bytes = output.toByteArray();
                output.close();

                CommandSession session = CommandSession.getInstance();
                // The whole reply, length prefix included, goes to the session.
                session.handleReply(bytes, bytes.length);

                ostream.close();
                istream.close();
                socket.close();
                // 0 is returned only when sending, reading and handleReply all finished without an
                // exception; otherwise ret stays -1.
                ret = 0;
            } catch (Exception e) {

                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("com.yogia.Miniposd.socketconnedted");

            }
            finally {
                try {
                    // Runs after both success and failure, so a socket or stream opened before an
                    // exception is closed too; errors while closing are only printed.
                    if (socket != null) {
                        socket.close();
                    }

                    if (ostream != null)
                        ostream.close();

                    if (istream != null)
                        istream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return ret;
        }

    }

}
