/*
 * Drives a card slot through the static DeviceProtocol reader by building command APDUs as byte
 * arrays, sending them with transceive, and judging the trailing two status bytes of each reply.
 * transceive stores the last reply and its length in shared instance fields, and every command
 * method reads those fields right after calling it. So calls on one instance must not interleave.
 * setReader must run before anything else, and initReader powers the slot up before commands are
 * sent. authenticateCard and readMainFiles chain several commands and stop at the first failing
 * step.
 */
package com.aldavio.card;

import android.util.Log;

public class ApduCommander implements CardChannel {
	private static final String TAG = "Apdu";
	
	/**
	 * Static, so setReader on any instance replaces the reader used by every instance; it stays
	 * null until set.
	 */
	public static DeviceProtocol reader = null;
	/**
	 * Counts the reply bytes including the two trailing status bytes; it is zero after a failed
	 * exchange, which every caller checks first.
	 */
	private int responseLength;
	private byte[] response;
	
	public void setReader(DeviceProtocol device) {
		reader = device;
	}
	
	/**
	 * Assumes responseLength still includes the status word; the methods that already stripped it
	 * by subtracting 2 would make this undercount by two more.
	 */
	public int getDataLength(){
		return this.responseLength - 2;
	}
	
	/**
	 * Clears the previous reply first, so a failed exchange leaves a null response and length 0.
	 * It returns the reply length including status bytes, or 0 on failure.
	 */
	public int transceive(byte[] apdu, int apduLength) {
		this.response = null;
		this.responseLength = 0;
		// The reply is received into a fixed 256-byte buffer, and only the reported length is
		// copied out into response.
		byte[] rsp = new byte[256];
		char[] rLength = new char[1];
		if (1 != reader.psamApdu(apdu, (char)apduLength, (byte)0x00, rsp, rLength, false)) 
		{
			//apdu交互失败
			Log.e(TAG, "apdu交互失败!");
		}
		else
		{
			// The reader reports the length through a one-element char array used as an out
			// parameter.
			this.responseLength = rLength[0];
			this.response = new byte[this.responseLength];
			System.arraycopy(rsp, 0, this.response, 0, this.responseLength);
			return this.responseLength;
		}
		return 0;
	}
	
	public int queryStatus() {
		byte[] apdu_cmd = { (byte)0xA0, (byte)0x12, 0x00, 0x00, 0x00 };
		transceive(apdu_cmd, apdu_cmd.length);
		if (0 == this.responseLength)
			return -1;
		
		// Any reply whose first status byte is 0x9F counts as success and returns 0 without
		// consulting the status table.
		if (this.response[this.responseLength-2] != (byte)0x9F)//不是命令执行正确且有正确长度的返回值
		{
			// The result is the index of the matching status-table entry, and the status word is
			// dropped from responseLength; an unmatched pair gives -2.
			for (int i = 0; i < statusCount; i++) 
				if (this.response[this.responseLength-2] == statusTable[i][0] && this.response[this.responseLength-1] == statusTable[i][1]) {
					this.responseLength -= 2;
					return i;
				}
			return -2;
		}
		return 0;
	}
	
	public int initReader() {
		byte[] rsp = new byte[256];
		int[] l = new int[1];
		// The reader call signals success with 1; any other value maps to -1.
		if (1 != reader.powerUpPsam((byte)0x00, (byte)2, rsp, l)) {
			//大卡通电失败
			return -1;
		}
		return 0;
	}
	
	public void powerOff() {
		if (1 != reader.powerDownPsam((byte)0x00)) 
			Log.d(TAG, "大卡下电失败!");
		else
			Log.d(TAG, "大卡下电成功!");
	}

	/**
	 * Only the first two bytes of file are used, written as the last two bytes of the 7-byte
	 * command; CLA and P1 replace the template's bytes 0 and 2.
	 */
	public int selectFile(byte CLA,byte P1, byte[] file) {
		byte[] apdu_cmd = { 0x00, (byte)0xa4, 0x00, 0x00, 0x02, 0x3f, 0x00};
		apdu_cmd[0] = CLA;
		apdu_cmd[2] = P1;
		apdu_cmd[5] = file[0];
		apdu_cmd[6] = file[1];
		transceive(apdu_cmd, apdu_cmd.length);
		if (0 == this.responseLength)
			return -1;
		
		if (this.response[this.responseLength-2] != (byte)0x9F)//不是命令执行正确且有正确长度的返回值
		{
			for (int i = 0; i < statusCount; i++) 
				if (this.response[this.responseLength-2] == statusTable[i][0] && this.response[this.responseLength-1] == statusTable[i][1]) {
					this.responseLength -= 2;
					return i;
				}
			return -2;
		}
		return 0;
	}
	

