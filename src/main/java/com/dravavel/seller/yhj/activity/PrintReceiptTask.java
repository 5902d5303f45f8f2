/*
 * Prints a sales receipt on a built-in mini printer through JniUtil native calls, then reports the
 * result on the activity's UI thread. All receipt data comes from the PaySucceeActivity given to
 * the constructor: font styles, line prefix, pay time, orders, total, QR content, status and card
 * trade info. run starts the printer and checks for paper. It then prints a header, one block per
 * order, the totals, an optional QR image and, for some status values, a card-holder section.
 * Finally it calls start again to choose which prompt or dismiss runnable to post, and every UI
 * change goes through runOnUiThread.
 */
package com.dravavel.seller.yhj.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.jni.JniUtil;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;
import com.dravavel.seller.yhj.util.QrCodeUtil;

import java.util.Iterator;

/**
 * A Runnable that does the whole print job in run and holds no state except the activity it reads
 * from.
 */
class PrintReceiptTask implements Runnable {
	/**
	 * Package-visible and final, so the prompt runnables, which are each given this task, can
	 * reach the same activity.
	 */
	final PaySucceeActivity activity;

	PrintReceiptTask(PaySucceeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each printed line uses the same two calls in order: Mini_printer_parameter_set with the
	 * shared array, then Mini_printer_font_print with mode 1 and GBK bytes. Any line copied from
	 * here must keep that order.
	 */
	@Override
	public void run() {
		// printer parameters; index 3 is set before each printed line
		byte command_LogParameter[] = new byte[] { 2, 10, 0, 3, 0, 0, 0 };

		// Any exception that escapes the inner try, including one thrown inside its finally block,
		// ends the job here with SalesSlipPromptTask posted.
		try {
			int status = JniUtil.jniMethod.Mini_printer_start();
			// A start status of -1 posts SalesSlipPrompt2Runnable and returns at once, so neither
			// the paper check nor any printing runs.
			if (status == -1) {
				activity.runOnUiThread(new SalesSlipPrompt2Runnable(this));
				return;
			} else if (status == 1) {
				// Only start status 1 reaches the paper check, and only paper status 1 leads to
				// printing.
				status = JniUtil.jniMethod.Mini_printer_IsPaperExist();
				if (status == 1) {

					command_LogParameter[3] = activity.valueFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					// getBytes with a named charset can throw the checked
					// UnsupportedEncodingException, which the outer catch handles like any other
					// failure.
					byte log[] = (activity.linePrefix + "欢迎光临").getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					command_LogParameter[3] = activity.valueFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					log = "***************************".getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					// 店铺名称
					command_LogParameter[3] = activity.valueFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					// The shop name comes from the ShopManager singleton, not from the activity,
					// and is printed without a null check. A null shop info or name throws and
					// goes to the outer catch.
					ShopInfo mShopInfo = ShopManager.getInstance().getShopInfo();
					log = mShopInfo.shopName.getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					// 时间
					if (activity.payTime != null && !"".equals(activity.payTime)) {
						command_LogParameter[3] = activity.valueFontStyle;
						JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
						log = ("时间:" + activity.payTime).getBytes("GBK");
						JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
					}

					// 小票内容
					double maijiaItemDiscountTotal = 0;
					// A null or empty order list prints no order blocks and leaves the discount at
					// 0.
					if (activity.orderList != null && activity.orderList.size() > 0) {
						// The raw Iterator needs a cast on each element, and an element that is
						// not an OrderItem throws ClassCastException into the outer catch.
						Iterator iterator = activity.orderList.iterator();
						while (iterator.hasNext()) {
							OrderItem model = (OrderItem) iterator.next();
							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = ("订单号:" + model.mallOrder.requestId).getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = "商品名称        金额".getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							// Each goods item takes two lines: its name, then the prefix, two
							// spaces, the price, " X " and the quantity. For example, price 12.5
							// and quantity 2 give the prefix followed by "  12.5 X 2".
							for (GoodsItem goodsModel : model.mallOrder.goodsList) {
								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = goodsModel.name.getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.linePrefix + "  " + goodsModel.price + " X " + goodsModel.quantity)
										.getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
							}

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							// The subtotal prints orderAmount exactly as stored, unformatted. The
							// discount below parses the same value as a number.
							log = ("小计:" + model.mallOrder.orderAmount).getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							// Each order adds orderAmount minus payAmount; for example "50.00" and
							// "45.50" add 4.5. A null or non-numeric amount throws
							// NumberFormatException, which is handled by the outer catch.
							maijiaItemDiscountTotal += Double.parseDouble(model.mallOrder.orderAmount)
									- Double.parseDouble(model.mallOrder.payAmount);
						}
					}

					command_LogParameter[3] = activity.valueFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					log = ("***************************").getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					command_LogParameter[3] = activity.valueFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					// The total is activity.totalAmount as given, not a sum of the printed
					// subtotals.
					log = ("合计:     " + activity.totalAmount).getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					// The discount line and the closing banner switch to labelFontStyle. Every
					// other header and order line uses valueFontStyle.
					command_LogParameter[3] = activity.labelFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					// A negative sum prints as zero. For example, orderAmount "40" with payAmount
					// "43" gives -3.0, and formatTwoDecimals receives 0.
					log = ("折扣:            " + CommonUtil.formatTwoDecimals(
							maijiaItemDiscountTotal < 0 ? 0 : maijiaItemDiscountTotal)).getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					command_LogParameter[3] = activity.labelFontStyle;
					JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
					log = ("*********谢谢惠顾请妥善保存小票*********").getBytes("GBK");
					JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

					// Wrapped in its own try so a failure building or printing the QR image does
					// not stop the job. The finally block still prints the card section and the
					// two closing calls.
					try {
						// 打印二维码
						if (activity.qrCodeContent != null && !"".equals(activity.qrCodeContent)) {
							// The canvas is 320 by 140. The 180 by 180 QR is drawn at y -20, so
							// only its rows 20 to 159 land on the canvas, and the scan icon starts
							// at x 170.
							Bitmap mBitmap = Bitmap.createBitmap(320, 140, Bitmap.Config.ARGB_8888);
							Bitmap mQr = QrCodeUtil.createQrCode(activity.qrCodeContent, 180, 180, null);
							Bitmap mScan = ((BitmapDrawable) activity.getResources()
									.getDrawable(R.drawable.piao_scan_icon)).getBitmap();

							Canvas mCanvas = new Canvas(mBitmap);
							// A new ARGB_8888 bitmap starts fully transparent, so it is filled
							// with opaque white before the images are drawn over it.
							mCanvas.drawARGB(255, 255, 255, 255);

							// 绘制二维码和扫描图标
							if (mQr != null && !mQr.isRecycled()) {
								mCanvas.drawBitmap(mQr, 0, -20, new Paint());
								mCanvas.drawBitmap(mScan, 170, 0, new Paint());

								// The composed bitmap goes through CommonUtil.bitmapToBits and
								// shortsToBytes, and its width and height are passed with the
								// result to the native bitmap call.
								byte iMGbyte[] = CommonUtil.shortsToBytes(CommonUtil.bitmapToBits(mBitmap));

								JniUtil.jniMethod.Mini_printer_bmp_print((short) mBitmap.getWidth(), (short) mBitmap
										.getHeight(), iMGbyte, (byte) 2, (byte) 1);

								// The caption sets index 3 to the fixed value 2 instead of either
								// activity font style. Later lines set index 3 again before
								// printing.
								command_LogParameter[3] = 2;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = "     微信关注乐享店".getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								// The QR and the composed bitmap are recycled only after the
								// native call has returned.
								mQr.recycle();
								mBitmap.recycle();
							}
						} else {
							// With no QR content, this makes the same mode 0, null call that ends
							// the job in the finally block.
							JniUtil.jniMethod.Mini_printer_font_print((byte) 0, null);
						}
					} catch (Exception e) {
						// A QR failure is only logged. The finally block then runs as normal.
						e.printStackTrace();
					} finally {

						// The card-holder section prints only for status 1 (a card voucher exists),
						// the case PayRetryClickListener fetches cardTradeInfo for. An exception
						// thrown here in finally reaches the outer catch.
						if (activity.status == 1) {
							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = ("***************************").getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.labelFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.getString(R.string.sales_slip_termainal_no) + "(TERMAINAL NO):")
									.getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.linePrefix + activity.cardTradeInfo.terminalNo).getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.labelFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.getString(R.string.sales_slip_card_no) + "(CARD NO):").getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.linePrefix + activity.cardTradeInfo.cardNo).getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.labelFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.getString(R.string.sales_slip_trans_type) + "(TRANS TYPE):")
									.getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.linePrefix + activity.getString(R.string.sales_slip_trans_type_))
									.getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							// Terminal number, card number, transaction type and trading status
							// always print. Batch, voucher, auth code, date and amount each print
							// as a label and value pair only when their value is not null and not
							// empty.
							if (activity.cardTradeInfo.batchNo != null && !"".equals(activity.cardTradeInfo.batchNo)) {
								command_LogParameter[3] = activity.labelFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.getString(R.string.sales_slip_batch_no) + "(BATCH NO):").getBytes(
										"GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.linePrefix + activity.cardTradeInfo.batchNo).getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
							}

