/*
 * Computes a 16-bit CRC over a byte range from a given initial value, processing each byte as two
 * 4-bit halves, high half first, through a 16-entry table.
 */
package com.aldavio.card;

public class Crc16 {

	private static char CRC_TABLE[] = { 0x0000, 0x1021, 0x2042, 0x3063, 0x4084,
			0x50a5, 0x60c6, 0x70e7, 0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c,
			0xd1ad, 0xe1ce, 0xf1ef };

	public static char calcCrc16(byte[] data, int start, int init, int length) {
		char crc = (char) init;

		for (int i = start; i < length + start; i++) {
			crc = (char) (((crc << 4) ^ CRC_TABLE[((((crc >> 12) ^ ((data[i] & 0xFF) >> 4)) & 0x0F)) & 0x0F]));
			crc = (char) (((crc << 4) ^ CRC_TABLE[((((crc >> 12) ^ ((data[i] & 0xFF) & 0xF)) & 0x0F)) & 0x0F]));
		}

		return crc;
	}
}
