/*
 * Two separate static helpers. captureView renders a view into an ARGB bitmap on white.
 * uploadToFtp sends a stream to an FTP server with Apache Commons Net, and it closes the stream it
 * is given whatever the result.
 */
package com.dravavel.seller.yhj.pos.tools.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dravavel.seller.yhj.util.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.InputStream;

/**
 * Draws a view (a ScrollView: its child, at full height) into a bitmap, and uploads files by FTP.
 */
public class ViewCapture {
    public static Bitmap captureView(View view) {
        // A ScrollView is only as tall as its visible window, so its first child is drawn instead
        // to get the whole scrolled content. An empty ScrollView is drawn itself.
        View content = view instanceof ScrollView && ((ViewGroup) view).getChildCount() > 0
                ? ((ViewGroup) view).getChildAt(0) : view;
        // A width or height of 0, as in a view not yet laid out, is raised to 1 because
        // createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent areas of the view come out white and not
        // transparent.
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }

    /** Stores the stream as dir/file on the server, making each folder of dir on the way; true when stored. */
    public static boolean uploadToFtp(String host, int port, String user, String password, String dir,
                                      String file, InputStream input) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(host, port);
            if (!ftp.login(user, password)) {
                return false;
            }
            // Binary mode and passive mode are set before any transfer. Binary mode keeps the
            // bytes from ASCII line-end conversion, and in passive mode this side opens the data
            // connection.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();
            // Each non-empty segment is entered in turn, so leading, trailing or doubled slashes
            // are skipped and the path is relative to the login folder. For "a/b" it enters a,
            // creating it when missing, then b.
            for (String part : dir.split("/")) {
                if (part.length() > 0 && !ftp.changeWorkingDirectory(part)) {
                    // The result of makeDirectory is not used. The second changeWorkingDirectory
                    // decides whether the step succeeded.
                    ftp.makeDirectory(part);
                    if (!ftp.changeWorkingDirectory(part)) {
                        return false;
                    }
                }
            }
            boolean stored = ftp.storeFile(file, input);
            ftp.logout();
            return stored;
        } catch (Exception e) {
            Logger.log("ftp upload failed: " + e);
            return false;
        } finally {
            // This runs on every path, including the early false returns, so the input is closed
            // and the connection dropped even after a failed login.
            try {
                input.close();
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (Exception e) {
                Logger.log("ftp close: " + e);
            }
        }
    }
}
