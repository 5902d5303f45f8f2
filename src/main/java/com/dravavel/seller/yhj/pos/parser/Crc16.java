/*
 * Stateful CRC-16 accumulator. init resets the running value and each calculate call continues
 * from it, so a frame fed in several pieces gives the same result as one call. Call init before
 * each new frame.
 */
package com.dravavel.seller.yhj.pos.parser;

/**
 * CRC-16 of the reader frames: polynomial 0x1021, start value 0, each value taken as one byte.
 */
public class Crc16 {
    private int crc;

    public void init() {
        crc = 0;
    }

    public int calculate(short[] data, int len) {
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // The mask keeps crc to 16 bits, because the left shifts on an int would otherwise let
            // it grow.
            crc &= 0xFFFF;
        }
        return crc;
    }
}
