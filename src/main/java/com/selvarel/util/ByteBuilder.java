/*
 * Growable byte buffer: the append methods copy bytes into buffer at position and enlarge it when
 * full, and toByteArray or toPaddedByteArray copy out the first position bytes. The static helpers
 * need no instance and convert between bytes, big-endian ints and shorts, chars and lowercase hex
 * text. Only bytes below position count as content; capacity beyond it is spare.
 */
package com.selvarel.util;

import java.util.Arrays;

public class ByteBuilder {
  private byte[] buffer;
  /**
   * Count of bytes written so far; always at most buffer.length.
   */
  private int position;

  public ByteBuilder() {
    this(16);
  }

  /**
   * sizeIncrement only sets the starting capacity; later growth uses the fixed steps in the append
   * methods.
   */
  public ByteBuilder(int sizeIncrement) {
    buffer = new byte[sizeIncrement];
    position = 0;
  }

  public int getPosition() {
    return position;
  }

  public int getCapacity() {
    return buffer.length;
  }

  public ByteBuilder append(byte b) {
    if ((position + 1) > buffer.length) {
      // Grows to position + 16, leaving room for 15 more single-byte appends before the next copy.
      byte[] newArray = new byte[position + 16];
      System.arraycopy(buffer, 0, newArray, 0, position);
      buffer = newArray;
    }
    buffer[position] = b;
    position++;

    return this;
  }

  public void setByte(int index, byte b) {
    // Writes at or past position are silently ignored, so setByte can only overwrite bytes already
    // appended.
    if (index < position) {
      buffer[index] = b;
    }
  }

  public ByteBuilder append(byte[] b) {
    if ((position + b.length) > buffer.length) {
      // Grows to fit b plus 8 spare bytes; e.g. position 10, capacity 16 and a 12-byte b give a
      // 30-byte buffer.
      byte[] newArray = new byte[position + b.length + 8];
      System.arraycopy(buffer, 0, newArray, 0, position);
      buffer = newArray;
    }
    System.arraycopy(b, 0, buffer, position, b.length);
    position += b.length;

    return this;
  }

  public ByteBuilder append(byte[] b, int off, int len) {
    // Copying the slice first means a bad off or len throws in arraycopy before buffer or position
    // change.
    byte[] _b = new byte[len];
    System.arraycopy(b, off, _b, 0, len);
    return append(_b);
  }

  public byte[] toByteArray() {
    byte[] newArray = new byte[position];
    System.arraycopy(buffer, 0, newArray, 0, position);
    return newArray;
  }

  public byte[] toPaddedByteArray() {
    int length;

    // Rounds position up to the next multiple of 8; e.g. 13 gives 13 - 5 + 8 = 16, while 16 stays
    // 16.
    if ((position % 8) == 0) {
      length = position;
    } else {
      length = (position - (position % 8)) + 8;
    }

    byte[] newArray = new byte[length];
    System.arraycopy(buffer, 0, newArray, 0, position);
    // Bytes from position up to length are zero, filling out the last 8-byte block.
    Arrays.fill(newArray, position, length, (byte) 0);
    return newArray;
  }

  public String toHexString() {
    StringBuilder dump = new StringBuilder(64);
    try {
      int pos = getPosition();
      byte[] element = toByteArray();

      for (int ix = 0; ix < pos; ix++) {
        // The & 0xf drops the sign extension of negative bytes; e.g. 0xA5 yields 'a' then '5'.
        dump.append(Character.forDigit((element[ix] >> 4) & 0xf, 16));
        dump.append(Character.forDigit(element[ix] & 0xf, 16));
      }
    } catch (Throwable t) {
      dump.append("Throwable caught when dumping = " + t);
    }

    return dump.toString();
  }

  public static final String byteToHex(int padByte) {
    byte[] hexByte = new byte[1];
    hexByte[0] = (byte) (padByte & 255);
    return bytesToHex(hexByte);
  }

  /**
   * Big-endian, eight hex digits; e.g. 258 gives 00000102.
   */
  public static final String intToHex(int padByte) {
    byte[] hexByte = new byte[4];
    hexByte[3] = (byte) (padByte & 255);
    hexByte[2] = (byte) ((padByte & 65280) >> 8);
    hexByte[1] = (byte) ((padByte & 16711680) >> 16);
    // The shift keeps sign bits, but the cast to byte keeps only the low 8 bits, so the top byte
    // comes out right.
    hexByte[0] = (byte) ((padByte & -16777216) >> 24);
    return bytesToHex(hexByte);
  }

