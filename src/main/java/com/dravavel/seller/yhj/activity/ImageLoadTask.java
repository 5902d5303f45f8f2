/*
 * Fills PictureSelectActivity's picture list as a Runnable. It queries external MediaStore images
 * through activity.queryImages and wraps each file path in a ConfigInfo appended to
 * activity.pictures. When activity.type is not a String, it also appends every file in the
 * StoragePaths camera directory. It then sends message 1 to activity.loadHandler, where
 * PictureLoadHandler builds the grid adapter. If the query returns null, nothing is added and no
 * message is sent.
 */
package com.dravavel.seller.yhj.activity;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravavel.seller.yhj.activity.model.ConfigInfo;
import com.dravavel.seller.yhj.storage.StoragePaths;

import java.io.File;

class ImageLoadTask implements Runnable {
    final PictureSelectActivity activity;
    /**
     * This path filter is used only when activity.type is a String; a null keyword then matches
     * nothing, so no image is added.
     */
    final String keyword;

    ImageLoadTask(final PictureSelectActivity activity, final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = this.activity.queryImages(originalUri);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The DATA column holds each image row's file path.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String imgPath = path;
                System.out.println(String.format("imgPath %s", imgPath));
                // A String type switches to keyword filtering and also skips the camera directory
                // below.
                if (activity.type instanceof String) {
                    // only images whose path contains the keyword
                    if (keyword instanceof String) {
                        if (imgPath.contains((String) keyword)) {
                            ConfigInfo item = new ConfigInfo();
                            item.setLabel(imgPath);
                            activity.pictures.add(item);
                        }
                    }
                } else {
                    ConfigInfo item = new ConfigInfo();
                    item.setLabel(imgPath);
                    activity.pictures.add(item);
                }
            }
            cursor.close();
            // Camera files are appended after all MediaStore rows, so they come last in the list.
            if (!(activity.type instanceof String)) {
                try {
                    String cameraPath = StoragePaths.getCameraDir();
                    if (null != cameraPath && !"".equals(cameraPath)) {
                        String cameraPaths[] = null;
                        File file = new File(cameraPath);
                        // Only an existing, non-empty directory is read; each name is joined to
                        // the directory path with "/".
                        if (file.exists() && file.isDirectory() && file.list().length > 0) {
                            cameraPaths = file.list();
                            for (String str : cameraPaths) {
                                ConfigInfo item = new ConfigInfo();
                                item.setLabel(cameraPath + "/" + str);
                                activity.pictures.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so the MediaStore entries are still
                    // delivered by the message below.
                    e.printStackTrace();
                }
            }
            // Message 1 is sent once the list is complete, so the adapter is created over a list
            // that this thread no longer changes.
            activity.loadHandler.sendEmptyMessage(1);
        }
    }
}
