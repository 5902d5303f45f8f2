/*
 * Holds one parsed identity-card record: fixed-size byte buffers that the decoder fills with
 * NUL-terminated text, plus numeric sex and nation codes.
 */
package slam.ajni;

public class IDCardInfo {
	public byte[] name = new byte[256];
	public byte sex;
	public byte nation;
	public byte[] birthdate = new byte[64];
	public byte[] address = new byte[1024];
	public byte[] id_number = new byte[64];
	public byte[] organize = new byte[256];
	public byte[] valid_period = new byte[128];
	public byte[] devicesn = new byte[40];
}
