package com.aldavio.card;

import slam.ajni.Psam_information_cls;

/**
 * Reply parsers of the reader protocol. Each gets the payload that PacketCodec unwrapped, laid out
 * [tag][status][data...]: tag is the low byte of the command it answers (0x31 for 0x0031, 0x01 for
 * 0x0501), status 0 means done and any other value is the device's own result code. A parser
 * returns that status, or -1 for a reply too short or answering another command, and fills its
 * outputs only on status 0.
 */
class SamNative {

	private static int status(byte[] d, int len, int tag) {
		if (len < 2 || (d[0] & 0xFF) != tag) {
			return -1;
		}
		return d[1] & 0xFF;
	}

	private static int copy(byte[] d, int len, int tag, byte[] out, int[] outLen) {
		int s = status(d, len, tag);
		if (s == 0) {
			System.arraycopy(d, 2, out, 0, len - 2);
			if (outLen != null) {
				outLen[0] = len - 2;
			}
		}
		return s;
	}

	/** For commands whose caller reads 1 as success (printer status, black mark). */
	private static int okAsOne(int s) {
		return s == 0 ? 1 : s;
	}

	static int sendApdu(byte[] d, int len, byte[] out) { return copy(d, len, 0x30, out, null); }
	static int sendApduWithOutput(byte[] d, int len, byte[] version) { return copy(d, len, 0x31, version, null); }
	static int sendApduNoOutput(byte[] d, int len) { return okAsOne(status(d, len, 0x34)); }
	static int readApduResponse(byte[] d, int len) { return status(d, len, 0x35); }
	static int readCommandStatus(byte[] d, int len) { return status(d, len, 0x36); }
	static int readDataLength(byte[] d, int len) { return status(d, len, 0x37); }
	static int readErrorCode(byte[] d, int len) { return status(d, len, 0x38); }
	static int readAtrByte(byte[] d, int len) { return status(d, len, 0x39); }
	static int readSwVersion(byte[] d, int len) { return okAsOne(status(d, len, 0x3A)); }
	static int readModeByte(byte[] d, int len) { return status(d, len, 0x55); }
	static int readStateByte(byte[] d, int len) { return status(d, len, 0x3E); }
	static int sendApduWithOutBuffer(byte[] d, int len, byte[] atr, int[] atrLen) { return copy(d, len, 0x3F, atr, atrLen); }
	static int readKeyByte(byte[] d, int len) { return status(d, len, 0x40); }
	/** 0x41: the card's response with its status word last. */
	static int sendApduFromBuffer(byte[] d, int len, byte[] resp, int[] respLen) { return copy(d, len, 0x41, resp, respLen); }

	static int readIdCard(byte[] d, int len, Psam_information_cls info) {
		int[] n = new int[1];
		int s = copy(d, len, 0x42, info.data, n);
		if (s == 0) {
			info.len = n[0];
		}
		return s;
	}

	static int sendApduFromBuffer2(byte[] d, int len, byte[] out, int[] outLen) { return copy(d, len, 0x43, out, outLen); }

	/** 0x44: [type][PSAM id]. */
	static int sendApduWithTwoBuffers(byte[] d, int len, byte[] type, byte[] id) {
		int s = status(d, len, 0x44);
		if (s == 0 && len > 2) {
			type[0] = d[2];
			System.arraycopy(d, 3, id, 0, len - 3);
		}
		return s;
	}

	static int sendApduWithBuffer(byte[] d, int len, byte[] out) { return copy(d, len, 0x45, out, null); }
	static int sendApduWithInfoBuffer(byte[] d, int len, byte[] out, Psam_information_cls info) { return copy(d, len, 0x46, out, null); }
	static int readSlotByte(byte[] d, int len) { return status(d, len, 0x52); }
	static int readVersionByte(byte[] d, int len) { return status(d, len, 0x53); }
	static int readFlagByte(byte[] d, int len) { return status(d, len, 0x5A); }

	/** 0x5b: [power state][battery millivolts, little-endian]. */
	static int sendApduWithShorts(byte[] d, int len, byte[] state, short[] battery) {
		int s = status(d, len, 0x5B);
		if (s == 0 && len >= 5) {
			state[0] = d[2];
			battery[0] = (short) ((d[3] & 0xFF) | (d[4] & 0xFF) << 8);
		}
		return s;
	}

	/** 0x501: the card's 50-byte selection data, sent back with 0x302. */
	static int sendApduWithCopy(byte[] d, int len, byte[] psu) { return copy(d, len, 0x01, psu, null); }
	/** 0x302: [text length BE2][photo length BE2][text, UCS-2LE][WLT photo]. */
	static int sendApduWithOutBuffer2(byte[] d, int len, byte[] data) { return copy(d, len, 0x02, data, null); }
}
