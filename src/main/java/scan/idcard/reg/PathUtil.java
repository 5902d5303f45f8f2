/*
 * Appends the NUL before encoding, so the terminator is part of the returned bytes.
 */
package scan.idcard.reg;

import java.nio.charset.Charset;

/** Paths as the native image engine takes them: GBK bytes ending in NUL. */
public class PathUtil {
	public static byte[] toNativePath(String path) {
		return (path + "\0").getBytes(Charset.forName("GBK"));
	}
}
