/*
 * Parses a fixed-layout identity-card reply into an IDCardInfo and can also copy out the raw
 * record or its image block. Both parse methods read a big-endian text length and image length.
 * They then step through nine fixed-width fields totalling 230 bytes, passing each UTF-16LE field
 * through fillTextField to get NUL-terminated bytes. The static mode, shared by all instances and
 * set by setMode, only changes the header offset in parseCardInt. writeFormattedDate turns 16
 * packed little-endian bytes into dotted and dashed decimal text.
 */
package slam.ajni;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class IdCardDecoder {
    
    private static final String TAG = "IDCardProc";
    /**
     * When set to 1, parseCardInt reads the lengths from byte 0. Any other value keeps the 10-byte
     * header.
     */
    protected static int mode=0;

    public static void setMode(int cs_mode){
    	mode = cs_mode;
    }
    
	/**
	 * portraitInfo must hold a 10-byte header, two 2-byte lengths and the 230 bytes of text
	 * fields. The field widths 30+2+4+16+70+36+30+32+10 add up to that 230.
	 */
	public boolean parseCardShort(byte[] portraitInfo,
				IDCardInfo IdCardInfo, short[] lengthDCS, byte[] portraitDCS) {
			
			byte[] mtmpbyte = new byte[1024]; 
			byte[] mdecodebyte = new byte[64];
			if (portraitInfo.length < 14 + 230)
				return false;
			// Bytes 10..11 and 12..13 are big-endian lengths, so 0x01,0x00 gives 256.
			int textlength = (((portraitInfo[10] & 0xFF)<<8) | (portraitInfo[11] & 0xFF));
			int imagelength = (((portraitInfo[12]  & 0xFF)<<8) | (portraitInfo[13] & 0xFF));
			Log.i(TAG, " TextLen=" + textlength + ", ImageLen=" + imagelength);
			int offset = 14;
			
			// The scratch buffer is zeroed before every field so bytes left from a longer earlier
			// field cannot carry into a shorter one.
			Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 30);
			offset += 30;
	        this.fillTextField(IdCardInfo.name, mtmpbyte, 256-1);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        Arrays.fill(mdecodebyte, (byte)0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 2);
	        offset += 2;	        
	        // Two bytes make one UTF-16LE char. After decoding, the first byte is an ASCII digit,
	        // so '1' yields sex 1.
	        this.fillTextField(mdecodebyte,mtmpbyte,2);
	        IdCardInfo.sex = (byte) (mdecodebyte[0]-0x30);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        Arrays.fill(mdecodebyte, (byte)0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 4);
	        offset += 4;
	        this.fillTextField(mdecodebyte,mtmpbyte,4);
	        // The two decoded digits form one number, so "05" gives 0*10+5 = 5.
	        IdCardInfo.nation = (byte) (mdecodebyte[1]-0x30 + (mdecodebyte[0]-0x30)*10);
					        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 16);
			offset += 16;
	        this.fillTextField(IdCardInfo.birthdate, mtmpbyte, 16);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 70);
			offset += 70;
	        this.fillTextField(IdCardInfo.address, mtmpbyte, 1024-1);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 36);
			offset += 36;
	        this.fillTextField(IdCardInfo.id_number, mtmpbyte, 36);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 30);
			offset += 30;
	        this.fillTextField(IdCardInfo.organize, mtmpbyte, 256-1);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 32);
			offset += 32;
	        this.fillTextField(IdCardInfo.valid_period, mtmpbyte, 32);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 10);
			offset += 10;
	        // The 10 device-serial bytes are copied as they are, without UTF-16 decoding.
	        System.arraycopy(mtmpbyte, 0, IdCardInfo.devicesn, 0, 10);

			if(lengthDCS != null &&  portraitDCS != null){
				// Counts header, text, image and one more byte. textlength 256 and imagelength
				// 1024 give 256+14+1024+1 = 1295 bytes, copied from the start of portraitInfo. The
				// bound checks keep the short cast and the copy within both arrays.
				int totalLength = textlength + 14 + imagelength + 1;
				if (textlength < 0 || imagelength < 0
						|| totalLength > Short.MAX_VALUE
						|| totalLength > portraitInfo.length
						|| totalLength > portraitDCS.length)
					return false;
				lengthDCS[0] = (short) totalLength;
				Log.i(TAG, " TotalLen=" + lengthDCS[0]);
				System.arraycopy(portraitInfo, 0, portraitDCS, 0, lengthDCS[0]);
			}
	        		
	        return true;
		}


       
        /**
         * Uses the same field layout as parseCardShort, but the header size depends on mode and
         * only the image block is copied out.
         */
        public boolean parseCardInt(byte[] portraitInfo,
			IDCardInfo IdCardInfo, int[] lengthDCS, byte[] portraitDCS) {
		
			byte[] mtmpbyte = new byte[1024]; 
			byte[] mdecodebyte = new byte[64];
			
			int head=10;
			if(mode ==1)
				head = 0;
			if (portraitInfo.length < head + 4 + 230)
				return false;
		
			int textlength = (((portraitInfo[head] & 0xFF)<<8) | (portraitInfo[head+1] & 0xFF));
			int imagelength = (((portraitInfo[head+2]  & 0xFF)<<8) | (portraitInfo[head+3] & 0xFF));		
			int offset = head+4;		
			System.out.println(" TextLen=" + textlength + ", ImageLen=" + imagelength);

			Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 30);
			offset += 30;
	        this.fillTextField(IdCardInfo.name, mtmpbyte, 256-1);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        Arrays.fill(mdecodebyte, (byte)0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 2);
	        offset += 2;	        
	        this.fillTextField(mdecodebyte,mtmpbyte,2);
	        IdCardInfo.sex = (byte) (mdecodebyte[0]-0x30);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        Arrays.fill(mdecodebyte, (byte)0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 4);
	        offset += 4;
	        this.fillTextField(mdecodebyte,mtmpbyte,4);
	        IdCardInfo.nation = (byte) (mdecodebyte[1]-0x30 + (mdecodebyte[0]-0x30)*10);
					        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 16);
			offset += 16;
	        this.fillTextField(IdCardInfo.birthdate, mtmpbyte, 16);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 70);
			offset += 70;
	        this.fillTextField(IdCardInfo.address, mtmpbyte, 1024-1);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 36);
			offset += 36;
	        this.fillTextField(IdCardInfo.id_number, mtmpbyte, 36);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 30);
			offset += 30;
	        this.fillTextField(IdCardInfo.organize, mtmpbyte, 256-1);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 32);
			offset += 32;
	        this.fillTextField(IdCardInfo.valid_period, mtmpbyte, 32);
	        
	        Arrays.fill(mtmpbyte, (byte) 0);
	        System.arraycopy(portraitInfo, offset, mtmpbyte, 0, 10);
			offset += 10;
	        System.arraycopy(mtmpbyte, 0, IdCardInfo.devicesn, 0, 10);

			if(lengthDCS != null &&  portraitDCS != null){
				// The image follows the text block. With head 10 and textlength 256 it starts at
				// byte 270, and the check keeps imagelength bytes from there inside portraitInfo.
				int imageStart = head + 4 + textlength;
				if (textlength < 0 || imagelength < 0
						|| imageStart > portraitInfo.length - imagelength
						|| imagelength > portraitDCS.length)
					return false;
				lengthDCS[0] = (short) (imagelength);
				System.arraycopy(portraitInfo, head+4+textlength, portraitDCS, 0, imagelength);
			}
	        		
	        return true;
		}


	/**
	 * Decodes source as UTF-16LE, re-encodes it with the platform default charset, and copies at
	 * most maxlength bytes. Every space becomes NUL, so the printed text ends at the first space.
	 * dest needs maxlength+1 bytes, because a terminator is written after the copied bytes.
	 */
	public void fillTextField(byte[] dest, byte[] source, int maxlength) {
		try {
			String getstring = new String(source,"utf-16le");
			byte[] destbyte = getstring.getBytes();
			int checklength = destbyte.length;
			if(checklength>maxlength)
				checklength = maxlength;
			for(int i=0; i<checklength; i++) {
				dest[i] = destbyte[i];
				if(dest[i] == 0x20)
					dest[i] = 0x00;
			}
			dest[checklength] = 0;
			System.out.println(trimAtNull(new String(dest)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text before the first NUL character.
	 */
	public String trimAtNull(String src) {
		String retString = null;
		int index = 0;
		
		index = src.indexOf('\0');
		retString = src.substring(0, index);
		
		return retString;
	}
	
	/**
	 * Reads two 16-bit and three 32-bit little-endian integers from date[0..15] and writes them as
	 * "y1.y2-y3-y4-y5". Zero padding gives y1 and y2 at least 2 digits, y3 at least 8, and y4 and
	 * y5 at least 10.
	 */
	public void writeFormattedDate(byte[] dest, byte[] date, int maxlength) {
		int y1 = date[0] & 0xff | date[1] << 8 & 0xff00;
		int y2 = date[2] & 0xff | date[3] << 8 & 0xff00;
		// Each byte is masked into its own 8-bit lane. date[6] << 24 >> 8 puts the byte in bits
		// 16..23 with sign bits above that the mask drops.
		int y3 = date[4] & 0xff | date[5] << 8 & 0xff00 | date[6] << 24 >> 8 & 0xff0000 | date[7] << 24 & 0xff000000;
		int y4 = date[8] & 0xff | date[9] << 8 & 0xff00 | date[10] << 24 >> 8 & 0xff0000 | date[11] << 24 & 0xff000000;
		int y5 = date[12] & 0xff | date[13] << 8 & 0xff00 | date[14] << 24 >> 8 & 0xff0000 | date[15] << 24 & 0xff000000;
		
		java.math.BigInteger a = new java.math.BigInteger("4294967296");
		String sTime = "";
		sTime = String.format("%02d.", y1);
		sTime += String.format("%02d-", y2);
		sTime += String.format("%08d-", y3);
		// A negative y4 is shown as its unsigned value by adding 2^32, so -1 becomes 4294967295.
		// It is right-aligned with spaces, not zeros.
		if (y4 >= 0)	
			sTime += String.format("%010d-", y4);
		else {
			java.math.BigInteger ybi4 = new java.math.BigInteger(java.lang.Integer.toString(y4));
			if (ybi4.compareTo(new java.math.BigInteger("0")) < 0) {
				ybi4 = ybi4.add(a);
			}
			sTime += String.format("%10s-", ybi4.toString());
		}
		
		if ( y5 >= 0 )
			sTime += String.format("%010d", y5);
		else {
			java.math.BigInteger ybi5 = new java.math.BigInteger(java.lang.Integer.toString(y5));
			if (ybi5.compareTo(new java.math.BigInteger("0")) < 0) {
				ybi5 = ybi5.add(a);
			}
			sTime += String.format("%10s", ybi5.toString());
		}
				
		// Uses the same truncate-and-terminate copy as fillTextField, without turning spaces into
		// NUL.
		byte[] destbyte = sTime.getBytes();
		int checklength = destbyte.length;
		if(checklength>maxlength)
			checklength = maxlength;
		for(int i=0; i<checklength; i++) {
			dest[i] = destbyte[i];
		}
		dest[checklength] = 0;
		System.out.println(trimAtNull(new String(dest)));
	}
}
