/*
 * Drives a card-reader and printer device over a Bluetooth link, one request and one reply at a
 * time. Each device method builds a request with a SamCommands builder, sends it on the channel,
 * waits for a reply frame, unwraps it with PacketCodec and decodes the payload with a matching
 * SamCommands reader; most return 1 on success and -1 on a send, receive or framing failure. PSAM
 * parameters and the card's ATR are cached in SessionState fields, so psamComm skips the device
 * exchange while the same card stays inserted. Printing is staged: queueFeed, queuePrintText and
 * queueImage push bytes into the DataBuffer fifos and append a tag to SessionState.printQueue, and
 * print() later replays the tags in order, so every tag must match the bytes pushed with it.
 */
package com.aldavio.card;

import android.util.Log;

import slam.ajni.Psam_information_cls;

/**
 * Every request method sends one frame and then blocks for the next reply on the same channel, so
 * a reply is tied to its request only by call order.
 */
public class DeviceProtocol {

	/**
	 * Set once by the constructor; every transfer in this class goes through it.
	 */
	private BluetoothLink channel;
	private final String logTag;

	// constructor
	public DeviceProtocol(BluetoothLink ch) {
		logTag = "ProFinal";
		channel = ch;		
	}
	
	// 0x30: handshake
	public int handshake() {
	    // Starts at -1 so that any break out of the loop below reports failure.
	    int iRes = -1;
	    int status;
		byte[] rmpkg = new byte[1024];
		byte[] bufffer = new byte[1024];
		int[] szSend = new int[1];
		int[] revLen1 = new int[1];
		byte[] recvBuffer = new byte[1024];
		int[] revLen = new int[1];
		byte[] outData = new byte[64]; 
		
		// Writes the request into bufffer and its length into szSend[0].
		SamCommands.queryStatus(bufffer, szSend);
		// A loop that runs once: each failed stage breaks to the shared return, and only a full
		// pass reaches iRes = 1.
		for (;;) {
			if (!channel.sendBytes(bufffer, 0, szSend[0])) {
				Log.e(logTag, "send 0030(handshake) packet failed!");
				break;
			}
			
			// get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
				Log.e(logTag, "recv 0030(handshake) reply failed!");
				break;
			}
			// Status 0 means the frame was well formed; the payload lands in rmpkg and its length
			// in revLen[0].
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, revLen);
			if (status != 0) {
				Log.e(logTag, "analyse 0030(handshake) packet failed!");
				break;
			}
			
			// analyse ack data
			status = SamCommands.sendApdu(rmpkg, revLen[0], outData);
			if (status != 0) {
				Log.e(logTag, "0030(handshake) failed!");
				break;
			}
			