	public int readBinary(byte CLA,byte[] reBuf, byte len) {
		byte[] apdu_cmd = { 0x00, (byte)0xb0, 0x00, 0x00, 0x00};
		apdu_cmd[0] = CLA;
		apdu_cmd[4] = len;
		transceive(apdu_cmd, apdu_cmd.length);
		if (0 == this.responseLength)
			return -1;

		// If no entry matches, the loop ends with i equal to statusCount, which is returned as is.
		int i = 0;
		for (; i < statusCount; i++) 
			if (this.response[this.responseLength-2] == statusTable[i][0] && this.response[this.responseLength-1] == statusTable[i][1])
				break;
		
		// Data is copied only for table index 0, without the two status bytes. For a 50-byte
		// reply, 48 bytes go to reBuf, which must be large enough.
		if (0 == i)
		{
			System.arraycopy(this.response,0, reBuf, 0, this.responseLength - 2);
		}
		return i;
	}
	/**
	 * Same as readBinary except the instruction byte and the fixed P1/P2 bytes from the template.
	 */
	public int readRecord(byte CLA,byte[] reBuf, byte len) {
		byte[] apdu_cmd = { 0x00, (byte)0xb2, 0x01, 0x04, 0x00};
		apdu_cmd[0] = CLA;
		apdu_cmd[4] = len;
		transceive(apdu_cmd, apdu_cmd.length);
		if (0 == this.responseLength)
			return -1;

		int i = 0;
		for (; i < statusCount; i++) 
			if (this.response[this.responseLength-2] == statusTable[i][0] && this.response[this.responseLength-1] == statusTable[i][1])
				break;

		if (0 == i)
		{
			System.arraycopy(this.response,0, reBuf, 0, this.responseLength - 2);
		}
		return i;
	}
	
	/*
	 *@brief 验证终端身份
	 *@para data 需要进行业务档案认证的密文
	 *@return 是否通过认证
	 * */
	public int authenticateCard(byte[] data,short length, byte[] cardInfo){
		// Set to 5 only when step 1 answers 91 0F, which triggers the extra steps 2 and 3.
		int Flag = 0;
		byte[] apdu_cmd1 = { (byte)0xA0, (byte)0x10, 0x00, 0x00, 0x13, (byte)0xFF, (byte)0xFF,(byte)0xFF,
					(byte)0xFF, 0x7F, 0x1F, 0x00, (byte)0xDF, (byte)0xFF, 0x00, 0x00, 0x1F,
					(byte)0xE2,(byte)0x85, 0x10, 0x00, 0x03, 0x09, 0x00 };
		byte[] apdu_cmd2 = { (byte)0xA0, (byte)0x12, 0x00, 0x00, 0x0F };
		byte[] apdu_cmd3 = { (byte)0xA0, (byte)0x14, 0x00, 0x00, 0x0C, (byte)0x81, 0x03, 0x01,0x05, 0x00, 0x02, 0x02,(byte)0x82, (byte)0x81, 0x03, 0x01, 0x00 };
		byte[] apdu_cmd5 = { (byte)0xA0, (byte)0x12, 0x00, 0x00, 0x13 };
		byte[] apdu_cmd4Header = { (byte)0xA0, (byte)0xC2, 0x00, 0x00, (byte)0xFF, (byte)0xD1, (byte)0x81, (byte)0x94, 0x02,0x02, (byte)0x83, (byte)0x81, 0x06, 0x08, (byte)0x91, 0x68, 0x31, 0x08,0x10, 0x00, 0x05, (byte)0xF0,0x0B, (byte)0x81, (byte)0x83, 0x60, 0x08, (byte)0xA1, 0x01, (byte)0x80, 0x16,(byte)0x93, 0x7F, (byte)0xF6, 0x21, 0x21, (byte)0x81, (byte)0x90, (byte)0x91,0x21, 0x23 
		};
		byte[] apdu_cmd4;
		System.out.println("step1 start");
		transceive(apdu_cmd1, apdu_cmd1.length);
		if (0 == this.responseLength)
			return -1;
		if (0 != this.responseLength) {
			// 90 00 continues straight to step 4; any status other than these two pairs aborts
			// with -1.
			if (this.response[this.responseLength-2] == (byte)0x91 && this.response[this.responseLength-1] == 0x0F) {
				Flag = 5;
			}
			else if (this.response[this.responseLength-2] == (byte)0x90 && this.response[this.responseLength-1] == 0x00) {
				;
			} else {
				System.out.println("step1 error");
				return -1;
			}
		}
		System.out.println("step1 ok");
		
		if (Flag == 5) {
			System.out.println("step2 start");
			transceive(apdu_cmd2, apdu_cmd2.length);
			if (0 == this.responseLength)
				return -1;
			if (0 != this.responseLength){
				if(this.response[this.responseLength - 2] != (byte)0x90 || this.response[this.responseLength - 1] != 0x00){
					System.out.println("step2 error");
					return -1;
				}
			}
			System.out.println("step2 ok");
			
			System.out.println("step3 start");
			transceive(apdu_cmd3, apdu_cmd3.length);
			if (0 == this.responseLength)
				return -1;
			if (0 != this.responseLength){
				if(this.response[this.responseLength - 2] != (byte)0x90 || this.response[this.responseLength-1]!=0x00){
					System.out.println("step3 error");
					return -1;
				}
			}
			System.out.println("step3 ok");
		}
		// The payload is length/2 bytes from ByteUtil.toBytes of the text in data, appended after
		// the 41 header bytes. Byte 4 becomes 0x24 plus the payload length, counting everything
		// after the 5-byte header. For example, length 32 gives 16 payload bytes, a 57-byte
		// command and byte 4 = 0x34 = 52.
		apdu_cmd4 = new byte[length/2 + 41];
		System.arraycopy(apdu_cmd4Header, 0, apdu_cmd4, 0, 41);
		apdu_cmd4[4] = (byte) (0x24 + length/2);
		System.arraycopy(ByteUtil.toBytes(new String(data)), 0, apdu_cmd4, 41, length/2);
		System.out.println("step4 start");
		transceive(apdu_cmd4, apdu_cmd4.length);
		if (0 == this.responseLength)
			return -1;
		if(0 != this.responseLength ) {
			if(this.response[this.responseLength - 2] != (byte)0x90 || this.response[this.responseLength - 1] != 0x00){
				System.out.println("step4 error");
				return -1;
			}
		}
		System.out.println("step4 ok");
		
		System.out.println("step5 start");
		transceive(apdu_cmd5, apdu_cmd5.length);
		if (0 == this.responseLength)
			return -1;
		// cardInfo gets the reply from offset 14, minus the status word. A 40-byte reply yields 24
		// bytes, so a reply shorter than 16 bytes cannot be copied.
		if (0 != this.responseLength) {
			if (this.response[this.responseLength - 2] != (byte)0x90 || this.response[this.responseLength - 1] != 0x00) {
				System.out.println("step5 error");
				return -1;
			}
			// 跳过14字节头部和末尾2字节状态字
			System.arraycopy(this.response, 14, cardInfo, 0, this.responseLength - 2 - 14);
		}
		System.out.println("step5 ok");
		return 0;
	}
	
