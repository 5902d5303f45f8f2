/*
 * Fetches a URL with HttpURLConnection and streams the body into a file under the app's files
 * directory. The outcome is an Integer status, not an exception. Every failure becomes -1, whether
 * it is a non-200 status or a thrown exception, and exceptions are logged together with the URL.
 */
package com.dravavel.seller.yhj.pos.core.net;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a firmware file into the app's files folder (dir/name), where the file sync reads it.
 * send returns 0 when the file was saved, -1 otherwise.
 */
public class FileTransfer {
    public Integer send(String url, String dir, String name) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only status 200 counts. A redirect or a 204 returns -1 before any folder or file is
            // created.
            if (conn.getResponseCode() != 200) {
                return -1;
            }
            File folder = new File(ApplicationController.getInstance().getFilesDir(), dir);
            // The result of mkdirs is not checked, so a folder that cannot be made surfaces as the
            // exception from FileOutputStream below.
            folder.mkdirs();
            InputStream in = conn.getInputStream();
            // FileOutputStream without append replaces any earlier file of the same name.
            OutputStream out = new FileOutputStream(new File(folder, name));
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return 0;
        } catch (Exception e) {
            Logger.log("download " + url + " failed: " + e);
            return -1;
        }
    }
}
