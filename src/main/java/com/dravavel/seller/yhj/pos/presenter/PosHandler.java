/*
 * Turns card-reader messages into listener calls on the thread whose Looper this handler was built
 * on. msg.arg1 carries a status: the codes 2 and 6 to 11 end handling with an error message, and
 * all of them except 2 and 10 also close the swipe. Otherwise msg.what picks the branch, and arg1
 * 0 marks success. Every branch reads the manager's shared listener, tradeType, tradeParams and
 * device, so startTrade must have set them first.
 */
package com.dravavel.seller.yhj.pos.presenter;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

class PosHandler extends Handler {
	final PosManager manager;

	PosHandler(PosManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 2) {
			manager.listener.onShowErrorMessage("没有注册驱动");
			return;
		}
		if (msg.arg1 == 10) {
			manager.listener.onShowErrorMessage("没有设置参数");
			return;
		}
		if (msg.arg1 == 6) {
			manager.listener.onShowErrorMessage("设备没有响应");
			manager.listener.onCompleteSwipCard();
			return;
		}
		if (msg.arg1 == 8) {
			manager.listener.onShowErrorMessage("发送8583包失败");
			manager.listener.onCompleteSwipCard();
			return;
		}
		if (msg.arg1 == 9) {
			manager.listener.onShowErrorMessage("接收8583包失败");
			manager.listener.onCompleteSwipCard();
			return;
		}
		if (msg.arg1 == 7) {
			manager.listener.onShowErrorMessage("设备响应超时");
			manager.listener.onCompleteSwipCard();
			return;
		}
		if (msg.arg1 == 11) {
			manager.listener.onShowErrorMessage("设备繁忙，稍后再试");
			manager.listener.onCompleteSwipCard();
			return;
		}
		// A fresh map is made for each message; branches that add nothing, such as case 5, still
		// pass it on empty.
		Map<String, Object> return_wild_msg = new HashMap<String, Object>();
		switch (msg.what) {
		case 2:
			// 读取设备信息
			boolean status = false;
			if (msg.arg1 == 0) {
				status = true;
				// Values are extracted only on success; on failure the listener gets false, an
				// empty map and status type 1.
				return_wild_msg.put("TaskVersion",
						manager.device.extractValue(msg.obj, "TaskVersion"));
				return_wild_msg.put("CoreVersion",
						manager.device.extractValue(msg.obj, "CoreVersion"));
				return_wild_msg.put("SnNo",
						manager.device.extractValue(msg.obj, "SnNo"));
			}
			manager.listener.onTradeCallBack(status,return_wild_msg, manager.tradeType, 1);
			break;
		case 1:
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Setting loggedIn makes later runStep(2) calls skip the inquiry and swipe at once;
			// the listener hears of the login before the swipe command goes out.
			manager.loggedIn = true;
			manager.listener.onCompleteLogin();
			manager.startSwipCard();
			break;
		case 3:
			manager.listener.onCompleteSwipCard();
			boolean brt = true;
			if (msg.arg1 != 0) {
				brt = false;
			}
			// AMOUNT is the key startSwipCard sends for trade types 1 and 2, so tradeParams must
			// hold a non-null value for it.
			return_wild_msg.put("AMOUNT", manager.tradeParams.get("AMOUNT")
					.toString());
			manager.listener.onTradeCallBack(brt,return_wild_msg, manager.tradeType,
					0);
			break;
		case 4:
			manager.listener.onCompleteSwipCard();
			boolean cb3 = true;
			if (msg.arg1 != 0) {
				cb3 = false;
			}
			// liu and money are the keys a type 3 refund sends; both must be present and non-null.
			return_wild_msg.put("liu",
					manager.tradeParams.get("liu").toString());
			return_wild_msg.put("money", manager.tradeParams.get("money")
					.toString());
			manager.listener.onTradeCallBack(cb3, return_wild_msg,manager.tradeType, 0);
			break;
		case 5:
			manager.listener.onCompleteSwipCard();
			boolean cb4 = true;
			if (msg.arg1 != 0) {
				cb4 = false;
			}
			manager.listener.onTradeCallBack(cb4, return_wild_msg,manager.tradeType, 0);
			break;
		// Reply to writeKeys: the keys are in the reader, so its numbers are read and checked again.
		case 9:
			if (msg.arg1 != 0) {
				manager.listener.onShowErrorMessage("密钥写入失败");
				break;
			}
			manager.runStep(1);
			break;
		case 20:
			String merchantNo = manager.device.extractDigits(msg.obj, "MerchantNo");
			String terminalNo = manager.device.extractDigits(msg.obj, "TerminalNo");
			String snNo = manager.device.extractDigits(msg.obj, "SnNo");

			boolean status2 = true;
			// If the extracted merchant number still contains the key name itself, the lookup
			// counts as failed. All three values are returned either way, with status type 2.
			if (merchantNo.contains("MerchantNo")) {
				status2 = false;
			}
			return_wild_msg.put("MerchantNo", merchantNo);
			return_wild_msg.put("TerminalNo", terminalNo);
			return_wild_msg.put("SnNo", snNo);
			manager.listener.onTradeCallBack(status2,return_wild_msg, manager.tradeType, 2);
			break;
		}
	}
}
