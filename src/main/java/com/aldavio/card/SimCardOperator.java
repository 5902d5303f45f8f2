/*
 * Reads and writes a SIM card's identity fields through a reader: the ICCID, the IMSI, the MSISDN
 * and the SMS centre address. It also tells a blank card from a personalised one, and runs an
 * authentication exchange. Most operations power the card through the shared ApduCommander, select
 * a path of files starting at 3F00, read or write, and then call powerOff on the paths they
 * finish. Reads use the commander's select and read helpers. Writes and the SMS-centre selects
 * send hand-built APDUs through the DeviceProtocol transport, and they count as successful only
 * when the last two response bytes are 90 00. Public operations return 1 on success and -1 on
 * failure (authenticate returns 0 on success), and they return data as character bytes in
 * caller-supplied arrays, with the length in a one-element array.
 */
package com.aldavio.card;

import android.util.Log;

import java.util.Arrays;

public class SimCardOperator implements CardChannel {
	
	/**
	 * Higher-level APDU helper used for power on and off, file selection, binary and record reads,
	 * and authentication; the constructor binds it to the same device as transport.
	 */
	private ApduCommander channel;
	/**
	 * Raw device link used for hand-built APDUs; those sends run inside the session that channel
	 * powered on, between initReader and powerOff.
	 */
	private DeviceProtocol transport = null;
	
	/**
	 * Log tag for most messages in this class; identifyCard and the two private IMSI readers log
	 * with an empty tag instead.
	 */
	private static final String TAG = "白卡";
		
	public SimCardOperator(DeviceProtocol dev) {
		super();
		transport = dev;
		channel = new ApduCommander();
		// Giving channel the same device that transport holds means raw sends and helper calls
		// reach one card, so a write can follow selections made through channel.
		channel.setReader(dev);
	}
		