  public static final String bytesToHex(byte[] b) {
    return bytesToHex(b, b.length);
  }

  public static final String stringToHex(String b) {
    StringBuffer dump = new StringBuffer(64);

    for (int index = 0; index < b.length(); index++) {
      // Each char gives four hex digits, high byte first; e.g. "A" becomes 0041.
      int c = b.charAt(index);
      char hi = (char) ((c >> 8) & 0xff);
      char lo = (char) (c & 0xff);
      dump.append(byteToHex(hi));
      dump.append(byteToHex(lo));
    }

    return dump.toString();
  }

  public static final String bytesToHex(byte[] b, int size) {
    StringBuilder dump = new StringBuilder(64);
    int index = 0;

    try {
      // size must not exceed b.length; an out-of-range index is caught and its message is appended
      // after the digits already written.
      while (index < size) {
        dump.append(Character.forDigit((b[index] >> 4) & 0xf, 16));
        dump.append(Character.forDigit(b[index] & 0xf, 16));
        index++;
      }
    } catch (Throwable t) {
      dump.append("Throwable caught when dumping = " + t);
    }

    return dump.toString();
  }

  public static final byte[] hexToBytes(String str) {
    if (str != null) {
      // Maps each character to its digit value: A-F and a-f give 10 to 15, anything else has '0'
      // subtracted.
      byte[] bytes = new byte[str.length()];
      byte[] result = new byte[str.length() / 2];

      for (int i = 0; i < str.length(); i++) {
        if ((str.charAt(i) >= 65) && (str.charAt(i) <= 70)) {
          bytes[i] = (byte) ((str.charAt(i) - 65) + 10);
        } else if ((str.charAt(i) >= 97) && (str.charAt(i) <= 102)) {
          bytes[i] = (byte) ((str.charAt(i) - 97) + 10);
        } else {

          bytes[i] = (byte) (str.charAt(i) - 48);
        }
      }

      // Pairs digits high then low; e.g. "1F" gives (1 << 4) ^ 15 = 0x1F. With an odd length the
      // last digit is ignored.
      for (int i = 0; i < (bytes.length / 2); i++) {
        result[i] = (byte) (((bytes[i * 2]) << 4) ^ (bytes[(i * 2) + 1]));
      }

      return result;
    }

    return null;
  }

  public static final int hexToInt(String str) {
    // bytesToInt reads four decoded bytes, so str needs at least 8 hex digits or it throws.
    return bytesToInt(hexToBytes(str));
  }

  public static int bytesToInt(byte[] param) {
    return bytesToInt(param, 0);
  }

  public static int bytesToInt(byte[] param, int start) {
    // Big-endian over bytes start to start + 3; e.g. {01, 02, 03, 04} gives 0x01020304.
    int values = (((param[start++] & 0xFF) << 24) + ((param[start++] & 0xFF) << 16) +
        ((param[start++] & 0xFF) << 8) + ((param[start++] & 0xFF) << 0));
    return values;
  }

  public static int bytesToShort(byte[] param, int start) {
    // The result is unsigned, 0 to 65535, because each byte is masked before shifting.
    int values = (((param[start++] & 0xFF) << 8) + ((param[start++] & 0xFF) << 0));
    return values;
  }

  public static byte[] intToShortBytes(int param) {
    byte[] target = new byte[2];

    target[1] = (byte) (param & 0xFF);
    // Only the low 16 bits of param are kept, high byte first.
    target[0] = (byte) ((param & 0xFF00) >> 8);

    return target;
  }

  public static byte[] intToBytes(int param) {
    byte[] target = new byte[4];

    target[3] = (byte) (param & 0xFF);
    target[2] = (byte) ((param & 0xFF00) >> 8);
    target[1] = (byte) ((param & 0xFF0000) >> 16);
    target[0] = (byte) ((param & 0xFF000000) >> 24);

    return target;
  }

  public static char[] bytesToChars(byte[] bytes) {
    char[] chars = new char[bytes.length];
    for (int i = 0; i < chars.length; i++) {
      // Each byte maps to a char from 0 to 255; charsToBytes reverses this for chars up to 0xFF
      // and drops any higher bits.
      chars[i] = (char) (bytes[i] & 0xFF);
    }
    return chars;
  }

  public static byte[] charsToBytes(char[] chars) {
    byte[] bytes = new byte[chars.length];

    for (int i = 0; i < chars.length; i++) {
      bytes[i] = (byte) (chars[i] & 0xFF);
    }

    return bytes;
  }
}
