/*
 * Static helpers with no shared state that shape text for the terminal: display lines, fixed-width
 * fields and padded blocks.
 */
package com.dravavel.seller.yhj.pos.support;

import android.text.TextUtils;

import com.nexgo.oaf.datahub.device.display.MultiLineAttributes;
import com.nexgo.oaf.datahub.util.ByteUtils;

public class PosUtils {

    /**
     * 构建指定行数,字体大小，对齐方式的菜单
     *
     * @param displayMode
     * @param texts
     * @param alignments
     * @param fontSizes
     * @return
     */
    public static MultiLineAttributes buildMultiLineAttributes(int displayMode, String[] texts, int[] alignments, int[] fontSizes) {
        MultiLineAttributes multiLineAttributes;
        int len = texts.length;
        MultiLineAttributes.MultiLineAttribute[] mlAttrs = new MultiLineAttributes.MultiLineAttribute[len];
        // alignments and fontSizes are read at the same index as texts, so both must be at least
        // as long as texts, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            mlAttrs[i] = new MultiLineAttributes.MultiLineAttribute(alignments[i], 1, fontSizes[i], texts[i]);
        }
        multiLineAttributes = new MultiLineAttributes(displayMode, mlAttrs);
        return multiLineAttributes;
    }


    /**
     * Left-pads to 12 characters with zeros: 1234 becomes 000000001234, null or empty gives twelve
     * zeros, and input longer than 12 comes back unchanged.
     */
    public static String padLeftZeros(String str) {
        String result = "";
        try {
            if (TextUtils.isEmpty(str)) {
                str = "";
            }

            int len = str.length();
            for (int i = 0; i < 12 - len; i++) {
                result += "0";
            }
            result += str;
        } catch (Exception e) {
            result = "000000000000";
        }
        return result;
    }


    /**
     * Swallows InterruptedException, which clears the thread's interrupt status, so callers cannot
     * tell the sleep was cut short.
     */
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is tag, then txt, then whatever ByteUtils.decodingTLV returns for that tag from
     * retTlvData.
     */
    public static String formatTlv(String retTlvData, String tag, String txt) {
        StringBuffer retStr = new StringBuffer();
        retStr.append(tag).append(txt).append(ByteUtils.decodingTLV(retTlvData, tag));
        return retStr.toString();
    }


    /**
     * Concatenates, uppercases and appends A until the length is a multiple of 8: ab and cde give
     * ABCDEAAA, and an empty result stays empty.
     */
    public static String padToBlock8(String... values) {
        StringBuffer sb = new StringBuffer();
        for (String v : values) {
            sb.append(v);
        }

        String str = sb.toString().toUpperCase();
        int len = str.length() % 8;
        if (len != 0) {
            for (int i = 0; i < 8 - len; i++) {
                str += "A";
            }
        }
        return str;
    }
}
