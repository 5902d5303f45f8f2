/*
 * Drives a card-reader trade through one process-wide instance over a CommandSession. init must
 * run first, so that the session starts with this manager's handler. startTrade then stores the
 * listener, trade type and params that PosHandler reads when replies arrive. With the reader
 * enabled, type 5 begins with a terminal-number query and every other type with a device query.
 * Without the reader, runStep(2) logs in once, and startSwipCard then sends the command chosen by
 * tradeType.
 */
package com.dravavel.seller.yhj.pos.presenter;

import android.content.Context;
import android.os.Handler;

import com.dravavel.seller.yhj.pos.parser.CommandSession;

import java.util.Map;

public class PosManager {
	private static PosManager instance;
	CommandSession device;
	TradeListener listener;
	/**
	 * Built with Handler's no-argument constructor, so getInstance must first be called on a
	 * thread that has a Looper.
	 */
	private Handler handler = new PosHandler(this);
	private boolean cardReaderEnabled;
	boolean loggedIn = false;

	int tradeType;
	Map<String, Object> tradeParams;

	public static PosManager getInstance() {
		if (instance == null) {
			instance = new PosManager();
		}
		return instance;
	}

	public int init(Context context, boolean cardReaderEnabled) {
		this.cardReaderEnabled = cardReaderEnabled;
		device = CommandSession.getInstance();
		device.start(context, handler);
		return 0;
	}

	public void startTrade(int tradeType, Map<String, Object> params, TradeListener l) {
		this.listener = l;
		this.tradeType = tradeType;
		this.tradeParams = params;
		if (cardReaderEnabled) {
			// 交易类型为5时，直接查询设备终端号
			if (tradeType == 5) {
				queryTerminalNo();
			} else {
				// 其他交易开始查询设备状态
				queryDeviceInfo();
			}
		} else {
			runStep(2);
		}
	}

	/**
	 * Step 1 reads the merchant, terminal and SN numbers again. Step 2 either logs in or, once
	 * loggedIn is set, swipes. Both wait 200 ms on the calling thread first, and any other value
	 * does nothing.
	 */
	public void runStep(int step) {
		switch (step) {
		case 1:
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			queryTerminalNo();
			break;
		case 2:
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!loggedIn) {
				listener.onStartLogin();
				device.sendInquiry();
			} else {
				startSwipCard();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keys and values pair up by position, so the values are joined as terminal, merchant, key to
	 * match the key order, not the parameter order.
	 */
	public void writeKeys(String merchantNo, String terminalNo, String masterKey) {
		String addr = "12345678";
		// 键和值均以0x1C分隔
		String keys = "TerminalNo\u001cMerchantNo\u001cMastKey1";
		String values = terminalNo + "\u001c" + merchantNo + "\u001c" + masterKey;
		device.sendDoubleValue(addr, keys, values);
	}

	private void queryDeviceInfo() {
		listener.onStartGetDeviceInfo();
		device.sendStatusQuery();
	}

	private void queryTerminalNo() {
		listener.onStartGetMTSNoInfo();
		String key = "MerchantNo\u001cTerminalNo\u001cSnNo";
		device.sendSingleValue("12345678", key);
	}

	public void startSwipCard() {
		// Types 1 and 2 both send a settlement of AMOUNT and differ only in the flag, "1" or "0".
		// Type 3 refunds money against liu, and type 4 runs a batch upload. For any other type
		// nothing is sent and the listener is not told.
		switch (tradeType) {
		case 1:
			device.sendSettlement(tradeParams.get("AMOUNT").toString(), null, "1");
			listener.onStartSwipCard(tradeParams, tradeType);
			break;
		case 2:
			device.sendSettlement(tradeParams.get("AMOUNT").toString(), null, "0");
			listener.onStartSwipCard(tradeParams, tradeType);
			break;
		case 3:
			device.sendRefund(tradeParams.get("money").toString(), tradeParams.get("liu").toString(), null);
			listener.onStartSwipCard(tradeParams, tradeType);
			break;
		case 4:
			device.sendBatchUpload();
			listener.onStartSwipCard(tradeParams, tradeType);
			break;
		default:
			break;
		}
	}
}