	/**
	 * Byte 4 holds senLen cast to a byte, so only the low eight bits of senLen are sent as the
	 * length. Unlike readBinary, an unmatched status gives -2.
	 */
	public int writeBinary(byte[] reBuf,int senLen){
		byte[] apdu_cmd = new byte[senLen+5];
		
		apdu_cmd[0] = 0x00;
		apdu_cmd[1] = (byte) 0xD6;
		apdu_cmd[2] = 0x00;
		apdu_cmd[3] = 0x00;
		apdu_cmd[4] = (byte)senLen;
		for (int i = 0; i < senLen; i++) {
			apdu_cmd[5+i] = reBuf[i];
		}
		transceive(apdu_cmd, apdu_cmd.length);
		if (0 == this.responseLength)
			return -1;

		for (int i = 0; i < statusCount; i++) 
			if (this.response[this.responseLength-2] == statusTable[i][0] && this.response[this.responseLength-1] == statusTable[i][1]) {
				this.responseLength -= 2;
				return i;
			}
		return -2;
	}

	/*
	*@brief 读取大卡中的主动上报文件
	*@return 总是返回-1
	 * */
	public int readMainFiles() {
		byte[] data = new byte[256];
		byte[] data1 = new byte[256];
		byte[] cmd = new byte[2];
		// The two files share the high byte 0x2F and differ in the low byte set before each
		// selection. Each read runs only if the previous select succeeded.
		cmd[0] = 0x2F;
		
		//先处理主主动上报文件
		cmd[1] = 0x50;
		if (0 != this.selectFile((byte)0xA0, (byte)0x00, cmd))
		{
			System.out.println("选择2F50文件失败!");
		}else {
			System.out.println("选择2F50文件成功!");
			//处理主主动上报文件
			if (0 != this.readBinary((byte)0xA0, data, (byte)0x30))
			{
				System.out.println("读取2F50文件失败!");
			}else {
				
				//再继续处理扩展主动上报文件
				cmd[1] = 0x51;
				if (0 != this.selectFile((byte)0xA0, (byte)0x00, cmd))
				{
					System.out.println("选择2F51文件失败!");
				}else {
					System.out.println("选择2F51文件成功!");
					//处理扩展主动上报文件
					if (0 != this.readBinary((byte)0xA0, data1, (byte)0x0F))
					{
						System.out.println("读取2F51文件失败!");
					}else {
						//选择主文件
						cmd[0] = 0x3F;
						cmd[1] = 0x00;
						// Reselects the file with bytes 3F 00 once both reads succeed; a failure
						// here is only printed.
						if (0 != this.selectFile((byte)0xA0, (byte)0x00, cmd))
						{
							System.out.println("选择主文件失败!");
						}
					}
				}
			}
		}

		// Every path ends here, so the result never reflects success. The read data stays in the
		// local buffers.
		return -1;
	}
}
