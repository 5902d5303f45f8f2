/*
 * Static device helpers: this code reads the board and model type from Build fields, queries the
 * native reader library through AJniMethod, guards access with a one-permit semaphore, and
 * converts between strings, GBK bytes and raw byte or char arrays. osType and hardwareType are set
 * together by detectOsType and then stay cached, while modelType is computed once when the class
 * loads. Callers pair tryLock, tryLockFor or acquireLock with unlock.
 */
package slam.ajni;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DeviceUtil {

	protected static int osType = -1;
	public static int hardwareType = -1;
	/**
	 * Evaluated once during class initialization, so later reads never re-run detection.
	 */
	public static int modelType = detectModelType();
	
	protected static byte[] manufacturerBuf = new byte[1];
	protected static int terminalState = 0;
	protected static Semaphore lock = new Semaphore(1);
	protected static int pendingCount = 0;

	/**
	 * The prefix tests run only while osType is still -1; after that the cached value is returned.
	 * hardwareType is assigned in the same branch, so it is valid only after this has run.
	 * Matching ignores case: "rk30sdk..." gives 2/3, any other "rk..." gives 1/2, "rockchip..."
	 * gives 3/3, and everything else gives 2/1.
	 */
	protected static int detectOsType() {

		if (DeviceUtil.osType == -1) {
			String fingerPrint = Build.FINGERPRINT;
			Log.d("OSType", " " + fingerPrint.substring(0, 10));
			if (fingerPrint.substring(0, 2).equalsIgnoreCase("rk")) {
				if (fingerPrint.substring(0, 7).equalsIgnoreCase("rk30sdk")) {
					osType = 2;
					hardwareType = 3;
					Log.e("OSType", " AJni: rk3066...");
				} else {
					osType = 1;
					hardwareType = 2;
					Log.e("OSType", " AJni: rk2916..");
				}

			} else if (fingerPrint.substring(0, 8).equalsIgnoreCase("rockchip")) {
				osType = 3;
				hardwareType = 3;
				Log.e("OSType", " AJni: rk3128..");
			} else {
				osType = 2;
				hardwareType = 1;
				Log.e("OSType", " AJni: telichips...");
			}
		}
		return osType;
	}
	
	// 0: empty or long model name without "nsb" at 8..11; 1: model name of at most 11 chars; 2: "nsb" model
	protected static int detectModelType(){
		int ret=0;
		String modelType = Build.MODEL;
		if (modelType.length() > 0){
			if (modelType.length() > 11){
				if (modelType.substring(8, 11).equalsIgnoreCase("nsb")){
					ret=2;
				}
			}else
				ret=1;
		}
		
		return ret;
	}

	/**
	 * True only when the native call returns 1 and has written a nonzero first byte into the
	 * shared one-byte buffer.
	 */
	protected static boolean checkManufacturer() {
		if ((AJniMethod.getInstance().Mini_manufacturers_get(manufacturerBuf) == 1)
				&& (manufacturerBuf[0] != 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Asks the native layer for version item 5 into a 128-byte buffer whose contents are then
	 * discarded. terminalState becomes 1 whether the call fails with -1 or succeeds.
	 */
	protected static boolean queryTerminalType() {
		byte[] buf = new byte[128];
		if (AJniMethod.getInstance().Mini_version_get((byte) 5, buf) == -1) {
			System.out.println(" AJni: getTerminalType() failed!");
			terminalState = 1;
			return false;
		}
		terminalState = 1;
		return true;
	}

	/**
	 * Non-blocking. pendingCount grows on every attempt, even failed ones, and only unlock resets
	 * it.
	 */
	public static boolean tryLock() {
		pendingCount += 1;
		return lock.tryAcquire();
	}

	/**
	 * Waits up to timeout milliseconds. Returns false on timeout and also when the wait throws,
	 * for example on interruption.
	 */
	public static boolean tryLockFor(int timeout) {
		try {
			boolean bb;
			bb = lock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
			if (bb == true)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Blocks until the permit is free. If interrupted, it sets the thread's interrupt flag again
	 * so callers can still see it, and returns false.
	 */
	public static boolean acquireLock() {
		try {
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return false;
		}
		return true;
	}

	/**
	 * Clears pendingCount before releasing the permit.
	 */
	public static void unlock() {
		pendingCount = 0;
		lock.release();
	}

	/**
	 * Null, whitespace-only text and the literal "null" all count as invalid.
	 */
	public static final boolean isInvalidString(String str) {
		return ((str == null) || (str.trim().length() <= 0) || ("null"
				.equals(str)));
	}

	public static String stripNulTerminator(String srcStr) {
		int pos;
		pos = srcStr.indexOf('\0');
		if (pos != -1) {
			return srcStr.substring(0, pos);
		}
		return srcStr;
	}

	/**
	 * Copies len bytes starting at pos and decodes them as GBK. Returns null if the range is out
	 * of bounds or decoding throws.
	 */
	public static String decodeGbk(byte[] cp936bytes, int pos, int len) {
		String result = null;
		try {
			byte[] sub = new byte[len];
			System.arraycopy(cp936bytes, pos, sub, 0, len);
			result = new String(sub, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adjacent characters are swapped and a trailing odd character is dropped, so "abcde" becomes
	 * "badc".
	 */
	public static String swapCharPairs(String words) {
		int i;
		String result = "";
		for (i = 0; i < words.length() - 1; i += 2) {
			result += words.charAt(i + 1);
			result += words.charAt(i);
		}
		return result;
	}

	/**
	 * Each byte is sign-extended, so 0x80 becomes char 0xFF80. charsToBytes keeps only the low 8
	 * bits and so restores the original bytes.
	 */
	public static char[] bytesToChars(byte[] data) {
		char[] cdata = new char[data.length];
		for (int i = 0; i < cdata.length; i++) {
			cdata[i] = (char) data[i];
		}
		return cdata;
	}

	public static byte[] charsToBytes(char[] cdata) {
		byte[] data = new byte[cdata.length];
		for (int i = 0; i < cdata.length; i++) {
			data[i] = (byte) (cdata[i] & 0xFF);
		}
		return data;
	}
}