			// response the command
			iRes = 1;
			break;
		}
	    
	    return iRes;
	}

	// 0x31: get version
	public int getVersion(byte pDeviceType, byte[] pVersion) {
		int iRes = -1;
		int status;
		byte[] rmpkg = new byte[1024];
		byte[] sendBuffer = new byte[1024];
		int szSend[] = new int[1];
		
		byte[] recvBuffer = new byte[1024];
		int revLen[] = new int[1];

		SamCommands.sendTypedCommand(pDeviceType, sendBuffer, szSend) ;
		for (;;) {
			if (!channel.sendBytes(sendBuffer, 0, szSend[0])) {
				String msg = "send 0031(version) packet failed!";
				Log.e(logTag, msg);
				break;
			}

			revLen[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen[0] == 0) {
				String errMsg = "recv 0031(version) reply failed!";
				Log.e(logTag, errMsg);
				break;
			}
			// szSend is reused here as the payload length, so after this call it no longer holds
			// the request length.
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				String errMsg = "analyse 0031(version) packet failed!";
				Log.e(logTag, errMsg);
				break;
			}

			// analyse ack data
			status = SamCommands.sendApduWithOutput(rmpkg, szSend[0], pVersion);
			if (status != 0) {
				String errMsg = "0031(version) failed!";
				Log.e(logTag, errMsg);
				break;
			}

			// response the command
			iRes = 1;
			break;
		}

		return iRes;
	}

	// 0x3F: power up a PSAM card
	public int powerUpPsam(byte szPsamIdx, byte btPowerLVL, byte[] pATR, int[] pLen) {
	    int iRes = -1;
	    int status;
	    byte[] rmpkg = new byte[1024];
	    byte[] bufffer = new byte[1024];
	    int[] szSend = new int[1];
	    int[] revLen1 = new int[1];
	    byte[] recvBuffer = new byte[1024];
	    int[] revLen = new int[1];
	    
	    SamCommands.sendPairCommand(szPsamIdx, btPowerLVL, bufffer, szSend);
	    for (;;) {
	        if (!channel.sendBytes(bufffer, 0, szSend[0])) {
	            String err = "send 003f(psam pwrup) packet failed!";
				Log.e(logTag, err);
	        	break;
	        }
	        
	        // get the receive data
	        revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
	        if (revLen1[0] == 0) {
	            String err = "recv 003f(psam pwrup) reply failed!";
				Log.e(logTag, err);
	            break;
	        }
	        status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, revLen);
	        if (status != 0) {
	            String err = "analyse 003f(psam pwrup) packet failed!";
				Log.e(logTag, err);
	            break;
	        }
	         
	        // analyse ack data
	        status = SamCommands.sendApduWithOutBuffer(rmpkg, revLen[0], pATR, pLen);
	        if (status != 0) {
	            String err = "003f(psam pwrup) failed!";
				Log.e(logTag, err);
	            break;
	        }
	        
	        // response the command
	        iRes = 1;
	        break;
	    }
	    return iRes;
	}
	
	// 0x40: PowerDown a Psam card
	public int powerDownPsam(byte szPsamIdx) {
		int iRes = -1;
		int status;
		byte[] rmpkg = new byte[1024];
		byte[] sendBuffer = new byte[1024];
		int szSend[] = new int[1];
		byte[] recvBuffer = new byte[1024];
		int revLen[] = new int[1];

		SamCommands.sendOneByteCommand(szPsamIdx, sendBuffer, szSend);
		for (;;) {
			if (!channel.sendBytes(sendBuffer, 0, szSend[0])) {
				String errMsg = "send 0040(psam pwrdown) packet failed!";
				Log.e(logTag, errMsg);				
				break;
			}

			// get the receive data
			revLen[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen[0] == 0) {
				String errMsg = "recv 0040(psam pwrdown) reply failed!";
				Log.e(logTag, errMsg);
				break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				String errMsg = "analyse 0040(psam pwrdown) packet failed!";
				Log.e(logTag, errMsg);
				break;
			}

			// analyse ack data
			status = SamCommands.readKeyByte(rmpkg, szSend[0]);
			if (status != 0) {
				String errMsg = "0040(psam pwrdown) failed!";
				Log.e(logTag, errMsg);
				break;
			}

			// response the command
			iRes = 1;
			break;
		}

		return iRes;
	}

	// detect inserted PSAM cards, returns a bit mask of the slots in use (1: slot 1, 2: slot 2)
	public int detectPsamSlots() {
	    int i;
	    int iRes;
	    byte[] byszPsamIdx = new byte[1];
	    byte[] szATR = new byte[64];
	    int[] iLen = new int[1];
	    
	    int szPsamIdx = 0;
	    // each of the two slots is tried twice
	    for (i = 0; i < 4; i++) {
	        // Slot number doubles as its mask bit: slot 1 is bit 0x1 and slot 2 is bit 0x2.
	        byszPsamIdx[0] = (byte)(i % 2 + 1);
	        // Only slots whose bit is still clear are probed again.
	        if((szPsamIdx & byszPsamIdx[0]) != byszPsamIdx[0]) {
	            iRes = powerUpPsam(byszPsamIdx[0], (byte)2, szATR, iLen);
	            if(iRes == 1) {
	                // Each card found is powered down again, so detection leaves no card powered.
	                powerDownPsam(byszPsamIdx[0]);
	                szPsamIdx |= byszPsamIdx[0];
	                // Both slots found, so the remaining attempts are skipped.
	                if(szPsamIdx == 3) {
	                	Log.d(logTag, "PsamIdx="+szPsamIdx);
	                    return szPsamIdx;
	                }
	            }
	        }
	    }
	    Log.d(logTag, "PsamIdx="+szPsamIdx);
	    return szPsamIdx;
	}
	
	// 0x41: send psam ADPU
	public int psamApdu(byte[] apdu_txdata, char apdu_txlen,
						byte szPsamIdx, byte[] psam_atr, char[] psam_atrlen, boolean KeepPwr)
	{
	    int iRes; int status;
	    byte[] bufffer = new byte[1024];int[] byrunpkgLen = new int[1];
	    byte[] rmpkg = new byte[1024];int[] TXLenth = new int[1];
	    byte[] recvBuffer = new byte[1024]; int[] revLen1 = new int[1];
	    int[] pLen = new int[1];
	    byte[] szATR = new byte[64];int[] iLen = new int[1];
	    
	    // power the card up first and down again afterwards
	    if (KeepPwr) {
	    	// The ATR read here is discarded; only the power-up result matters.
	    	iRes = powerUpPsam(szPsamIdx,(byte)2,szATR,iLen);
	    	// A failed power-up returns at once with its result, before any request is sent.
	    	if(iRes != 1) {return iRes;}
        }
			
	    SamCommands.sendPrefixedCommand(szPsamIdx, apdu_txdata,apdu_txlen, bufffer, byrunpkgLen);
	   
	    // send the request
	    for (;;) {
	        if (!channel.sendBytes(bufffer, 0, byrunpkgLen[0])) {
	            String szErr = "send 0041(psam apdu) packet failed!";
				Log.e(logTag, szErr);
	            // Shut down PSAM
				powerDownPsam(szPsamIdx);
	            iRes = -1;
	            break;
	        }
	        
	        // get the receive data
	    	revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
	        if (revLen1[0] == 0) {
	            String szErr = "recv 0041(psam apdu) reply failed!";
				Log.e(logTag, szErr);
	            // Shut down PSAM
				powerDownPsam(szPsamIdx);
	            iRes = -1;
	            break;
	        }
				    
	        status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, pLen);
	        if (status != 0) {
	            String szErr = "analyse 0041(psam apdu) packet failed!";
				Log.e(logTag, szErr);
	            // Shut down PSAM
				powerDownPsam(szPsamIdx);
	            iRes = -1;
	            break;
	        }
	         
	        status = SamCommands.sendApduFromBuffer(rmpkg, pLen[0], psam_atr, TXLenth );
	        if (status != 0) {
	            String szErr = "0041(psam apdu) failed!";
				Log.e(logTag, szErr);
	            // Shut down PSAM
				powerDownPsam(szPsamIdx);
	            iRes = -1;
	            break;
	        }
	        
	        // response the command
	        psam_atrlen[0] = (char)TXLenth[0];

			if(KeepPwr) {
				// Shut down PSAM
				powerDownPsam(szPsamIdx);
			}
	    
			iRes = 1;
			break;
	    }
	    return iRes;
	}

	
    // 0x42: send psam command
	private void cachePsamInfo(byte[] psam_atr, int atrlen) {
		SessionState.psamInfoReady = false;
		SessionState.psamAtr = new byte[atrlen];
		System.arraycopy(psam_atr, 0, SessionState.psamAtr, 0, atrlen);
	}
    //存储PSAM交互参数
	
	public int psamComm(Psam_information_cls pi, byte ksn, byte[] cbb, byte[] message) {
		int iRes;
		int i;
		byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	    byte[] rmpkg = new byte[1024];
	    byte[] recvBuffer = new byte[1024]; int[] revLen1 = new int[1];
	    int[] pLen = new int[1];
	    byte[] szATR = new byte[64];int[] iLen = new int[1];
	    iRes = powerUpPsam(ksn, (byte)2, szATR, iLen);
	    // Power-down runs even if power-up failed; a good ATR is already held in szATR by then.
	    powerDownPsam(ksn);    
	    
	    int status;
	    for (;;) {
	        // The power-up result is checked here, inside the loop, so a failed power-up skips the
	        // ATR comparison and returns -1.
	        if (iRes != 1) {
	            break;
	        }
	        
	        // compare the ATR with the cached one; a changed card drops the cached parameters
			if (SessionState.psamAtr == null) {
				String s = "第一次获取PSAM卡通信参数!";
				Log.e(logTag, s);
				
				cachePsamInfo(szATR, iLen[0]);
			} 
			else {
				// Same length: compare byte by byte. The first mismatch re-caches and stops; if
				// every byte matches, the cache and ready flag are left alone.
				if (SessionState.psamAtr.length == iLen[0]) {
					for (i = 0; i < iLen[0]; i++) {
						if ( SessionState.psamAtr[i] != szATR[i]) {
							String err = "PSAM卡被更换!";
							Log.e(logTag, err);							
							cachePsamInfo(szATR, iLen[0]);
							break;
						}
					}
				} else {
					String err = "PSAM卡被更换!";
					Log.e(logTag, err);					
					cachePsamInfo(szATR, iLen[0]);
				}
			}
			
			//判断PSAM卡是否被更换，只有被更换才需要重新重置
			if(!SessionState.psamInfoReady) {
				// Uses a longer timeout (15000) than the handshake-class commands (3000).
				SamCommands.sendDualBlockCommand(ksn, cbb, message, byrunpkg, byrunpkgLen);
			   
			    // send the request
		        if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		            String szErr = "send 0042(psam comm) packet failed!";
					Log.e(logTag, szErr);
		            iRes = -1;
		            break;
		        }
		        
		        // get the receive data
		        revLen1[0] = channel.receiveCrcFrame(recvBuffer, 15000);
		        if (revLen1[0] == 0) {
		            String szErr = "recv 0042(psam comm) reply failed!";
					Log.e(logTag, szErr);
		            iRes = -1;
		            break;
		        }
					    
		        status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, pLen);
		        if (status != 0) {
		            String szErr = "analyse 0042(psam comm) packet failed!";
					Log.e(logTag, szErr);
		            iRes = -1;
		            break;
		        }
		        
		        // If decoding fails, psamInfoReady stays false, so the next call retries the
		        // exchange.
		        status = SamCommands.readIdCard(rmpkg, pLen[0], pi);
		        if (status != 0) {
		            String szErr = String.format("0042(psam comm) failed, res=0x%02x",status);
					Log.e(logTag, szErr);
		            iRes = -1;
		            break;
		        }
		        
		        // pi, just filled by readIdCard, is passed first here; the else branch passes the
		        // cached info first, so the caller gets the cached parameters.
		        SessionState.copyPsamInfo(pi, SessionState.psamInfo);
		        SessionState.psamInfoReady = true;
			}
			else {
				SessionState.copyPsamInfo(SessionState.psamInfo, pi);
			}
			
			// response the command
			iRes = 1;
			break;			
	    }
	    
	    return iRes;
	}
	
	// 0x43: Encrypt and decrypt data
	public int psamDes(byte[] data_txdata, byte btMsgType, byte btMasterKeyID, byte[] byMasterKey, byte btWorkKeyID, byte[] data_rxbuf) {
	    int iRes;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024]; 
	  	int[] revLen1 = new int[1];
	  	int[] outLen = new int[1];
	  	
	  	SamCommands.sendMixedBlockCommand(btMasterKeyID, byMasterKey, btWorkKeyID, btMsgType, data_txdata, byrunpkg, byrunpkgLen);
	    
	  	// send the request
	  	for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0043(psam des) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 15000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0043(psam des) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0043(psam des) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
        
		    status = SamCommands.sendApduFromBuffer2(rmpkg, recvLen[0], data_rxbuf, outLen );
		    if (status != 0) {
		        String szErr = String.format("0043(psam des) failed, res=0x%02x",status); 
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
		
		    // response the command
		    iRes = 1;
		    break;
	  	}
		
	    return iRes;
	}
	
	// 0x44: get psam identity
	public int getPsamId(byte szPsamIdx, byte[] id_txdata, byte[] getid_type, byte[] id_rxdata) {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendSizedBlockCommand(szPsamIdx, id_txdata, byrunpkg, byrunpkgLen);
	    
		// send the request
		for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0044(psam id) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 15000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0044(psam id) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0044(psam id) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.sendApduWithTwoBuffers(rmpkg, recvLen[0], getid_type, id_rxdata);
		    if (status != 0) {
		    	String szErr = String.format("0044(psam id) failed, res=0x%02x",status); 
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
		}
		
	    return iRes;
	}
	
	// 0x46: Verify Mac
	public int psamVerify(byte[] poid_txdata, byte poid_mode, byte[] poid_cardnum,
			                                         byte poid_keyidx,byte[] poid_rxdata)
	{
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendVariableBlockCommand(poid_keyidx, poid_rxdata, poid_mode, poid_txdata, byrunpkg, byrunpkgLen);
	    
	 	// send the request
		for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0046(psam verify) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] =  channel.receiveCrcFrame(recvBuffer, 15000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0046(psam verify) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0046(psam verify) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.sendApduWithInfoBuffer(rmpkg, recvLen[0], poid_cardnum, SessionState.psamInfo);
		    if (status != 0) {
		    	String szErr = String.format("0046(psam verify) failed, res=0x%02x",status); 
		    	Log.e(logTag, szErr);
		        // Unlike the transport failures, a decoder failure returns the decoder's own
		        // status code rather than -1.
		        iRes = status;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
		}
	    
	    
	    return iRes;
	}
	
	// 0x45: Write Modify
	public int psamModify(byte[] offil_txdata, byte write_mode, byte[] offil_cardnum, byte offil_keyidx, 
			                      byte[] writemodify, byte WriteLen, byte[] offil_rxdata) 
	{
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendTripleBlockCommand(WriteLen, offil_rxdata, write_mode, offil_txdata, offil_keyidx, offil_cardnum,
                                            byrunpkg, byrunpkgLen);
	  	
	  	for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0045(psam modify) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
	 		// get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 15000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0045(psam modify) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0045(psam modify) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.sendApduWithBuffer(rmpkg, recvLen[0], writemodify);
		    if (status != 0) {
		    	String szErr = String.format("0045(psam modify) failed, res=0x%02x",status); 
		    	Log.e(logTag, szErr);
		        iRes = status;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
	  	}
	    return iRes;
	}
		
	// 0x52: buzzer operation
	public int buzzerOperate(byte vtime) {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendStatusCommand(vtime, byrunpkg, byrunpkgLen);
	    
	  	// send the request
		for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0052(buzzer operation) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0052(buzzer operation) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0052(buzzer operation) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.readSlotByte(rmpkg, recvLen[0]);
		    if (status != 0) {
		    	String szErr = "0052(buzzer operation) failed!"; 
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
		}	    
	    return iRes;
	}
	
	// 0x53: led operation
	public int ledOperate(byte ledIndex, byte ledStatus) {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendSwitchCommand(ledIndex, ledStatus, byrunpkg, byrunpkgLen);
	    
		// send the request
		for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0053(led operation) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0053(led operation) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0053(led operation) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.readVersionByte(rmpkg, recvLen[0]);
		    if (status != 0) {
		    	String szErr = "0053(led operation) failed!"; 
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
		}
	    
	    return iRes;
	}
	
	// 0x5a: query dataflash
	public int queryDataflash() {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	    byte[] pbydat = new byte[1024];	int[] retLen = new int[1];
	    byte[] rmpkg = new byte[1024]; int[] recvLen = new int[1];
	    
	    // send the command
	    
	    SamCommands.queryBaud(byrunpkg, byrunpkgLen); //select 0x5a 
	    
	  	for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 005a(dataflash) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			retLen[0] = channel.receiveCrcFrame(pbydat, 3000);
			if (retLen[0] == 0) {
		        String szErr = "recv 005a(dataflash) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parsePacket(pbydat, retLen[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 005a(dataflash) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.readFlagByte(rmpkg, recvLen[0]);
		    if (status != 0) {
		    	String szErr = "005a(dataflash) failed!"; 
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }

			// response the command
			iRes = 1;
			break;
	  	}
	    
	    return iRes;
	}
	
	// 0x5b: get power system
	public int getPowerSystem(byte[] pcPowerState, short[] vBat) {
		 int iRes = -1;
		 int status;
		 byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
		 byte[] rmpkg = new byte[1024];int[] recvLen = new int[1];
		 byte[] recvBuffer = new byte[1024]; int[] revLen1 = new int[1];
	    
		 SamCommands.queryFirmware(byrunpkg, byrunpkgLen); //select 0x5b
		 
	  	 for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 005b(power system) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 005b(power system) reply failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 005b(power system) packet failed!";
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
		    status = SamCommands.sendApduWithShorts(rmpkg, recvLen[0], pcPowerState, vBat);
		    if (status != 0) {
		    	String szErr = "005b(power system) failed!"; 
		    	Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
	  	}
	    
		return iRes;
	}
	
	// 0x501: detect idcard
	public int detectIdcard(byte[] psu) {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024];int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.queryClockMode(byrunpkg, byrunpkgLen); //select 0x501
	    
		// send the request
		for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0501(idcard detect) packet failed!";
				Log.e("", szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveLengthPrefixedFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0601(idcard detect) reply failed!";
				Log.e("", szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parseShortPacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0601(idcard detect) packet failed!";
				Log.e("", szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.sendApduWithCopy(rmpkg, recvLen[0], psu);
		    if (status != 0) {
		    	String szErr = "0601(idcard detect) failed!"; 
				Log.e("", szErr);
		        iRes = -1;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
		}
	    
	    return iRes;
	}
	
	// 0x302: read idcard
	public int readIdcard(int sTimeout, byte[] psu, byte[] puiData, short[] puiLen) {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024]; int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[2048];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[2048];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendBlockCommand(psu, byrunpkg, byrunpkgLen); //select 0x302
	    
		// send the request
		for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0302(idcard detect) packet failed!";
				Log.e("", szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveLengthPrefixedFrame(recvBuffer, sTimeout);
			// puiLen receives the raw frame length before parsing, not the decoded payload length;
			// it is 0 when nothing arrived.
			puiLen[0] = (short)revLen1[0];
			if (revLen1[0] == 0) {
		        String szErr = "recv 0402(idcard detect) reply failed!";
				Log.e("", szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parseShortPacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0402(idcard detect) packet failed!";
				Log.e("", szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.sendApduWithOutBuffer2(rmpkg, recvLen[0], puiData);
		    if (status != 0) {
		    	String szErr = "0402(idcard detect) failed!"; 
				Log.e("", szErr);
		        iRes = -1;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
		}
	    
	    return iRes;
	}

	// -------------------------------------- printer command  START -----------------------------------------------------------------------
	
	// 0x34: get printer status
	public int getPrinterStatus() {
		int iRes = -1;
		int status;
		byte[] rmpkg = new byte[1024];
		byte[] bufffer = new byte[1024];
		int[] szSend = new int[1];
		byte[] recvBuffer = new byte[1024];
		int[] revLen = new int[1];

		SamCommands.powerOnSam(bufffer, szSend);
		for (;;) {
			if (!channel.sendBytes(bufffer, 0, szSend[0])) {
				Log.e(logTag, "send 0034(printer status) packet failed!");
				break;
			}

			revLen[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen[0] == 0) {
				Log.e(logTag, "recv 0034(printer status) reply failed!");
				break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				Log.e(logTag, "analyse 0034(printer status) packet failed!");
				break;
			}

			// analyse ack data
			status = SamCommands.sendApduNoOutput(rmpkg, szSend[0]);
			Log.e(logTag, "0034(printer status) res=" + status);

			// response the command
			iRes = status;
			break;
		}

		return iRes;
	}

	// queue a paper feed, the length is taken from szFeed[3]
	public int queueFeed(byte[] szFeed) {
		
		DataBuffer.pushWord((byte)17);
		DataBuffer.pushWord(szFeed[3]);
		DataBuffer.pushWord((byte)17);
		SessionState.printQueue.add("0");
	    
	    // response the command
	    return 0;
	}
	
	// 0x55: set print density
	public int setPrintDensity(byte type) {
	    int iRes = -1;
	    int status;
	    byte[] byrunpkg = new byte[1024]; int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.sendTypeCommand(type, byrunpkg, byrunpkgLen); //select 0x55
		   
		// send the request
	  	for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0055(print density) packet failed!";
				Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0055(print density) reply failed!";
				Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status != 0) {
		        String szErr = "analyse 0055(print density) packet failed!";
				Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status = SamCommands.readModeByte(rmpkg, recvLen[0]);
		    if (status != 0) {
		    	String szErr = "0055(print density) res=" + status;  
				Log.e(logTag, szErr);
		        iRes = status;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
	  	}
	    
	    return iRes;
	}
		
	// put text into the print fifo (charset 0: new line, 1: the given text)
	public int queuePrintText(byte charset, byte[] txt) {
	    int iRes = 1;
	    int i;	
	    int mtun;
		    
	    if (charset == 0) {
			// print new line
			DataBuffer.pushWord((byte)18);
			DataBuffer.pushWord((byte)0x0D);
			DataBuffer.pushWord((byte)18);
		} else if (charset == 1) {
			mtun = txt.length;
	        // the text item is enclosed by 18 markers
			DataBuffer.pushWord((byte)18);
			for (i = 0; i < mtun; i++) {
				if (! DataBuffer.pushWord(txt[i])) {
		            Log.e(logTag, "printer buffer overflow...");	                
					return -1;
				}	                
	        }
			DataBuffer.pushWord((byte)18);
	    }
	    SessionState.printQueue.add("1");
	    return iRes;
	}

	// put an image into the image fifo
	public int queueImage(short width, short height, byte[] img, byte szLocation, byte szTopSpace, byte szBottomSpace) {
		int n;
		int iRes = 0;

		// how long image data: width x height/8
		// put image data header and tail into buffer
		n = width * height / 8;

		// The check is strictly greater than, so free space of exactly n + 7 is still refused.
		if(DataBuffer.freeImageSpace() > (n + 7)) {
			Log.d(logTag, "put image data...");
			
			// header: width (2 bytes, little endian), height (2 bytes, little endian),
			// szLocation, szTopSpace, szBottomSpace
			DataBuffer.pushImage((byte)(width>>0));  
			DataBuffer.pushImage((byte)(width>>8)); 
			DataBuffer.pushImage((byte)(height>>0)); 
			DataBuffer.pushImage((byte)(height>>8));  
			DataBuffer.pushImage(szLocation);
			DataBuffer.pushImage(szTopSpace);
			DataBuffer.pushImage(szBottomSpace);
	
			for (n = 0; n < width * height / 8; n++) {
				DataBuffer.pushImage(img[n]);
			}
			
			// The tag is appended only after all bytes are pushed, so a refused image leaves
			// neither tag nor data behind.
			SessionState.printQueue.add("2");
		
		} else {
			iRes = -1;
			return iRes;
		}
		
		Log.d(logTag, "put image data ok!");
		return iRes;
	}

	// start printing from fifo
	public int print() {
		// Replays and sends everything queued since the last flush or reset.
		return flushPrintQueue();
	}

	// clear the local print fifos
	public int resetPrinter() {
		// Drops queued tags and fifo contents without sending anything.
		clearPrintState();
		return 1;
	}

	// not supported, always -1
	public int queryUnsupported(int[] dinfo) {
	    int iRes = -1;
	 	    
	    return iRes;
	}

	// 0x35: set printer parameters
	public int setPrinterParams(byte status) {
	    int iRes = -1;
	    int status2;
	    byte[] byrunpkg = new byte[1024]; int[] byrunpkgLen = new int[1];
	  	byte[] rmpkg = new byte[1024];
	  	int[] recvLen = new int[1];
	  	byte[] recvBuffer = new byte[1024];
	  	int[] revLen1 = new int[1];
	    
	  	SamCommands.selectSlot(status, false, byrunpkg, byrunpkgLen); //select 0x35
	    
		// send the request
	  	for (;;) {
		    if (!channel.sendBytes(byrunpkg, 0, byrunpkgLen[0])) {
		        String szErr = "send 0035(printer params) packet failed!";
				Log.e(logTag, szErr);
		        iRes = -1;
		        break;
		    }
	
		    // get the receive data
			revLen1[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen1[0] == 0) {
		        String szErr = "recv 0035(printer params) reply failed!";
				Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status2 = PacketCodec.parsePacket(recvBuffer, revLen1[0], rmpkg, recvLen);
			if (status2 != 0) {
		        String szErr = "analyse 0035(printer params) packet failed!";
				Log.e(logTag, szErr);
		        iRes = -1;
		        break;
			}
	
			status2 = SamCommands.readApduResponse(rmpkg, recvLen[0]);
		    if (status2 != 0) {
		    	String szErr = "0035(printer params) res=" + status2;  
				Log.e(logTag, szErr);
		        iRes = status2;
		        break;
		    }
	    
			// response the command
			iRes = 1;
			break;
	  	}
	    
	    return iRes;
	}

	// 0x37: print string
	public int printString(byte[] str, int len) {
		int iRes = -1;
		int status;
		byte[] bufffer = new byte[4096];
		int[] szSend = new int[1];
		byte[] recvBuffer = new byte[1024];
		int[] revLen = new int[1];
		byte[] rmpkg = new byte[1024];

		SamCommands.sendDataBlock(str, len, false, bufffer, szSend);
		for (;;) {
			if (!channel.sendBytes(bufffer, 0, szSend[0])) {
				Log.e(logTag, "send 0037(print string) packet failed!");
				break;
			}

			revLen[0] = channel.receiveCrcFrame(recvBuffer, 3000);
			if (revLen[0] == 0) {
				Log.e(logTag, "recv 0037(print string) reply failed!");
				break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				Log.e(logTag, "analyse 0037(print string) packet failed!");
				break;
			}

			// analyse ack data
			status = SamCommands.readDataLength(rmpkg, szSend[0]);
			if (status != 0) {
				Log.e(logTag, "0037(print string) res=" + status);
				iRes = status;
				break;
			}

			// response the command
			iRes = 1;
			break;
		}

		return iRes;
	}

	// 0x3A: Black Mark Detect
	public int detectBlackMark() {
		int iRes = -1;
		int status;
		byte[] bufffer = new byte[4096];
		int[] szSend = new int[1];
		byte[] recvBuffer = new byte[1024];
		int[] revLen = new int[1];
		byte[] rmpkg = new byte[1024];

		SamCommands.resetCard(bufffer, szSend);
		for (;;) {
			if (!channel.sendBytes(bufffer, 0, szSend[0])) {
				Log.e(logTag, "send 003a(black detect) packet failed!");
				break;
			}

			revLen[0] = channel.receiveCrcFrame(recvBuffer, 20000);
			if (revLen[0] == 0) {
				Log.e(logTag, "recv 003a(black detect) reply failed!");
				break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				Log.e(logTag, "analyse 003a(black detect) packet failed!");
				break;
			}

			status = SamCommands.readSwVersion(rmpkg, szSend[0]);
			Log.e(logTag, "003a(black detect) res=" + status);

			iRes = status;
			break;
		}

		return iRes;
	}

	// -------------------------------------- printer command  END -----------------------------------------------------------------------
	

	int flushPrintQueue()
	{
		int status = 1;	
		int i, n, width, height;
		byte[] pszLen = new byte[1];
		byte[] txtx = new byte[1];
		
		byte[] pBufFF = new byte[4096]; // packed print data
		byte[] tmp_DX = new byte[4096]; // current text item
		int[] echo_DX = new int[1];
		
		Log.d(logTag, "print start, count="+SessionState.printQueue.size());
		// Each early return below clears printQueue and leaves at once, so the loop never
		// continues over the cleared list.
		for (String cmd : SessionState.printQueue) {	
		
			if(cmd.equals("0")) {
				DataBuffer.popWord(txtx);
				if (txtx[0]==17) {
					DataBuffer.popWord(pszLen);
					// The closing 17 is popped but not checked.
					DataBuffer.popWord(txtx);
					//Set the size of feed paper
					CommandWriter.writeSelectCommand((byte)0, (byte)3, (byte)0, pszLen[0], (byte)0,
							(byte)0, (byte)0, true, pBufFF, echo_DX);
					
				} else {
					// A tag whose first word is not 17 means the tags and bytes are out of step;
					// the whole queue is dropped.
					clearPrintState();					
					return 105;  //control parameters is incorrect
				}
				continue;
			}
			
			else if (cmd.equals("1")) {
				DataBuffer.popWord(txtx);
				if (txtx[0]==18) { // start of a text item
					n = 0;					
					// Copies bytes until the closing 18; the terminator is excluded from n, and a
					// 0 is stored after the text.
					for (;;) {
						DataBuffer.popWord(txtx);
						if (txtx[0]==18) {
							tmp_DX[n] = 0;
							break;
						} else {
							tmp_DX[n] = txtx[0];
							n++;
						}
					}
					// process print data
					CommandWriter.writeDataBlock(tmp_DX, n, true, pBufFF, echo_DX);
					// send the packed text once 1024 bytes are collected
					if (echo_DX[0] >= 1024 ) {
						// printExtend returns 1 on success, so any other value aborts the flush.
						status = printExtend(pBufFF, echo_DX[0]);
						if(status != 1 ) {
							clearPrintState();
							return status;
						}
						echo_DX[0] = 0;
					}
				} else {
					clearPrintState();					
					return 105;
				}
				continue;
			}
			
			else if (cmd.equals("2")) {
				byte[] szBitmap = null;
				byte[] szLocation = new byte[1];
				byte[] szTopSpace = new byte[1];
				byte[] szBottomSpace = new byte[1];
				
				// print extend data
				if(echo_DX[0] > 0) {
					status = printExtend(pBufFF, echo_DX[0]);
					if(status != 1) {
						clearPrintState();
						return status;
					}
					echo_DX[0] = 0;
				}
				
				// send bitmap data
				// get width & height
				DataBuffer.popImage(txtx);
				// The & 0xff stops sign extension: for bytes 0x80, 0x01 the width is 128 | 256 =
				// 384, whereas an unmasked 0x80 would become -128.
				width = ((int)txtx[0] & 0xff);
				DataBuffer.popImage(txtx);
				width |= (((int)txtx[0] & 0xff) << 8);
				DataBuffer.popImage(txtx);
				height = ((int)txtx[0] & 0xff);
				DataBuffer.popImage(txtx);
				height |= (((int)txtx[0] & 0xff) << 8);
				Log.d(logTag, String.format("width=%d, height=%d...", width, height));
				
				// get location and spacing
				DataBuffer.popImage(szLocation);
				DataBuffer.popImage(szTopSpace);
				DataBuffer.popImage(szBottomSpace);				
				Log.d(logTag, String.format("szLocation=%d, szTopSpace=%d, szBottomSpace=%d...", szLocation[0],szTopSpace[0],szBottomSpace[0]));
				
				// get image data
				szBitmap = new byte[width * height / 8];
				for (i = 0; i < (width * height / 8); i++) { 
					if(!DataBuffer.popImage(txtx)) 
						Log.d(logTag, String.format("get bitmap data fail..."));
					szBitmap[i] = txtx[0];
				}
				Log.d(logTag, String.format("get bitmap data ok..."));
				
				// print image data
				status = printBitmap(width, height, szLocation[0], szTopSpace[0], szBottomSpace[0], szBitmap);
				// printBitmap reports success as 0, not 1 like printExtend.
				if(status != 0) {
					clearPrintState();
					return status;
				}
			}
		}
		
		// Reset to 1 so an empty queue, or one whose last item was an image, still reports
		// success.
		status = 1;
		if(echo_DX[0] > 0) {			
			status = printExtend(pBufFF, echo_DX[0]);
		}
		clearPrintState();
		
		if(status == 1) {	
			Log.d(logTag, "print ok...");
		}
		return status;
	}
		
	/**
	 * Clears both fifos and the tag list together, so later queued items start aligned.
	 */
	private void clearPrintState()
	{
		DataBuffer.clearWords();
		DataBuffer.clearImages();
		SessionState.printQueue.clear();
	}
	
	/**
	 * Sends data already packed by CommandWriter. Returns 1 on success, -1 on a send, receive or
	 * framing failure, and otherwise the parser's status.
	 */
	public int printExtend(byte[] str, int len) {
		int iRes = -1;
		int status;
		byte[] bufffer = new byte[2048];
		int[] szSend = new int[1];
		byte[] recvBuffer = new byte[1024];
		int[] revLen = new int[1];
		byte[] rmpkg = new byte[1024];
	
		SamCommands.sendWithLength(str, len, bufffer, szSend);
	   
		for (;;) {
			if (!channel.sendBytes(bufffer, 0, szSend[0])) {
				Log.e(logTag, "send 0039(print extend) packet failed!");
				break;
			}

			// receive
			revLen[0] = channel.receiveCrcFrame(recvBuffer, 30000);
			if (revLen[0] == 0) {
				Log.e(logTag, "recv 0039(print extend) reply failed!");
				break;
			}
			// szSend is reused as the payload length from here on.
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				Log.e(logTag, "analyse 0039(print extend) packet failed!");
				break;
			}

			// analyse ack data
			status = SamCommands.readAtrByte(rmpkg, szSend[0]);
			if (status != 0) {
				Log.e(logTag, "0039(print extend) failed, res=" + status);
				iRes = status;
				break;
			}

			// response the command
			iRes = 1;
			break;
		}

		return iRes;
	}

	/**
	 * Sends the bitmap in chunks of at most 3840 bytes (4 * 1024 - 256), each covering whole rows.
	 * The top space is sent only with the first chunk and the bottom space only with the last.
	 * Width must be at least 8, or w / 8 is 0 and the division throws ArithmeticException. Returns
	 * 0 when every chunk is accepted, -1 on a transport failure, or the packer's or decoder's
	 * status.
	 */
	int printBitmap(int width, int height, byte szLocation, byte szTopSpace, byte szBottomSpace, byte[] bitmap) 
	{
		int total, remain, index;		
		int w, h;
		
	    byte[] bufffer = new byte[4 * 1024];
		int[] szSend = new int[1];
		byte[] recvBuffer = new byte[1024];
		int[] revLen = new int[1];
		byte[] rmpkg = new byte[1024];
		int status = 0;
		
		// set image description
		total = width * height / 8;
		Log.d(logTag, String.format("image data total=%d...", total));
		
		// the image is sent in chunks of at most 3840 bytes
		for(index = 0, remain = total; ; ) {
			// set image description
			w = width;
			// Example with width 384 (48 bytes per row) and 9600 bytes in all: the first two
			// chunks take 80 rows (3840 bytes) each, leaving 1920. The last chunk takes 1920 / 48
			// = 40 rows and carries szBottomSpace.
			if (remain > (4 * 1024 - 256)) {
				h = (4 * 1024 - 256) / (w / 8);
			}
			else {
				h = remain / (w / 8);
			}
			
			// create image data package
			status = SamCommands.sendFrameCommand(w, h, szLocation, ((index > 0) ? (byte)0 : szTopSpace), 
			                     ((remain > (4 * 1024 - 256)) ? (byte)0 : szBottomSpace), 
			                           ((remain > (4 * 1024 - 256)) ? (h * (w / 8)) : remain),
			                       bitmap, index, bufffer, szSend);

			if(status != 0) {
				Log.e(logTag, String.format("0038(print bitmap) pack res=%d...", status));
				return status;
			}
			
			// send image data package
			if (!channel.sendBytes(bufffer, 0, szSend[0])) {
				Log.e(logTag, "send 0038(print bitmap) packet failed!");
				status = -1;
				break;
			}

			// get the receive data
			revLen[0] = channel.receiveCrcFrame(recvBuffer, 60000);
			if (revLen[0] == 0) {
				Log.e(logTag, "recv 0038(print bitmap) reply failed!");
				status = -1;
				break;
			}
			status = PacketCodec.parsePacket(recvBuffer, revLen[0], rmpkg, szSend);
			if (status != 0) {
				Log.e(logTag, "analyse 0038(print bitmap) packet failed!");
				status = -1;
				break;
			}

			// check whether it is ok...
			status = SamCommands.readErrorCode(rmpkg, szSend[0]);
			if (status != 0) {
				Log.e(logTag, "0038(print bitmap) failed, res=" + status);
				break;
			}
			
			// The chunk just sent was the last one, so the loop ends with success.
			if (remain <= (4 * 1024 - 256)) {
				status = 0;
				break;
			}
			
			// Both remain and index move by the bytes actually sent, so the next chunk starts at
			// the first row not yet printed.
			remain -= h * (w / 8);
			index += h * (w / 8);
		
			Log.d(logTag, String.format("image data remain=%d...", remain));
		}
		
		return status; //0=ok
	}
	
}
