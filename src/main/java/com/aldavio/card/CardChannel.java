package com.aldavio.card;

/**
 * Status words a SIM card answers (GSM 11.11, 9.4). Entry 0 is the only one that means the command
 * ran normally; the APDU helpers copy response data only for it and report the others by index.
 */
public interface CardChannel {
	byte[][] statusTable = {
			{ (byte) 0x90, 0x00 }, // normal ending
			{ (byte) 0x92, 0x40 }, // memory problem
			{ (byte) 0x94, 0x00 }, // no EF selected
			{ (byte) 0x94, 0x02 }, // address or record out of range
			{ (byte) 0x94, 0x04 }, // file ID not found
			{ (byte) 0x94, 0x08 }, // file inconsistent with the command
			{ (byte) 0x98, 0x02 }, // no CHV initialised
			{ (byte) 0x98, 0x04 }, // access condition not fulfilled
			{ (byte) 0x98, 0x08 }, // contradiction with CHV status
			{ (byte) 0x98, 0x10 }, // contradiction with invalidation status
			{ (byte) 0x98, 0x40 }, // CHV blocked
			{ 0x67, 0x00 },        // incorrect parameter P3
			{ 0x6B, 0x00 },        // incorrect parameter P1 or P2
			{ 0x6D, 0x00 },        // unknown instruction code
			{ 0x6E, 0x00 },        // wrong instruction class
			{ 0x6F, 0x00 },        // technical problem
	};
	int statusCount = statusTable.length;
}
