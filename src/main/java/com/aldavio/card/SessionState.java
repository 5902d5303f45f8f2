package com.aldavio.card;

import java.util.ArrayList;
import java.util.List;

import slam.ajni.Psam_information_cls;

/** Reader state shared by every DeviceProtocol: the PSAM parameter cache and the print queue tags. */
public class SessionState {
	/** True once psamInfo holds the 0x42 reply for the card whose ATR is psamAtr. */
	public static boolean psamInfoReady = false;
	public static byte[] psamAtr = null;
	public static Psam_information_cls psamInfo = new Psam_information_cls();
	/** One tag per queued print item: "0" feed, "1" text, "2" image. */
	public static List<String> printQueue = new ArrayList<String>();

	public static void copyPsamInfo(Psam_information_cls src, Psam_information_cls dst) {
		System.arraycopy(src.data, 0, dst.data, 0, src.data.length);
		dst.len = src.len;
	}
}
