/*
 * A fixed 256-byte buffer for the reader call to fill, with len holding how many of its bytes are
 * valid.
 */
package slam.ajni;

/** The PSAM communication parameters a reader returns for command 0x42. */
public class Psam_information_cls {
	public byte[] data = new byte[256];
	public int len;
}
