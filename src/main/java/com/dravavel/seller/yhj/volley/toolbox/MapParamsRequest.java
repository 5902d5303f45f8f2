/*
 * A Volley request base whose subclasses override buildParams, getFileParts or getHeaders. The
 * constructor decides once whether the body is multipart. Volley calls getHeaders,
 * getBodyContentType and getBody when sending, then parseNetworkResponse on a worker and
 * deliverResponse on the delivery thread.
 */
package com.dravavel.seller.yhj.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose body is the JSON of buildParams(). Method 8 is a POST sent as multipart/form-data
 * with one file part per byte[] of getFileParts(). Responses are read as UTF-8 text.
 */
public class MapParamsRequest extends Request<String> {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String BOUNDARY = "----MapParamsRequestBoundary";

    private final Response.Listener<String> listener;
    private final boolean multipart;

    public MapParamsRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        // 8 is not one of Volley's method constants, so POST is sent on the wire and the multipart
        // choice is kept in its own field.
        super(method == 8 ? Method.POST : method, url, errorListener);
        this.listener = listener;
        this.multipart = method == 8;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new empty map on each call. Subclasses override it to add headers, and
        // getBodyContentType reads "Content-type" from it.
        return new HashMap<String, String>();
    }

    protected Map<String, Object> buildParams() {
        return null;
    }

    public ArrayList<byte[]> getFileParts() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        if (multipart) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        try {
            // The lookup uses the exact key "Content-type". A header stored as "Content-Type" is
            // not found, and JSON is assumed.
            String type = getHeaders().get("Content-type");
            if (type != null) {
                return type;
            }
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        return "application/json";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (multipart) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ArrayList<byte[]> files = getFileParts();
            // Each byte array becomes its own part named "file", with filenames file0.jpg,
            // file1.jpg and so on, always typed image/jpeg. A null list gives only the closing
            // boundary.
            for (int i = 0; files != null && i < files.size(); i++) {
                byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file"
                        + i + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(UTF8);
                out.write(head, 0, head.length);
                out.write(files.get(i), 0, files.get(i).length);
                // A CRLF ends each part's data before the next boundary line.
                out.write(new byte[]{'\r', '\n'}, 0, 2);
            }
            // The closing delimiter is the boundary followed by "--".
            byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(UTF8);
            out.write(end, 0, end.length);
            return out.toByteArray();
        }
        Map<String, Object> params = buildParams();
        // A null map sends no body. Otherwise the whole map becomes one JSON object.
        return params == null ? null : new JSONObject(params).toString().getBytes(UTF8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, ignoring any charset in the response headers. The
        // cache headers are still taken from the response.
        return Response.success(new String(response.data, UTF8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener drops the response without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
