/*
 * Stateless static helpers. Money values go through a BigDecimal built from the double's decimal
 * text, so rounding follows the printed digits and not binary fractions. The printer path is
 * bitmapToBits and then shortsToBytes, which gives rows of big-endian 16-bit words.
 */
package com.dravavel.seller.yhj.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared helpers: unit conversion, money formatting, input checks, device info and printer bitmaps.
 */
public class CommonUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, so the result is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Two decimals, rounded half up: 12.345 -> "12.35". */
    public static String formatTwoDecimals(double value) {
        // valueOf goes through Double.toString, so 12.345 stays 12.345 and rounds up. new
        // BigDecimal(12.345) would hold 12.34499… and give 12.34.
        return formatTwoDecimals(BigDecimal.valueOf(value).toPlainString());
    }

    /** A null or blank text counts as 0. */
    public static String formatTwoDecimals(String value) {
        if (value == null || value.trim().length() == 0) {
            value = "0";
        }
        // Non-numeric text makes new BigDecimal throw NumberFormatException, which is not caught
        // here.
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatNumberString(String value) {
        return formatTwoDecimals(value);
    }

    public static String formatNumberString(double value) {
        return formatTwoDecimals(value);
    }

    /** Thousands separators and two decimals: 1234.5 -> "1,234.50". */
    public static String formatThousands(double value) {
        // Locale.US symbols fix the comma as the grouping mark and the dot as the decimal point,
        // whatever the device language.
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(BigDecimal.valueOf(value));
    }

    /** 512 -> "512B", 1536 -> "1.50KB", then MB and GB. */
    public static String formatFileSize(long size) {
        String[] units = {"KB", "MB", "GB"};
        if (size < 1024) {
            return size + "B";
        }
        // For 1536, one division gives 1.5 with unit 0, so the result is "1.50KB". The loop stops
        // at GB, so 5 TB shows as "5120.00GB".
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return formatTwoDecimals(value) + units[unit];
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a negative byte into 0–255, so each byte gives exactly two hex
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide both MD5 and UTF-8, so the checked exceptions are
            // rethrown as unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTablet(Context context) {
        // The LARGE and XLARGE screen size classes count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // This is false when no network is active or the system service is unavailable.
        return info != null && info.isConnected();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Only Chinese characters, min to max of them. */
    public static boolean isChinese(String text, int min, int max) {
        return matches(text, "[\\u4e00-\\u9fa5]", min, max);
    }

    /** Only letters and digits, with at least one of each. */
    public static boolean isLetterAndDigit(String text, int min, int max) {
        // "abc123" passes. "abcdef" fails the digit check.
        return isAlphanumeric(text, min, max) && text.matches(".*[A-Za-z].*") && text.matches(".*\\d.*");
    }

    /** Only letters or digits, in any mix. */
    public static boolean isAlphanumeric(String text, int min, int max) {
        return matches(text, "[A-Za-z0-9]", min, max);
    }

    public static boolean isDigits(String text, int min, int max) {
        return matches(text, "\\d", min, max);
    }

    private static boolean matches(String text, String charClass, int min, int max) {
        // The pattern is the character class with a {min,max} count, and String.matches must match
        // the whole string. So isDigits(s, 4, 6) accepts 4 to 6 digits and nothing else.
        return text != null && text.matches(charClass + "{" + min + "," + max + "}");
    }

    /**
     * One bit a pixel for the printer, dark pixels set: each row is packed into 16-bit words,
     * leftmost pixel in the highest bit, the row's last word padded with white.
     */
    public static short[] bitmapToBits(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The width is rounded up to whole words. 100 pixels need 7 words, and the last word holds
        // 4 pixels and 12 white bits.
        int words = (width + 15) / 16;
        short[] bits = new short[words * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // Weighted luminance using 30, 59 and 11 percent of red, green and blue, giving an
                // integer from 0 to 255.
                int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                // A pixel with alpha below 128 counts as white even when its colour is dark.
                if (Color.alpha(c) >= 128 && gray < 128) {
                    // For x = 17 this sets word 1 with the mask 0x8000 >>> 1 = 0x4000.
                    bits[y * words + x / 16] |= (short) (0x8000 >>> (x % 16));
                }
            }
        }
        return bits;
    }

    /** Each word as two bytes, high byte first. */
    public static byte[] shortsToBytes(short[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The >> 8 yields the high byte, and each cast keeps only the low 8 bits.
            bytes[2 * i] = (byte) (data[i] >> 8);
            bytes[2 * i + 1] = (byte) data[i];
        }
        return bytes;
    }

    /** The product truncated to a whole number: multiply("12.34", 100) = 1234. */
    public static long multiply(String value, double factor) {
        // longValue drops the fraction towards zero: "1.999" × 100 is 199.9, which becomes 199,
        // and -1.5 becomes -1.
        return new BigDecimal(value.trim()).multiply(BigDecimal.valueOf(factor)).longValue();
    }

    public static long multiply(double value, double factor) {
        return multiply(BigDecimal.valueOf(value).toPlainString(), factor);
    }

    public static int multiplyToInt(double value, double factor) {
        // The int cast wraps values beyond the int range without an error.
        return (int) multiply(value, factor);
    }
}