							if (activity.cardTradeInfo.voucherNo != null
									&& !"".equals(activity.cardTradeInfo.voucherNo)) {
								command_LogParameter[3] = activity.labelFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.getString(R.string.sales_slip_voucher_no) + "(VOUCHER NO):").getBytes(
										"GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.linePrefix + activity.cardTradeInfo.voucherNo).getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
							}

							if (activity.cardTradeInfo.authCode != null
									&& !"".equals(activity.cardTradeInfo.authCode)) {
								command_LogParameter[3] = activity.labelFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.getString(R.string.sales_slip_auth_code) + "(AUTH CODE):").getBytes(
										"GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.linePrefix + activity.cardTradeInfo.authCode).getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
							}

							if (activity.cardTradeInfo.tradeDate != null
									&& !"".equals(activity.cardTradeInfo.tradeDate)) {
								command_LogParameter[3] = activity.labelFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.getString(R.string.sales_slip_date) + "(DATE TIME):")
										.getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.linePrefix + activity.cardTradeInfo.tradeDate).getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
							}

							command_LogParameter[3] = activity.labelFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (activity.getString(R.string.sales_slip_status) + "(TRADING STATUS):")
									.getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							// The trading status value is a fixed string resource and is not read
							// from cardTradeInfo.
							log = (activity.linePrefix + activity.getString(R.string.sales_slip_status_succee))
									.getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							if (activity.cardTradeInfo.orderAmount != null && !"".equals(activity.cardTradeInfo.orderAmount)) {
								command_LogParameter[3] = activity.labelFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								log = (activity.getString(R.string.sales_slip_amount) + "(AMOUNT):").getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

								command_LogParameter[3] = activity.valueFontStyle;
								JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
								// The amount is printed after the prefix as "RMB" followed by the
								// stored string, for example "RMB45.50".
								log = (activity.linePrefix + "RMB" + activity.cardTradeInfo.orderAmount).getBytes("GBK");
								JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);
							}

							command_LogParameter[3] = activity.valueFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = (("***************************")).getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

							command_LogParameter[3] = activity.labelFontStyle;
							JniUtil.jniMethod.Mini_printer_parameter_set(command_LogParameter);
							log = ("持卡人存根" + " " + "CARD HOLDER COPY").getBytes("GBK");
							JniUtil.jniMethod.Mini_printer_font_print((byte) 1, log);

						}
						// These two mode 0, null calls run every time the finally block is
						// reached: whether or not the card section printed, and even after a QR
						// exception.
						JniUtil.jniMethod.Mini_printer_font_print((byte) 0, null);
						JniUtil.jniMethod.Mini_printer_font_print((byte) 0, null);
					}

					Logger.log("----------------------------->>>>>>>>>>>>>");
					// Mini_printer_start is called again to check the printer once the receipt is
					// done. -1 posts SalesSlipPrompt2RunnableC, any other value except 1 posts
					// SalesSlipPrompt2RunnableD, and 1 posts SalesSlipDismissRunnable.
					status = JniUtil.jniMethod.Mini_printer_start();
					if (status == -1) {
						activity.runOnUiThread(new SalesSlipPrompt2RunnableC(this));
					} else if (status != 1) {
						activity.runOnUiThread(new SalesSlipPrompt2RunnableD(this));
					} else {
						activity.runOnUiThread(new SalesSlipDismissRunnable(this));
					}
				} else {
					// With the printer started but paper status not 1, nothing is printed and
					// SalesSlipPrompt1Runnable is posted.
					activity.runOnUiThread(new SalesSlipPrompt1Runnable(this));
				}
			} else {
				// Reached when the first start status is neither -1 nor 1, and nothing is printed.
				activity.runOnUiThread(new SalesSlipPrompt2RunnableB(this));
			}

		} catch (Exception e) {
			// Parse errors, null data, encoding errors and native failures all end here. The
			// posted SalesSlipPromptTask is the same whichever line failed, even if part of the
			// receipt was already printed.
			e.printStackTrace();
			activity.runOnUiThread(new SalesSlipPromptTask(this));
		}
	}
}
