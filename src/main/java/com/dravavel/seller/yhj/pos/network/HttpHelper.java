/*
 * Runs each HTTP request on its own background thread and delivers the result back to the thread
 * that made the call. sendRequest builds a ResponseHandler bound to the caller's Looper, plus a
 * RequestThread. The thread first posts the callback to the handler, then runs the request and
 * posts either the body (what 0) or an error text (what 1), with the request id in arg1. A Handler
 * processes its queue in order, so the callback is stored before any result arrives. Every request
 * builds a fresh client and connection manager; nothing is shared between calls.
 */
package com.dravavel.seller.yhj.pos.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravavel.seller.yhj.pos.callback.ResultCallback;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    /**
     * Must be called on a thread with a Looper, since the no-argument Handler constructor binds to
     * the current thread's Looper and throws without one. A null callback means no request is made
     * at all.
     */
    public static void sendRequest(String url, int requestId, Map<String, String> headers, String body, String method, ResultCallback callback) {
        if (callback != null) {
            ResponseHandler handler = new ResponseHandler();
            RequestThread requestThread = new RequestThread(url, requestId, headers, body, method, callback, handler);
            requestThread.start();
        }
    }

    /**
     * TLS socket factory whose overridden socket methods use its own SSLContext, not the
     * truststore passed to the super constructor.
     */
    static class TrustAllSocketFactory extends SSLSocketFactory {

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // The field initializer has already assigned sslContext when this runs, because it
            // runs after super returns. Null arguments select the default key managers, trust
            // managers and random source.
            sslContext.init(null, null, null);
        }

        SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * Layers TLS over an already connected socket, then checks the host name with the verifier
         * set on this factory, which throws on a mismatch.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        /**
         * Returns an unconnected socket from the same context for the client to connect itself.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }


    /**
     * Worker thread that performs a single request and reports only through the handler, never by
     * calling the callback directly.
     */
    private static class RequestThread extends Thread {
        private String url;
        private int requestId;
        private Map<String, String> headers;
        private String body;
        private String method;
        private ResponseHandler handler;

        public RequestThread(String url, int requestId, Map<String, String> headers, String body, String method, ResultCallback callback, ResponseHandler handler) {
            this.url = url;
            this.requestId = requestId;
            this.headers = headers;
            this.body = body;
            this.method = method;
            this.handler = handler;
            // Queued before start(), so the handler stores the callback ahead of any result
            // message.
            handler.obtainMessage(2, callback).sendToTarget();
        }

        @Override
        public void run() {
            try {

                HttpParams param = new BasicHttpParams();
                // Connect and read timeouts are 30 seconds each; a timeout lands in the catch
                // block and is reported as a failure.
                HttpConnectionParams.setConnectionTimeout(param, 30000);
                HttpConnectionParams.setSoTimeout(param, 30000);

                // An empty keystore loaded from nothing, needed only to satisfy the factory
                // constructor.
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
 
                SchemeRegistry registry = new SchemeRegistry();
                // Plain HTTP on port 80 and the custom TLS factory on 443 are the only registered
                // schemes.
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
                
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(param, registry);

                HttpClient client = new DefaultHttpClient(ccm, param);
                
                HttpResponse response = null;
                // Any method other than exactly POST is sent as GET, and the body is then ignored.
                // A null method throws and is reported as a failure.
                if (method.equals("POST")) {
                    HttpPost httppost = new HttpPost(url);
                    // Every header value must be non-null; otherwise toString throws and the
                    // request fails before it is sent.
                    for (String key : headers.keySet()) {
                        httppost.addHeader(key, headers.get(key).toString());
                    }
                    // A null or empty body leaves the POST with no entity.
                    if (!TextUtils.isEmpty(body)) {
                        StringEntity entity = new StringEntity(body, HTTP.UTF_8);
                        httppost.setEntity(entity);
                    }
                    response = client.execute(httppost);
                } else {
                    HttpGet httpget = new HttpGet(url);
                    for (String key : headers.keySet()) {
                        httpget.addHeader(key, headers.get(key).toString());
                    }
                    response = client.execute(httpget);
                }
                // Only status 200 counts as success. Any other status still reads the body and
                // delivers it through onFailure.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = requestId;
                    msg.obj = json;
                    handler.sendMessage(msg);
                } else {
                	 String  json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                	 Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = requestId;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Any exception, including timeouts and bad URLs, is reported as a failure whose
                // text is the exception message, which may be null.
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = requestId;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the Looper of the thread that called sendRequest. what 2 stores the callback; what 0
     * and 1 pass the payload and request id to it.
     */
    private static class ResponseHandler extends Handler {
        private ResultCallback callback;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    callback.onSuccess(result, msg.arg1);
                    break;
                case 1:
                    String error = (String) msg.obj;
                    callback.onFailure(error, msg.arg1);
                    break;
                case 2:
                    callback = (ResultCallback) msg.obj;
                    break;
                default:
                    break;
            }
        }
    }
}