	/**
	 * 读取ICCID
	 */
	public int readIccid(byte[] iccid, byte[] iccidLen) {
		// Path is 3F00 then EF 2F02, reading 8 bytes; the bytes come back as hex text. For
		// example, if the read reports 8 bytes, they become 16 characters, iccidLen[0] is 16 and
		// iccid must hold at least 16 bytes.
		byte[] fid = new byte[2];
		byte[] buf = new byte[1024];
		int code = -1;
		int ret = -1;

		try {
			// initReader returns 0 on success; after a successful power-on, each failure branch
			// below calls powerOff before falling through to return -1.
			code = channel.initReader();

			if (code != 0) {
				Log.e(TAG, "大卡上电失败!");
				ret = -1;
			} else {
				Log.e(TAG, "大卡上电成功!");

				// 选择主文件
				fid[0] = 0x3f;
				fid[1] = 0x00;
				// 0xA0 is the GSM SIM class byte; every selectFile and readBinary call in this
				// class passes it.
				code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

				if (code != 0) {
					channel.powerOff();
					Log.e(TAG, "选择主文件失败!");
					ret = -1;
				} else {
					Log.e(TAG, "选择主文件成功!");
										
					// 选择公共文件EF:2f02
					fid[0] = 0x2f;
					fid[1] = 0x02;

					code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
					if (code != 0) {
						channel.powerOff();
						Log.e(TAG, "选择2f02 文件失败!");
						ret = -1;
					} else {
						Log.e(TAG, "选择2f02 文件成功!");
						// 读ICCID
						code = channel.readBinary((byte) 0xa0, buf, (byte) 8);

						// Powering off before checking code releases the card whether the read
						// worked or not, so neither branch below needs its own powerOff.
						channel.powerOff();

						if (code != 0) {
							Log.e(TAG, "读取2f02 文件失败!");
							ret = -1;
						} else {
							// Copying only the byte count the last read reported keeps the unused
							// tail of the 1024-byte buffer out of the hex string.
							int len = channel.getDataLength();							
							byte[] data = new byte[len];
							System.arraycopy(buf, 0, data, 0, len);
							try {
								// The substring keeps exactly two characters per byte, and
								// getBytes turns them into character bytes, so iccid receives text
								// rather than raw card bytes.
								byte[] arrays = ByteUtil.bytesToHexString(data)
										.substring(0, len * 2).getBytes();
								iccidLen[0] = (byte) arrays.length;
								System.arraycopy(arrays, 0, iccid, 0,
										iccidLen[0]);

							} catch (Exception e) {
								e.printStackTrace();
							}
							
							ret = 1;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 读取ICCID
	 */
	public int readIccidFallback(byte[] iccid, byte[] iccidLen) {
		// Takes the same route as readIccid but reads 10 bytes from EF 2FE2, which is the file
		// writeIccid updates, and decodes them with bcdToString instead of hex. Ten bytes give the
		// 20 characters kept by substring(0, 20), so iccidLen[0] is 20 on success.
		byte[] fid = new byte[2];
		byte[] buf = new byte[1024];
		int code = -1;
		int ret = -1;

		try {
			code = channel.initReader();

			if (code != 0) {
				Log.e(TAG, "大卡上电失败!");
				ret = -1;
			} else {
				Log.e(TAG, "大卡上电成功!");

				// 选择主文件
				fid[0] = 0x3f;
				fid[1] = 0x00;
				code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

				if (code != 0) {
					channel.powerOff();
					Log.e(TAG, "选择主文件失败!");
					ret = -1;
				} else {
					Log.e(TAG, "选择主文件成功!");
					
					// 选择公共文件EF:2fe2
					fid[0] = 0x2f;
					fid[1] = (byte)0xe2;

					code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
					if (code != 0) {
						channel.powerOff();
						Log.e(TAG, "选择2fe2 文件失败!");
						ret = -1;
					} else {
						Log.e(TAG, "选择2fe2 文件成功!");
						// 读ICCID
						code = channel.readBinary((byte) 0xa0, buf, (byte) 10);

						channel.powerOff();

						if (code != 0) {
							Log.e(TAG, "读取2fe2 文件失败!");
							ret = -1;
						} else {		
							// Ten bytes are copied regardless of getDataLength, matching the fixed
							// 10-byte read above.
							byte[] data = new byte[10];
							System.arraycopy(buf, 0, data, 0, 10);
							
							try {
								byte[] arrays = ByteUtil.bcdToString(data, false).substring(0, 20).getBytes();
							
								iccidLen[0] = (byte) arrays.length;
								System.arraycopy(arrays, 0, iccid, 0, iccidLen[0]);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							ret = 1;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 写 ICCID
	 */
	public int writeIccid(byte[] number, byte nLen) {
		// Writes a 20-character ICCID into EF 2FE2 with a raw UPDATE BINARY at offset 0. Returns 1
		// only when the card answers 90 00; a wrong length returns -1 before the card is powered.
		byte[] fid = new byte[2];
		int ret = -1;

		try {
			if (nLen != 20) {
				ret = -1;
				Log.e(TAG, "Iccid长度错误!");
			} else {
				int code = channel.initReader();

				if (code != 0) {
					ret = -1;
					Log.e(TAG, "大卡上电失败!");
				} else {
					Log.e(TAG, "大卡上电成功!");

					// 选择主文件
					fid[0] = 0x3f;
					fid[1] = 0x00;
					code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

					if (code != 0) {
						channel.powerOff();
						ret = -1;
						Log.e(TAG, "选择主文件失败!");
					} else {
						Log.e(TAG, "选择主文件成功!");
												
						// 选择公共文件EF:2fe2
						fid[0] = 0x2f;
						fid[1] = (byte)0xe2;

						code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
						if (code != 0) {
							channel.powerOff();
							Log.e(TAG, "选择2fe2 文件失败!");
							ret = -1;
						} else {
							Log.e(TAG, "选择2fe2 文件成功!");

							// The command is the 5-byte header plus 10 data bytes; all 15 are sent
							// because cmd.length is passed as the length.
							byte[] cmd = new byte[15];

							// Header: SIM class, UPDATE BINARY instruction, offset 0 in P1 and P2,
							// and a data length of 10.
							cmd[0] = (byte) 0xA0;
							cmd[1] = (byte) 0xD6;
							cmd[2] = (byte) 0x00;
							cmd[3] = (byte) 0x00;
							cmd[4] = (byte) 0x0A;
							
							ByteUtil.printBytes(number, 20, "write_iccid", 'i');
							System.out.println(ByteUtil.bytesToHexString(number));
							
							// cmd leaves room for exactly 10 bytes after the header, so the packed
							// ICCID must be no longer than 10 bytes for the copy to fit.
							byte[] temp = ByteUtil.stringToBcd(number);
							System.arraycopy(temp, 0, cmd, 5, temp.length);
							
							ByteUtil.printBytes(temp, 10, "write_iccid", 'i');
							
							byte[] result = new byte[256];
							char[] rlen = new char[1];

							// psamApdu returns 1 when the exchange completes and sets rlen[0] to
							// the response length; the status word is read from the last two bytes
							// of result.
							int nRet = transport.psamApdu(cmd, (char)cmd.length, (byte)0, result, rlen, false);
							System.out.println("Mini_sim_iccid_write_cmcc nResult = " + nRet);
																					
							// The card is powered off right after the exchange, before the result
							// is judged, so both outcomes leave it unpowered.
							channel.powerOff();
							
							if (nRet != 1) {
								ret = -1;
								Log.e(TAG, "写ICCID交互失败!");
							} else {
								System.out.println("Mini_sim_iccid_write_cmcc szAck[0] = " + String.format("0x%02x", result[rlen[0]-2]));
								System.out.println("Mini_sim_iccid_write_cmcc szAck[1] = " + String.format("0x%02x", result[rlen[0]-1]));
								// 90 00 is the ISO 7816 success status word; any other pair is
								// treated as a failed write.
								if ((result[rlen[0]-2] == (byte) 0x90) && 
										result[rlen[0]-1] == (byte) 0x00) {
									Log.e(TAG, "写ICCID成功");
									ret = 1;
								} else {
									ret = -1;
									Log.e(TAG, "写ICCID号码失败!");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 读取IMSI号码
	 * 
	 * @return 成功或失败
	 */
	public int readImsi(byte[] imsi, byte[] nLen) {
		// Path is 3F00, then 7F20, then EF 6F07, reading 9 bytes. The last 8 bytes are BCD-decoded
		// to 16 characters, and the first character is dropped, leaving a 15-character IMSI.
		byte[] fid = new byte[2];
		byte[] buf = new byte[1024];
		int code = -1;
		int ret = -1;
		
		try {
			code = channel.initReader();
			
			if (code != 0) {
				Log.e(TAG, "大卡上电失败!");
				ret = -1;
			} else {
				Log.e(TAG, "大卡上电成功!");
				
				// 选择主文件
				fid[0] = 0x3f;
				fid[1] = 0x00;
				code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
				
				if (code != 0) {
					channel.powerOff();
					Log.e(TAG, "选择主文件失败!");
					ret = -1;
				} else {
					Log.e(TAG, "选择主文件成功!");
					
					// 选择公共文件EF:7f20
					fid[0] = 0x7f;
					fid[1] = 0x20;
					
					code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
					if (code != 0) {
						channel.powerOff();
						Log.e(TAG, "选择7f20 文件失败!");
						ret = -1;
					} else {
						Log.e(TAG, "选择7f20 文件成功!");
						
						// 选择次级目录EF:6f07
						fid[0] = 0x6f;
						fid[1] = 0x07;
						
						code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
						if (code != 0) {
							channel.powerOff();
							Log.e(TAG, "选择6f07 文件失败!");
							ret = -1;
						} else {
							Log.e(TAG, "选择6f07 文件成功!");
							
							// 读IMSI号码
                            code = channel.readBinary((byte) 0xa0, buf, (byte) 9);
                            
                            channel.powerOff();
                            
                            if (code != 0) {
                            	Log.e(TAG, "读取6f07 文件失败!");
                            	ret = -1;
                            } else {
                            	// 刷掉第一个字节
                            	byte[] data = new byte[8];
                            	System.arraycopy(buf, 1, data, 0, 8);
                            	
                            	try {
                            		// Eight bytes decode to 16 characters.
                            		byte[] arrays = ByteUtil.bcdToString(data, false).substring(0, 16).getBytes();
                            		// The length is fixed at 15 because the copy starts at
                            		// character 1. For example, decoded characters 1 through 15
                            		// become imsi[0..14].
                            		nLen[0] = (byte)15;
                            		System.arraycopy(arrays, 1, imsi, 0, nLen[0]);
                            		
                            	} catch (Exception e) {
                            		e.printStackTrace();
                            	}                            	
                            	
                            	ret = 1;
								
							}
						}
					}
				}				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * 识别卡类型：按2G/3G模式读取IMSI，全F为白卡，否则为成卡
     */
    public int identifyCard(byte cardMode, byte[] cardType, byte[] imsi, byte[] nLen,
                            byte[] odlIMSI, byte[] nIMSILen) {
        // cardMode 0 reads the IMSI under 7F20 and cardMode 1 reads it under 7FF0; any other mode
        // returns -1 without touching the card. A failed read or a null, empty or whitespace-only
        // IMSI also returns -1. Otherwise the IMSI text is copied into both imsi and odlIMSI, and
        // cardType[0] becomes 0 for a blank card or 1 for a personalised one; both cases return 1.
        boolean boo = false;
        int ret = -1;
        // One-element array that lets the private readers hand back the decoded string.
        String[] imsiStr = new String[1];

        if (cardMode == 0) {// 2G模式
            boo = readImsi2G(imsiStr);
            Log.i("", "**** imsi2G=" + imsiStr[0] + " ***");
        } else if (cardMode == 1){// 3G模式
            boo = readImsi3G(imsiStr);
            Log.i("", "**** imsi3G=" + imsiStr[0] + " ***");
        } else {
            // 参数错误
            Log.e("", "**** 不能识别的卡类型，参数错误 ***");
            return ret;
        }

        // trim() makes a whitespace-only IMSI count as empty, so such a card is rejected instead
        // of classified.
        if (!boo || (imsiStr[0] == null || imsiStr[0].trim().equals(""))) {
            return ret;
        }
        byte[] temp = null;
        
        // Both output arrays receive the same bytes and length; each must hold at least as many
        // bytes as the string has characters.
        temp = imsiStr[0].getBytes();        
        nLen[0] = (byte)temp.length;
        System.arraycopy(temp, 0, imsi, 0, nLen[0]);

        nIMSILen[0] = (byte)temp.length;
        System.arraycopy(temp, 0, odlIMSI, 0, nIMSILen[0]);
        
        // Matches only a string of exactly fifteen f characters, in either case; any other
        // content, including a different count of f characters, classifies the card as
        // personalised.
        if ("fffffffffffffff".equalsIgnoreCase(imsiStr[0])) {// 没有读到Imsi号码，说明是白卡
            cardType[0] = 0;// 白卡
            Log.i("", "$$$$ 当前SIM卡为白卡 $$$$");
            boo = true;
            ret = 1;
        } else {
            cardType[0] = 1;// 成卡
            Log.i("", "$$$$ 当前SIM卡为成卡 $$$$");
            boo = true;
            ret = 1;
        }
        
        return ret;
    }

    /**
     * Reads the IMSI under 7F20, then 6F07, and stores the bcdToString(data, true) text in
     * imsi[0]. Unlike readImsi, the decoded text is not trimmed, and the true flag is passed.
     * Returns true only when the read succeeds.
     */
    private boolean readImsi2G(String[] imsi) {
        byte[] fid = new byte[2];
        byte[] buf = new byte[1024];
        int code = -1;
        boolean boo = false;

        try {
            code = channel.initReader();
            if (code != 0) {
                Log.e(TAG, "大卡上电失败!");
                boo = false;
            } else {
                // 选择主文件 0x3F00
                fid[0] = 0x3f;
                fid[1] = 0x00;
                code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

                if (code != 0) {
                    channel.powerOff();
                    Log.e(TAG, "选择主文件失败!");
                    boo = false;
                } else {
                    // 选择0x7f20
                    fid[0] = 0x7f;
                    fid[1] = 0x20;
                    code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
                    if (code != 0) {
                        channel.powerOff();
                        Log.e(TAG, "选择7f20 文件失败!");
                        boo = false;
                    } else {
                        // 选择 次级目录 0x6f07
                        fid[0] = 0x6f;
                        fid[1] = 0x07;

                        code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
                        if (code != 0) {
                            channel.powerOff();
                            Log.e(TAG, "选择6f07 文件失败!");
                            boo = false;
                        } else {
                            // 读IMSI号码
                            code = channel.readBinary((byte) 0xa0, buf, (byte) 9);
                            if (code != 0) {
                                channel.powerOff();
                                Log.e(TAG, "读取6f07 文件失败!");
                                boo = false;
                            } else {
                                // 刷掉第一个字节
                                byte[] data = new byte[8];
                                System.arraycopy(buf, 1, data, 0, 8);
                                String imsiStr = ByteUtil.bcdToString(data, true);
                                imsi[0] = imsiStr;
                                Log.d("", "imsi2G为" + imsi[0]);
                                boo = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here powers the card off and reports false, so identifyCard sees it as
            // a failed read.
            e.printStackTrace();
            channel.powerOff();
            boo = false;
        }
        return boo;
    }

    /**
     * Same sequence as readImsi2G except that the middle directory is 7FF0 instead of 7F20;
     * identifyCard picks this one for cardMode 1.
     */
    private boolean readImsi3G(String[] imsi) {
        byte[] fid = new byte[2];
        byte[] buf = new byte[1024];
        int code = -1;
        boolean boo = false;

        try {
            code = channel.initReader();
            if (code != 0) {
                Log.e(TAG, "大卡上电失败!");
                boo = false;
            } else {
                // 选择主文件 0x3F00
                fid[0] = 0x3f;
                fid[1] = 0x00;
                code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

                if (code != 0) {
                    channel.powerOff();
                    Log.e(TAG, "选择主文件失败!");
                    boo = false;
                } else {
                    // 选择0x7fF0
                    fid[0] = 0x7f;
                    fid[1] = (byte) 0xf0;
                    code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
                    if (code != 0) {
                        channel.powerOff();
                        Log.e(TAG, "选择7ff0 文件失败!");
                        boo = false;
                    } else {
                        // 选择 次级目录 0x6f07
                        fid[0] = 0x6f;
                        fid[1] = 0x07;

                        code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
                        if (code != 0) {
                            channel.powerOff();
                            Log.e(TAG, "选择6f07 文件失败!");
                            boo = false;
                        } else {
                            // 读IMSI号码
                            code = channel.readBinary((byte) 0xa0, buf, (byte) 9);
                            if (code != 0) {
                                channel.powerOff();
                                Log.e(TAG, "读取6f07 文件失败!");
                                boo = false;
                            } else {
                                // 刷掉第一个字节
                                byte[] data = new byte[8];
                                System.arraycopy(buf, 1, data, 0, 8);
                                imsi[0] = ByteUtil.bcdToString(data, true);
                                Log.d("", "imsi3G为" + imsi[0]);
                                boo = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            channel.powerOff();
            boo = false;
        }
        return boo;
    }
	
	/**
	 * 写 IMSI
	 */
	public int writeImsi(byte[] number, byte nLen) {
		// Path is 3F00, then 7F20, then EF 6F07, and the IMSI is then written with a raw UPDATE
		// BINARY at offset 0. Returns 1 only on a 90 00 status. An exception powers the card off
		// and returns -1.
		byte[] fid = new byte[2];
		int ret = -1;
		
		try {
			Log.e("", "开始大卡上电...");
			int code = channel.initReader();
			
			if (code != 0) {
				ret = -1;
				Log.e(TAG, "大卡上电失败!");
			} else {
				// 选择主文件
				fid[0] = 0x3f;
				fid[1] = 0x00;
				code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

				if (code != 0) {
					channel.powerOff();
					ret = -1;
					Log.e(TAG, "选择主文件失败!");
				} else {
					Log.e(TAG, "选择主文件成功!");
					// 选择公共文件EF:7f20
					fid[0] = 0x7f;
					fid[1] = 0x20;
					
					code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
					if (code != 0) {
						channel.powerOff();
						Log.e(TAG, "选择7f20 文件失败!");
						ret = -1;
					} else {
						Log.e(TAG, "选择7f20 文件成功!");
						
						// 选择次级目录EF:6f07
						fid[0] = 0x6f;
						fid[1] = 0x07;
						
						code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
						if (code != 0) {
							channel.powerOff();
							Log.e(TAG, "选择6f07 文件失败!");
							ret = -1;
						} else {
							Log.e(TAG, "选择6f07 文件成功!");
														
							// The first 15 bytes of number are copied after a leading byte, so
							// number must hold at least 15 bytes and nLen must be at least 15.
							byte[] data = new byte[nLen + 1];
							data[0] = (byte)0x39;
							System.arraycopy(number, 0, data, 1, 15);
							
							// Header: SIM class, UPDATE BINARY instruction, offset 0, and a data
							// length of 9, which covers cmd[5] and the packed bytes starting at
							// cmd[6].
							byte[] cmd = new byte[25];

							cmd[0] = (byte) 0xA0;
							cmd[1] = (byte) 0xD6;
							cmd[2] = (byte) 0x00;
							cmd[3] = (byte) 0x00;
							cmd[4] = (byte) 0x09;
							cmd[5] = (byte) 0x08;
							
							byte[] temp = ByteUtil.stringToBcd(data);
							// The packed data starts at cmd[6]; with a data length of 9, only
							// cmd[6..13] reach the card.
							System.arraycopy(temp, 0, cmd, 6, temp.length);
							
							byte[] result = new byte[256];
							char[] rlen = new char[1];

							// 只发送前14字节命令
							int nRet = transport.psamApdu(cmd, (char) 14, (byte)0, result, rlen, false);
							System.out.println("Mini_sim_imsi_write_cmcc nResult = " + nRet);
																					
							channel.powerOff();
							
							if (nRet != 1) {
								ret = -1;
								Log.e(TAG, "写IMSI号码交互失败!");
							} else {
								// Unlike writeIccid, these print the raw signed byte values, so
								// 0x90 appears as -112.
								System.out.println("Mini_sim_iccid_write_cmcc szAck[0] = " + result[rlen[0]-2]);
								System.out.println("Mini_sim_iccid_write_cmcc szAck[1] = " + result[rlen[0]-1]);
								if ((result[rlen[0]-2] == (byte) 0x90) && 
										result[rlen[0]-1] == (byte) 0x00) {
									Log.e(TAG, "写IMSI成功");
									ret = 1;
								} else {
									ret = -1;
									Log.e(TAG, "写IMSI号码失败!");
								}
							}							
						}
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			channel.powerOff();
			ret = -1;
		}		
		return ret;
	}
	
	/**
	 * 读取MSISDN
	 */
	public int readMsisdn(byte[] msisdn, byte[] nLen) {
		// Path is 3F00, then 7F10, then EF 6F42, reading a 40-byte record. Bytes 25 to 34 are
		// BCD-decoded to 20 characters, and 13 of them are returned starting at character 6. For
		// example, characters 6 through 18 become msisdn[0..12], and nLen[0] is 13.
		byte[] fid = new byte[2];
		byte[] buf = new byte[1024];
		int code = -1;
		int ret = -1;
		
		try {
			code = channel.initReader();
			
			if (code != 0) {
				Log.e(TAG, "大卡上电失败!");
				ret = -1;
			} else {
				Log.e(TAG, "大卡上电成功!");
				
				// 选择主文件
				fid[0] = 0x3f;
				fid[1] = 0x00;
				code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
				
				if (code != 0) {
					channel.powerOff();
					Log.e(TAG, "选择主文件失败!");
					ret = -1;
				} else {
					Log.e(TAG, "选择主文件成功!");
					
					// 选择公共文件EF:7f10									
					fid[0] = 0x7f;
					fid[1] = 0x10;
					
					code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
					if (code != 0) {
						channel.powerOff();
						Log.e(TAG, "选择7f10 文件失败!");
						ret = -1;
					} else {
						Log.e(TAG, "选择7f10 文件成功!");
						
						// 选择次级目录EF:6f42
						
						fid[0] = 0x6f;
						fid[1] = 0x42;
						
						code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);
						if (code != 0) {
							channel.powerOff();
							Log.e(TAG, "选择6f42 文件失败!");
							ret = -1;
						} else {
							Log.e(TAG, "选择6f42 文件成功!");
							
							// Reads 40 bytes of a record of the selected EF, the same record
							// length that writeSmsCenter writes.
							code = channel.readRecord((byte) 0xa0, buf, (byte) 40);
							channel.powerOff();
							
							if (code != 0) {
								Log.e(TAG, "读取6f42 文件失败!");
								ret = -1;
							} else {
								byte[] data = new byte[10];
								// In the layout writeSmsCenter builds in this file, offset 25
								// holds the address length and offset 26 holds the type, with
								// digits from offset 27; skipping 6 characters therefore drops
								// those two bytes and the first digit byte.
								System.arraycopy(buf, 25, data, 0, 10);
								try {
									
									byte[] arrays = ByteUtil.bcdToString(data, false).substring(0, 20).getBytes();									
									nLen[0] = (byte)13;
                            		System.arraycopy(arrays, 6, msisdn, 0, nLen[0]);									
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								ret = 1;
								
							}
						}
					}					
				}				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
    /**
     * 写短信中心号码
     */
	public int writeSmsCenter(byte[] smsc, byte nlen){
		// Powers on, selects 3F00, 7F10 and 6F42 with the raw select helpers, and then writes a
		// 40-byte record with UPDATE RECORD. The record holds the number, prefixed with +86, in
		// swapped-nibble BCD. Each helper powers the card off itself on failure, so the early
		// returns here skip powerOff. Returns 1 on 90 00 and -1 otherwise.
		int ret = -1;
		
		try {
			int code = channel.initReader();
			if (code != 0) {
				ret = -1;
				Log.e(TAG, "大卡上电失败!");
			} else {
				if (!selectMainFile1()) {
					return -1;
				} else {
					if (!selectMainFile2()) {
						return -1;
					} else {
						if (!selectMainFile3()) {
							return -1;
						} else {
							String sms = "+86";
							try {
								// The whole smsc array is converted, so every byte in it ends up
								// in the number text.
								sms += new String(smsc);// 加上+86前缀
							} catch (Exception e) {
								
								e.printStackTrace();
								channel.powerOff();
								return -1;
							}
							byte[] smsCenter = sms.getBytes();
							
							// 先以0xFF填充记录
							byte[] temp = new byte[40];
				            Arrays.fill(temp, (byte)0xff);
				            temp[12] = (byte)0xfd;
				            
				            temp[25] = 8; // SC地址长度
				            temp[26] = (byte)0x91; // TOA：表示该号码为国际号码
				            								
							// The command is the 5-byte header plus the 40-byte record, matching
							// the 0x28 length in cmd[4].
							byte[] cmd = new byte[45];

							cmd[0] = (byte) 0xA0;
							// 0xDC is the UPDATE RECORD instruction.
							cmd[1] = (byte) 0xDC;
							cmd[2] = (byte) 0x01; // P1：绝对记录号
							cmd[3] = (byte) 0x04;
							cmd[4] = (byte) 0x28; // 写长度
																			
							/*
				             * 对短信中心号码做处理：跳过首字符'+'，两位一组转为BCD
				             */
				            for (int i = 0; i < (smsCenter.length-1)/2; i++) {
				                temp[i + 27] = (byte)((smsCenter[1 + 2 * i] - '0') << 0x00 | (smsCenter[2 + 2 * i] - '0') << 0x04);
				            }           

				            // An odd digit count leaves one digit, which is stored with a high
				            // nibble of F. In the example, 9 digits remain after the '+', so
				            // temp[10/2 + 26] = temp[31] becomes 0xF7.
				            if(((smsCenter.length-1)%2) != 0) {				            	
				            	temp[smsCenter.length/2 + 26] =(byte) (0xf0 | (smsCenter[smsCenter.length-1] - '0'));
				            }
				            
							System.arraycopy(temp, 0, cmd, 5, temp.length);
							
							byte[] result = new byte[256];
							char[] rlen = new char[1];

							int nRet = transport.psamApdu(cmd, (char) cmd.length, (byte) 0, result, rlen, false);
							channel.powerOff();
							if (nRet != 1) {
								ret = -1;
								Log.e(TAG, "写短信中心号码交互失败!");
							} else {
								// Here the status word is taken from the first two response bytes
								// rather than the last two, so success requires the response to
								// begin with 90 00.
								if ((result[0] == (byte) 0x90)
										&& result[1] == (byte) 0x00) {
									Log.e(TAG, "写短消息中心号成功");
									return 1;
								} else {
									Log.e(TAG, "写短消息中心号失败");
									return -1;
								}
							}
						}							
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			channel.powerOff();
			return -1;
		}		
			
		return ret;
	}
	
	/**
     * 选择主文件File0
     */
    private boolean selectMainFile1() {
    	// Sends a raw SELECT (0xA4) of 3F00 through transport, inside the session opened by
    	// initReader. Returns true only when the exchange completes and the last two bytes are 90
    	// 00. Every failure, including an exception, powers the card off, so callers can return at
    	// once.
    	boolean boo = false;
    	
    	try {
    		byte[] lpSendCmd = new byte[7];
            byte[] lpResponse = new byte[256];
            char[] pLength = new char[1];
                   
            lpSendCmd[0] = (byte) 0xA0;
            lpSendCmd[1] = (byte) 0xA4;
            lpSendCmd[2] = (byte) 0x00;
            lpSendCmd[3] = (byte) 0x00;
            lpSendCmd[4] = (byte) 0x02;
            lpSendCmd[5] = (byte) 0x3f;
            lpSendCmd[6] = (byte) 0x00;
            
            int code = transport.psamApdu(lpSendCmd, (char) lpSendCmd.length, (byte) 0, lpResponse, pLength, false);
            if (code != 1) {
            	channel.powerOff();
                Log.e(TAG, "选择主文件1失败!");
                
                boo = false;
            } else {
            
            	if ((lpResponse[pLength[0] - 2] == (byte) 0x90)
                        && (lpResponse[pLength[0] - 1] == (byte) 0x00)) {
            		
            		Log.e(TAG, "选择主文件1成功!");
                    boo = true;
            	}else {
            		channel.powerOff();
            		Log.e(TAG, "选择主文件1失败!");
            		boo = false;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
            channel.powerOff();
            
            boo = false;
		}
    	
    	return boo;
    	
    }
    
    /**
     * 选择主文件File2
     */
    public boolean selectMainFile2() {
    	// Raw SELECT of 7F10 with the same success test and power-off on failure as
    	// selectMainFile1; writeSmsCenter calls it after selectMainFile1, so the selection starts
    	// from the master file.
    	boolean boo = false;
    	
		try {
			byte[] lpSendCmd = new byte[7];
	        byte[] lpResponse = new byte[256];
	        char[] pLength = new char[1];

	        lpSendCmd[0] = (byte) 0xA0;
	        lpSendCmd[1] = (byte) 0xA4;
	        lpSendCmd[2] = (byte) 0x00;
	        lpSendCmd[3] = (byte) 0x00;
	        lpSendCmd[4] = (byte) 0x02;
	        // 选择0x7f10
	        lpSendCmd[5] = (byte) 0x7f;
	        lpSendCmd[6] = (byte) 0x10;
	        
	        int code = transport.psamApdu(lpSendCmd, (char) lpSendCmd.length, (byte) 0, lpResponse, pLength, false);
	        if (code != 1) {
	            channel.powerOff();
	            Log.e(TAG, "选择主文件2失败!");
	            
	            boo = false;
	        } else {
	        	if ((lpResponse[pLength[0] - 2] == (byte) 0x90)
	                    && (lpResponse[pLength[0] - 1] == (byte) 0x00)) {
	        		
	        		Log.e(TAG, "选择主文件2成功!");
	                boo = true;
	        	}else {
	        		channel.powerOff();
	        		Log.e(TAG, "选择主文件2失败!");
	        		boo = false;
	        	}
	        }

		} catch (Exception e) {
			e.printStackTrace();
	        channel.powerOff();
	        
	        boo = false;
		}
		return boo;
	}
    
    /**
     * 选择主文件File3
     */
    public boolean selectMainFile3() {
    	// Raw SELECT of EF 6F42, the record file that writeSmsCenter then updates; it follows
    	// selectMainFile2 so that 7F10 is the current directory.
    	boolean boo = false;
    	
		try {
			byte[] lpSendCmd = new byte[7];
	        byte[] lpResponse = new byte[256];
	        char[] pLength = new char[1];

	        lpSendCmd[0] = (byte) 0xA0;
	        lpSendCmd[1] = (byte) 0xA4;
	        lpSendCmd[2] = (byte) 0x00;
	        lpSendCmd[3] = (byte) 0x00;
	        lpSendCmd[4] = (byte) 0x02;
			
	        // 选择 0x6f42
	        lpSendCmd[5] = (byte) 0x6f;
	        lpSendCmd[6] = (byte) 0x42;
	        
	        int code = transport.psamApdu(lpSendCmd, (char) lpSendCmd.length, (byte) 0, lpResponse, pLength, false);
	        if (code != 1) {
	            channel.powerOff();
	            Log.e(TAG, "选择主文件3失败!");
	            
	            boo = false;
	        } else {
	        	if ((lpResponse[pLength[0] - 2] == (byte) 0x90)
	                    && (lpResponse[pLength[0] - 1] == (byte) 0x00)) {
	        		
	        		Log.e(TAG, "选择主文件3成功!");
	                boo = true;
	        	}else {
	        		channel.powerOff();
	        		Log.e(TAG, "选择主文件3失败!");
	        		boo = false;
	        	}
	        }

		} catch (Exception e) {
			e.printStackTrace();
	        channel.powerOff();
	        
	        boo = false;
		}
		return boo;
	}

	public int transmit(byte[] key, short kID, byte[] response,
			short[] responseLen) {
		
		// Powers on, runs authenticateCard with the key and key ID, and powers off, then returns
		// the payload as hex. For example, a reported length of 30 leaves 16 payload bytes and 32
		// characters, so responseLen[0] is 32. A reported length under 14 makes the array size
		// negative, and the outer catch then returns -1.
		byte[] buf = new byte[1024];
		int code = -1;
		int ret = -1;
		
		try {
			code = channel.initReader();
			
			if (code != 0) {
				Log.e(TAG, "大卡上电失败!");
				ret = -1;
			} else {			
				
                // The response is hex-encoded into response, and responseLen is set to its
                // character count.
                code = channel.authenticateCard(key, kID, buf);
                
                // The card is powered off before the result is judged, so both branches below
                // leave it unpowered.
                channel.powerOff();
                
                if (code != 0) {
                	Log.e(TAG, "写卡失败!");
                	ret = -1;
                } else {              	
                	
                	// authenticateCard copied the response without its 14-byte header and status word.
                	int len = channel.getDataLength() - 14;
                	byte[] data = new byte[len];
                	System.arraycopy(buf, 0, data, 0, len);
                	
                	try {
                		// Two hex characters per byte, so the length stored is twice the data
                		// byte count.
                		byte[] arrays = ByteUtil.bytesToHexString(data).substring(0, len * 2).getBytes();
                		responseLen[0] = (short)arrays.length;
                		System.arraycopy(arrays, 0, response, 0, responseLen[0]);
                		
                	} catch (Exception e) {
                		e.printStackTrace();
                	}                            	
                	
                	ret = 1;
                }				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int authenticate() {
		// Selects 3F00 and runs readMainFiles without calling initReader or powerOff, so it works
		// inside whatever card session the caller already holds. Returns 0 on success, unlike the
		// other operations, which return 1, and -1 if either step fails.
		byte[] fid = new byte[2];
		int ret = -1;
		
		// 选择主文件
		fid[0] = 0x3f;
		fid[1] = 0x00;
		
		int code = channel.selectFile((byte) 0xa0, (byte) 0x00, fid);

		if (code != 0) {
			Log.e(TAG, "选择主文件失败!");
			ret = -1;
		} else {
			Log.e(TAG, "选择主文件成功!");
			
			// 计算ADM/鉴权
            code = channel.readMainFiles();
            
            if (code != 0) {
            	Log.e(TAG, "计算ADM/鉴权失败!");
            	ret = -1;
            } else {
            	ret = 0;
			}				
		}
		return ret;
	}
}
