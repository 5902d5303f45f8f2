/*
 * Reads and writes a SIM card through a DeviceProtocol reader in two styles: ICCID and IMSI reads
 * go through an ApduCommander bound to the same reader, while the IMSI and SMS centre writes and
 * the select helpers build raw command bytes and send them with reader.psamApdu. Each public
 * operation powers the card on with initReader, walks a chain of file selections, then does one
 * read or write. Results are 1 for success and -1 for failure. ApduCommander calls signal success
 * with 0 and psamApdu with 1, after which a command's outcome is judged from the status bytes 90
 * 00.
 */
package com.aldavio.card;

import android.util.Log;

import java.util.Arrays;

/**
 * GSM卡的读写类
 */
public class GsmCard implements CardChannel{
	private static final String TAG = "GsmMode";
	/**
	 * Kept alongside device because the write paths and select helpers send commands to the reader
	 * directly.
	 */
	private DeviceProtocol reader = null;
	private ApduCommander device;

	/**
	 * 构造函数
	 * @param oReader
	 */
	public GsmCard(DeviceProtocol oReader) {
		this.reader = oReader;
		device = new ApduCommander();
		device.setReader(oReader);
	}
	
	/**
	 * 读取ICCID号码(EF 2FE2, 20位)
	 * @param outImsi-获取ICCID号码
	 * @param outImsiLen-ICCID号码长度
	 * @return -1读取失败 1成功
	 */
	public int readImsi(byte[] outImsi,byte[] outImsiLen){
		int iRet = -1;
		byte[] bFileId = new byte[2];
		// bFileId[1] stays at its default 0, so this first select targets 3F00 before the ID is
		// overwritten with 2FE2.
		bFileId[0] = 0x3f;
		byte[] bOutData = new byte[1024];
		try {
			iRet = device.initReader();
			if (iRet != 0) {
				Log.e(TAG, "大卡上电失败!");
				return -1;
			}else{
				Log.e(TAG,"大卡上电成功!");
			}
			iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
			if (iRet != 0) {
				device.powerOff();
				Log.e(TAG, "选择主文件失败!");
				return -1;
			}else{
				Log.e(TAG,"选择主文件成功!");
			}
			bFileId[0] = 0x2f;
			bFileId[1] = (byte) 0xe2;
			iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
			if (iRet != 0) {
				device.powerOff();
				Log.e(TAG, "选择2fe2 文件失败!");
				return -1;
			}else{
				Log.e(TAG,"选择2fe2 文件成功!");
			}
			// Reads 10 bytes; the card is powered off right after, before the result is checked,
			// so every path from here leaves it off.
			iRet = device.readBinary((byte) 0xa0, bOutData, (byte) 0x0a);
			device.powerOff();
			if (iRet != 0) {
				Log.e(TAG, "读取2fe2 文件失败!");
				return -1;
			} else {
				byte[] bTemp = new byte[10];
				System.arraycopy(bOutData, 0, bTemp, 0, 10);
				try {
					// The 10 bytes give 20 BCD digits; if conversion or copying throws here, the
					// error is only printed and the method still returns 1 with the outputs
					// unfilled.
					String imsi = ByteUtil.bcdToString(bTemp, false).substring(0, 20);
					byte[] imsiByteArr = imsi.getBytes();
					outImsiLen[0] = (byte) imsiByteArr.length;
					System.arraycopy(imsiByteArr, 0, outImsi, 0,
							outImsiLen[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				iRet = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			iRet = -1;
		}

		return iRet;
	}
	
	/**
	 * 根据卡类型读取IMSI号码
	 * @param cardType-卡类型 0=2G  1=3G
	 * @param outIsBlankCard-0=白卡  1=成卡
	 * @param outImsi-获取IMSI号码
	 * @param outImsiLen-IMSI号码长度
	 * @param blankCardOrgImsi- 同样返回读取到的IMSI
	 * @param blankCardOrgImsiLen- 同样返回读取到的IMSI长度
	 * @return -1读取失败 1成功
	 */
	public int readImsiByType(byte cardType,byte[] outIsBlankCard,byte[] outImsi,byte[] outImsiLen,byte[] blankCardOrgImsi,byte[] blankCardOrgImsiLen){
		int iRet = -1;
		String imsi = null;
		boolean isSuc = false;
		String[] pImsi1 = new String[1];
		// Only 0 and 1 are accepted; any other type returns -1 before the card is touched or any
		// output is written.
		if(cardType == 0){
			isSuc = readImsi2G(pImsi1);
			imsi = pImsi1[0];
			Log.i("","**** imsi2G="+imsi+" ***");
		}else if(cardType == 1){
			isSuc = readImsi3G(pImsi1);
			imsi = pImsi1[0];
			Log.i("","**** imsi3G="+imsi+" ***");
		}else{
			Log.e("","**** 不能识别的卡类型，参数错误 ***");
			return iRet;
		}
		// A failed read, a null IMSI or a blank one all return -1 and leave the output buffers
		// untouched.
		if(!isSuc || imsi == null || imsi.trim().equals("")){
			return iRet;
		}
		// The same bytes and length go to both output pairs, so each buffer must hold the whole
		// IMSI string or arraycopy throws to the caller.
		byte[] imsiByteArr = imsi.getBytes();
		outImsiLen[0] = (byte) imsiByteArr.length;
		System.arraycopy(imsiByteArr, 0, outImsi, 0,
				outImsiLen[0]);
		blankCardOrgImsiLen[0] = (byte) imsiByteArr.length;
		System.arraycopy(imsiByteArr, 0, blankCardOrgImsi, 0,
				blankCardOrgImsiLen[0]);
		
		// A blank card is recognised only by the IMSI reading as fifteen 'f' characters, case
		// ignored; both outcomes return 1.
		if("fffffffffffffff".equalsIgnoreCase(imsi)){
			outIsBlankCard[0] = 0;
			Log.i(TAG, "$$$$ 当前SIM卡为白卡 $$$$");
			iRet = 1;
		}else{
			outIsBlankCard[0] = 1;
			Log.i(TAG, "$$$$ 当前SIM卡为成卡 $$$$");
			iRet = 1;
		}
		
		return iRet;	
	}
	
	
	
	private boolean readImsi2G(String[] cardId){
		boolean isReadImsiSuccess = false;
		int iRet = -1;
		byte[] bFileId = new byte[2];
		bFileId[0] = 0x3f;
		byte[] bOutData = new byte[1024];
		try {
			// do/while(false) lets each failed step break out to the single return with
			// isReadImsiSuccess still false.
			do{
				iRet = device.initReader();
				if (iRet != 0) {
					Log.e(TAG, "大卡上电失败!");
					break;
				}
				
				iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "选择主文件失败!");
					break;
				}
				//选择7f20文件
				bFileId[0] = 0x7f;
				bFileId[1] = (byte) 0x20;
				iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "选择7f20 文件失败!");
					break;
				}
				//选择6f07
				bFileId[0] = 0x6f;
				bFileId[1] = (byte) 0x07;
				iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "选择6f07 文件失败!");
					break;
				}
				//读取6f07 文件 前9个字节
				iRet = device.readBinary((byte) 0xa0, bOutData, (byte) 0x09);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "读取6f07 文件失败!");
					break;
				}
				
				byte[] bTemp = new byte[8];
				System.arraycopy(bOutData, 1, bTemp, 0, 8);	
				//CardId号码 IMSI
				cardId[0] = ByteUtil.bcdToString(bTemp, true);
				Log.d(TAG,"imsi2G为"+cardId[0]);
				isReadImsiSuccess = true;
			}while(false);
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
		}
		return isReadImsiSuccess;
	}
	private boolean readImsi3G(String[] cardId){
		// Same sequence as readImsi2G except that the middle select targets 7FF0 instead of 7F20.
		boolean isReadImsiSuccess = false;
		int iRet = -1;
		byte[] bFileId = new byte[2];
		bFileId[0] = 0x3f;
		byte[] bOutData = new byte[1024];
		try {
			do{
				iRet = device.initReader();
				if (iRet != 0) {
					Log.e(TAG, "大卡上电失败!");
					break;
				}
				
				iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "选择主文件失败!");
					break;
				}
				//选择7FF0文件
				bFileId[0] = 0x7f;
				bFileId[1] = (byte) 0xf0;
				iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "选择7ff0 文件失败!");
					break;
				}
				//选择6f07
				bFileId[0] = 0x6f;
				bFileId[1] = (byte) 0x07;
				iRet = device.selectFile((byte) 0xa0, (byte) 0x00, bFileId);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "选择6f07 文件失败!");
					break;
				}
				//读取6f07 文件 前9个字节
				iRet = device.readBinary((byte) 0xa0, bOutData, (byte) 0x09);
				if (iRet != 0) {
					device.powerOff();
					Log.e(TAG, "读取6f07 文件失败!");
					break;
				}
				
				byte[] bTemp = new byte[8];
				System.arraycopy(bOutData, 1, bTemp, 0, 8);
				
				//CardId号码 IMSI
				cardId[0] = ByteUtil.bcdToString(bTemp, true);
				Log.d(TAG,"imsi3G为"+cardId);
				isReadImsiSuccess = true;
			}while(false);
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
		}
		return isReadImsiSuccess;
	}
	public int writeImsi(byte[] inImsi,byte[] inImsiLen){
		int iRet = -1;try {
			Log.v(TAG, "开始大卡上电...");
			iRet = device.initReader();
			if (iRet != 0) {				
				Log.e(TAG, "大卡上电失败!");
				return -1;
			}
			// The 16-byte source is 0x39 followed by the first 15 bytes of inImsi; an inImsi
			// shorter than 15 bytes throws and the method returns -1.
			byte[] bImsi = new byte[16];
			bImsi[0] = 0x39;
			System.arraycopy(inImsi, 0, bImsi, 1, 15);
			byte[] bAPDU = new byte[23];
			bAPDU[0] = (byte) 0xa0;
			bAPDU[1] = (byte) 0xf4;
			bAPDU[2] = (byte) 0x00;
			bAPDU[3] = (byte) 0x00;
			// 0x12 = 18 data bytes: 0x08, the BCD form, 0x08, then the same BCD form again, which
			// fills the 23-byte buffer (5 + 18) when stringToBcd yields 8 bytes.
			bAPDU[4] = (byte) 0x12;
			bAPDU[5] = (byte) 0x08;
			byte[] bIMSI = ByteUtil.stringToBcd(bImsi);
			
			System.arraycopy(bIMSI, 0, bAPDU, 6, bIMSI.length);
			int pos = 6;
			pos += bIMSI.length;
			bAPDU[pos] = 0x08;
			pos += 1;
			System.arraycopy(bIMSI, 0, bAPDU, pos, bIMSI.length);
			pos += bIMSI.length;
			byte[] bFN = new byte[256];
			char[] bpSW = new char[1];
			// Success needs both a return of 1 from psamApdu and a reply whose first two bytes are
			// 90 00.
			iRet = reader.psamApdu(bAPDU, (char) bAPDU.length, (byte)0x00,bFN, bpSW, false);
			device.powerOff();
			if (iRet != 1) {
				Log.e(TAG, "写IMSI号码交互失败!");
				return -1;
			}else if(bFN[0] == (byte)0x90 && bFN[1] == (byte) 0x00){
				//成功
				Log.i(TAG,"写IMSI成功");
				return 1;
			}else{
				Log.e(TAG, "写IMSI号码失败!");
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
			return -1;
		}
	}

	public int writeSmsCenter(byte[] centerNumber, byte CalledNumType) {
		int iRet = -1;
		try {
			iRet = device.initReader();
			if (iRet != 0) {
				Log.e(TAG, "大卡上电失败!");
				return -1;
			}
			// The three selects must run in this order on the powered card; each helper powers off
			// on its own failure, so these returns skip powerOff.
			boolean b1 = selectMainFile1();
			if(b1 == false){
				return -1;
			}
			boolean b2 = selectMainFile2();
			if(b2 == false){
				return -1;
			}
			boolean b3 = selectMainFile3();
			if(b3 == false){
				return -1;
			}
			String tmp = "+86";
			try{
				String tmp0 = new String(centerNumber);
				tmp += tmp0;
			}catch(Exception e){
				e.printStackTrace();
				device.powerOff();
				return -1;
			}
			byte[] bImsi = tmp.getBytes();
			// A 40-byte record image (0x28 in the header) prefilled with 0xFF; bytes 12, 25 and 26
			// get fixed values, and the number's digits start at byte 27.
			byte[] bTemp = new byte[40];
			Arrays.fill(bTemp, (byte) 0xFF);
			bTemp[12] = (byte) 0xFD;
			bTemp[25] = (byte) 0x08;
			bTemp[26] = (byte) 0x91;		
			//编码
			byte[] bAPDU = new byte[45];
			bAPDU[0] = (byte) 0xA0;
			bAPDU[1] = (byte) 0xDC;
			bAPDU[2] = (byte) 0x01;
			bAPDU[3] = (byte) 0x04;
			bAPDU[4] = (byte) 0x28;
			// Starts at index 1 to skip the '+', then packs two ASCII digits per byte with the
			// first in the low nibble. Example: "+8613800" has 7 digits; the loop writes 0x68,
			// 0x31, 0x08 to bytes 27 to 29, and the leftover '0' becomes 0xF0 at byte 30.
			int i1 = 1;
			for (int i = 0; i < (bImsi.length - 1) / 2; i++){
				byte b4 = (byte) (((byte) (bImsi[i1] - 0x30)) << 0x00);
				i1 ++;
				b4 |=(byte) ((byte) (bImsi[i1] - 0x30) << 0x04);
				i1 ++;
				bTemp[i+27] = b4 ;
			}
			// Bytes 27 to 39 hold at most 26 digits, so centerNumber can carry up to 24 after the
			// two prefix digits; a longer one indexes past bTemp and the method returns -1.
			if (((bImsi.length - 1) % 2) != 0) {
				byte b5 = (byte) (((byte) (bImsi[i1] - 0x30)) << 0x00);
				i1 ++;
				b5 |= (byte) 0x00F0;
				bTemp[(bImsi.length - 1) / 2 + 27] = b5;
			}
			System.arraycopy(bTemp, 0, bAPDU, 5, bTemp.length);
			
			byte[] bFN = new byte[256];
			char[] bpSW = new char[1];
			iRet = reader.psamApdu(bAPDU, (char) bAPDU.length, (byte)0x00,
					bFN, bpSW, false);
			device.powerOff();
			if (iRet != 1) {
				Log.e(TAG, "写短信中心号码交互失败!");
				return -1;
			}else{
				if(bFN[0] == (byte)0x90 && bFN[1] == (byte) 0x00){
					Log.i(TAG,"写短消息中心号成功");
					return 1;
				}
				else{
					Log.e(TAG, "写短消息中心号失败");
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
			return -1;
		}
	}
	
	/**
	 * Powers off only on failure; on success the card stays on for the next select in
	 * writeSmsCenter's chain.
	 */
	private boolean selectMainFile1(){
		try {
			byte[] bAPDU = new byte[7];
			byte[] bFN = new byte[256];
			char[] bpSW = new char[1];
			bAPDU[0] = (byte) 0xA0;
			bAPDU[1] = (byte) 0xA4;
			bAPDU[2] = (byte) 0x00;
			bAPDU[3] = (byte) 0x00;
			bAPDU[4] = (byte) 0x02;
			bAPDU[5] = (byte) 0x3F;
			bAPDU[6] = (byte) 0x00;
			int iRet = reader.psamApdu(bAPDU, (char) bAPDU.length, (byte)0x00,
					bFN, bpSW, false);
			
			if (iRet != 1) {
				device.powerOff();
				Log.e(TAG, "选择主文件1失败!");
				return false;
			}
			// bpSW[0] is taken as the reply length and the status as its last two bytes; a reply
			// shorter than 2 makes the index negative, throws, and yields false.
			if (bFN[bpSW[0] - 2] == (byte) 0x90&&bFN[bpSW[0] - 1] == (byte) 0x00) {
				Log.e(TAG, "选择主文件1成功!");
				return true;
			}else{
				device.powerOff();
				Log.e(TAG, "选择主文件1失败!");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
			return false;
		}
	}
	
	/**
	 * Same as selectMainFile1 but selects 7F10.
	 */
	public boolean selectMainFile2(){
		try {
			byte[] bAPDU = new byte[7];
			byte[] bFN = new byte[256];
			char[] bpSW = new char[1];
			bAPDU[0] = (byte) 0xA0;
			bAPDU[1] = (byte) 0xA4;
			bAPDU[2] = (byte) 0x00;
			bAPDU[3] = (byte) 0x00;
			bAPDU[4] = (byte) 0x02;
			bAPDU[5] = (byte) 0x7F;
			bAPDU[6] = (byte) 0x10;
			int iRet = reader.psamApdu(bAPDU, (char) bAPDU.length, (byte)0x00,
					bFN, bpSW, false);
			
			if (iRet != 1) {
				device.powerOff();
				Log.e(TAG, "选择主文件2失败!");
				return false;
			}
			if (bFN[bpSW[0] - 2] == (byte) 0x90&&bFN[bpSW[0] - 1] == (byte) 0x00) {
				Log.e(TAG, "选择主文件2成功!");
				return true;
			}else{
				device.powerOff();
				Log.e(TAG, "选择主文件2失败!");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
			return false;
		}
	}
	
	/**
	 * Same as selectMainFile1 but selects 6F42, the last select before writeSmsCenter's record
	 * write.
	 */
	public boolean selectMainFile3(){
		try {
			byte[] bAPDU = new byte[7];
			byte[] bFN = new byte[256];
			char[] bpSW = new char[1];
			bAPDU[0] = (byte) 0xA0;
			bAPDU[1] = (byte) 0xA4;
			bAPDU[2] = (byte) 0x00;
			bAPDU[3] = (byte) 0x00;
			bAPDU[4] = (byte) 0x02;
			bAPDU[5] = (byte) 0x6F;
			bAPDU[6] = (byte) 0x42;
			int iRet = reader.psamApdu(bAPDU, (char) bAPDU.length, (byte)0x00,
					bFN, bpSW, false);
			
			if (iRet != 1) {
				device.powerOff();
				Log.e(TAG, "选择主文件3失败!");
				return false;
			}
			if (bFN[bpSW[0] - 2] == (byte) 0x90&&bFN[bpSW[0] - 1] == (byte) 0x00) {
				Log.e(TAG, "选择主文件3成功!");
				return true;
			}else{
				device.powerOff();
				Log.e(TAG, "选择主文件3失败!");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			device.powerOff();
			return false;
		}
	}
	

}
