/*
 * Declares hooks for sending a sized byte buffer and starting a success activity from a parsed
 * response.
 */
package com.dravavel.seller.yhj.pos.parser;

import android.content.Context;

/**
 * main callback handler
 */

public interface PosCallback{
        public int sendData(byte[] data, int size);
        public void startSuccessActivity(Context ctx, PosResponseParser posResponseParser);
        }
