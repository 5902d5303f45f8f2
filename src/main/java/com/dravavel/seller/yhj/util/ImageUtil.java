/*
 * Decodes and shrinks images. decodeSampled is the shared coarse first stage and is also used by
 * BitmapLoader. compressImage refines its power-of-two result to an exact fit, then lowers the
 * JPEG quality until the size limit is met.
 */
package com.dravavel.seller.yhj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * The image file scaled to fit maxWidth x maxHeight and JPEG-compressed, quality lowered in
     * steps of 10 until it is at most maxBytes (or quality 10 is reached).
     */
    public static byte[] compressImage(String path, int maxWidth, int maxHeight, int maxBytes) throws IOException {
        Bitmap bitmap = decodeSampled(path, maxWidth, maxHeight);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Sampling only gets within 2x of the target, so an exact scale follows, and the min with
        // 1 means images are never enlarged. For example, 3000x2000 into 800x800 decodes at sample
        // 2 to 1500x1000, then scale 0.533 gives 800x533.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // There are at most eight recompressions, from 90 down to 10. If the result is still over
        // maxBytes, the quality-10 output is returned.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap is freed here, so only the JPEG bytes leave this method.
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Decodes the file subsampled by the largest power of two that keeps it at least width x height. */
    static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A width or height of 0 or less turns sampling off and decodes at full size.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(path, options);
    }
}
