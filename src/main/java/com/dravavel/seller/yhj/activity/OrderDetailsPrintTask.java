/*
 * Prints an order receipt on the mini printer through the JNI bindings, reading every value from
 * the owning OrderDetailsActivity. A run checks printer status and paper, then prints a header,
 * shop name, optional payment time, order number, goods lines, subtotal, total and a clamped
 * discount. After that come an optional QR image block and, when hasTicket is 1, a card sales slip
 * built from mallAddress. Before each printed line, index 3 of a shared parameter array is
 * rewritten and passed to Mini_printer_parameter_set. Prompts go through runOnUiThread, and
 * activity.resumed is cleared on every exit path, so the pay button works again.
 */
package com.dravavel.seller.yhj.activity;

import static com.dravavel.seller.yhj.jni.JniUtil.jniMethod;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;
import com.dravavel.seller.yhj.util.QrCodeUtil;

/**
 * Holds no state except the activity; initParas is rebuilt inside run, so the same instance can be
 * run again after it returns.
 */
class OrderDetailsPrintTask implements Runnable {
    /**
     * Also read by the Print*Prompt runnables through printTask.activity to show their toasts.
     */
    final OrderDetailsActivity activity;

    OrderDetailsPrintTask(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 初始化参数
        byte[] initParas = { 2, 10, 0, 3, 0, 0, 0 };

        // Only index 3 of the local initParas block changes during a run; the other bytes stay as
        // initialised for every line. Any exception thrown in this try lands in the outer catch,
        // which shows the error prompt before resumed is cleared. That includes exceptions from
        // getBytes and from a null field.
        try {
            /** 判断打印机状态 */
            int start = jniMethod.Mini_printer_start();
            // The start result is checked three ways. Both -1 and any value other than 1 show a
            // prompt with the same string resource, clear resumed and return before anything
            // prints. Only 1 goes on to the paper check.
            if (start == -1) {
                activity.runOnUiThread(new PrintStartBusyPrompt(this));
                activity.resumed = false;
                return;
            } else if (start == 1) {
                /** 判断是否缺纸 */
                int ret = jniMethod.Mini_printer_IsPaperExist();
                // Any paper-check result other than 1 stops the run here with the no-paper prompt.
                if (ret != 1) {
                    activity.runOnUiThread(new PrintNoPaperPrompt(this));
                    activity.resumed = false;
                    return;
                }
            } else {
                activity.runOnUiThread(new PrintBusyPrompt(this));
                activity.resumed = false;
                return;
            }
            // initParas[3] is refreshed from the activity before every Mini_printer_parameter_set
            // call. paidStatus is used for most lines, and sendStatus for the discount, the
            // closing line and the slip labels.
            initParas[3] = activity.paidStatus;

            /** 打印机参数设置 */
            jniMethod.Mini_printer_parameter_set(initParas);
            /** 标题 */
            jniMethod.Mini_printer_font_print((byte) 1,
                    (activity.blankText + "欢迎光临").getBytes("GBK"));

            // 设置，并输出分隔符
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            // Every string reaches the printer as GBK-encoded bytes; if getBytes cannot use GBK,
            // it throws UnsupportedEncodingException into the outer catch.
            jniMethod.Mini_printer_font_print((byte) 1,
                    "***************************".getBytes("GBK"));

            // 输出店铺名称
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            // The shop name comes from ShopManager's current ShopInfo; a null shopInfo or shopName
            // throws NullPointerException into the outer catch.
            ShopInfo shopInfo = ShopManager.getInstance().getShopInfo();
            jniMethod.Mini_printer_font_print((byte) 1,
                    shopInfo.shopName.getBytes("GBK"));

            // The payment time prints only when paymentDateTime is neither null nor empty;
            // otherwise the receipt goes straight from the shop name to the order number.
            if (activity.paymentDateTime != null
                    && !"".equals(activity.paymentDateTime)) {
                // 输出支付时间
                initParas[3] = activity.paidStatus;
                jniMethod.Mini_printer_parameter_set(initParas);
                String dtString = "时间:" + activity.paymentDateTime;
                jniMethod.Mini_printer_font_print(
                        (byte) 1, dtString.getBytes("GBK"));
            }

            // 输出订单编号
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            // The order number printed is mallOrder.requestId, not the orderId that the pay click
            // sends to fetchStore.
            String orderNumberString = "订单号:"
                    + activity.orderDetails.mallOrder.requestId;
            jniMethod.Mini_printer_font_print((byte) 1,
                    orderNumberString.getBytes("GBK"));

            // 输出商品名称 金额等信息
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            jniMethod.Mini_printer_font_print((byte) 1,
                    "商品名称        金额".getBytes("GBK"));

            // 的确订单中的商品，那么输出具体商品信息
            for (GoodsItem goodsItem : activity.orderDetails.mallOrder.goodsList) {
                // Each goods item takes two lines: first its name, then blankText, two spaces,
                // price, " X " and quantity. For price "12.5" and quantity 2, the second line ends
                // in "12.5 X 2". An empty goodsList prints only the column header.
                initParas[3] = activity.paidStatus;
                jniMethod.Mini_printer_parameter_set(initParas);
                String goodsName = goodsItem.name;
                jniMethod.Mini_printer_font_print(
                        (byte) 1, goodsName.getBytes("GBK"));
                initParas[3] = activity.paidStatus;
                jniMethod.Mini_printer_parameter_set(initParas);
                String goodsinfoString = activity.blankText + "  "
                        + goodsItem.price + " X " + goodsItem.quantity;
                jniMethod.Mini_printer_font_print(
                        (byte) 1,
                        goodsinfoString.getBytes("GBK"));
            }

            // 输出小计信息
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            // orderAmount is printed as received, but the discount below parses it and payAmount
            // as doubles. A non-numeric value throws NumberFormatException and ends in the error
            // prompt.
            String subTotalStr = "小计:" + activity.orderDetails.mallOrder.orderAmount;
            jniMethod.Mini_printer_font_print((byte) 1,
                    subTotalStr.getBytes("GBK"));

            // 计算折扣价格
            double discount = Double
                    .parseDouble(activity.orderDetails.mallOrder.orderAmount)
                    - Double.parseDouble(activity.orderDetails.mallOrder.payAmount);

            // 输出分隔线
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            jniMethod.Mini_printer_font_print((byte) 1,
                    "***************************".getBytes("GBK"));

            // 输出合计信息
            initParas[3] = activity.paidStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            // The total prints payAmount through formatNumberString, while the subtotal above
            // prints orderAmount exactly as received.
            String totaleStr2 = "合计:     "
                    + CommonUtil.formatNumberString(activity.orderDetails.mallOrder.payAmount);
            jniMethod.Mini_printer_font_print((byte) 1,
                    totaleStr2.getBytes("GBK"));

            // 输出折扣信息
            initParas[3] = activity.sendStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            // The discount is orderAmount minus payAmount, clamped at zero. "100.00" and "95.50"
            // give 4.5, passed to formatTwoDecimals. "50" and "60" give -10, so formatTwoDecimals
            // receives 0.
            String discountStr = "折扣:          "
                    + CommonUtil
                    .formatTwoDecimals(discount < 0 ? 0 : discount);
            jniMethod.Mini_printer_font_print((byte) 1,
                    discountStr.getBytes("GBK"));

            initParas[3] = activity.sendStatus;
            jniMethod.Mini_printer_parameter_set(initParas);
            jniMethod.Mini_printer_font_print((byte) 1,
                    "*********谢谢惠顾请妥善保存小票*********".getBytes("GBK"));

            // The QR block has its own try, so a failure while building or printing the image is
            // only logged. The finally block still prints the sales slip, sends the two trailing
            // calls and runs the final status check.
            try {
                if (activity.wechatUrl != null
                        && !"".equals(activity.wechatUrl)) {
                    // Composes a 320x140 canvas: a white fill, the 180x180 QR code drawn 20 pixels
                    // above the top edge, and the scan icon at x 170. The same 320 and 140 are
                    // passed to Mini_printer_bmp_print, so changing the canvas size means changing
                    // both places.
                    Bitmap bitmap = Bitmap
                            .createBitmap(320, 140, Bitmap.Config.ARGB_8888);

                    Bitmap mBitmap = QrCodeUtil.createQrCode(activity.wechatUrl, 180, 180, null);
                    Bitmap scan_icon = ((BitmapDrawable) activity.getResources()
                            .getDrawable(R.drawable.piao_scan_icon)).getBitmap();
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawARGB(255, 255, 255, 255);
                    // If QrCodeUtil returns null or a recycled bitmap, neither the image nor its
                    // caption line is printed.
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        canvas.drawBitmap(mBitmap, 0, -20, new Paint());
                        canvas.drawBitmap(scan_icon, 170, 0, new Paint());

                        // 将位图转换为点阵数据
                        short[] desData = CommonUtil.bitmapToBits(bitmap);
                        // 将点阵数据转换为字节
                        byte[] desBmpByte = CommonUtil.shortsToBytes(desData);
                        jniMethod.Mini_printer_bmp_print((short) 320,
                                (short) 140, desBmpByte, (byte) 2, (byte) 1);
                        // 输出二维码标签
                        initParas[3] = 2;
                        // The caption line uses the fixed value 2 at index 3 instead of one of the
                        // activity's status fields.
                        jniMethod.Mini_printer_parameter_set(initParas);
                        jniMethod.Mini_printer_font_print(
                                (byte) 1, "     微信关注易扫购"
                                        .getBytes("GBK"));

                        // Both generated bitmaps are recycled after printing; scan_icon comes from
                        // resources and is left as is.
                        mBitmap.recycle();
                        bitmap.recycle();
                    }
                } else {
                    // Without a wechatUrl, a single font_print call with 0 and null data is sent
                    // in place of the QR block.
                    jniMethod.Mini_printer_font_print(
                            (byte) 0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 打印小票信息
                if (activity.hasTicket == 1) {
                    // 输出分隔线
                    initParas[3] = activity.paidStatus;
                    // The slip needs a non-null mallAddress. The pay click fetches it through
                    // fetchStore when it or its cardNo is missing, and OrderDetailsQueryCallback
                    // stores the result. A null mallAddress here throws NullPointerException into
                    // the outer catch and ends in the error prompt.
                    jniMethod.Mini_printer_parameter_set(initParas);
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            "***************************".getBytes("GBK"));

                    // 终端号
                    initParas[3] = activity.sendStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    // Each slip field prints as two lines. The label line is a string resource
                    // plus an English suffix, printed with sendStatus. The value line is blankText
                    // plus the value, printed with paidStatus.
                    String termainalNo = activity
                            .getString(R.string.sales_slip_termainal_no)
                            + "(TERMAINAL NO):";
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            termainalNo.getBytes("GBK"));
                    // 终端号
                    initParas[3] = activity.paidStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    // Terminal and card numbers print whenever the slip prints; a null value
                    // concatenates as the text "null".
                    String tmnlNo = activity.blankText
                            + activity.mallAddress.terminalNo;
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            tmnlNo.getBytes("GBK"));

                    // 卡号
                    initParas[3] = activity.sendStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    String cardNo = activity
                            .getString(R.string.sales_slip_card_no)
                            + "(CARD NO):";
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            cardNo.getBytes("GBK"));
                    // 卡号
                    initParas[3] = activity.paidStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    String cardNoString = activity.blankText
                            + activity.mallAddress.cardNo;
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            cardNoString.getBytes("GBK"));

                    // 交易类型
                    initParas[3] = activity.sendStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    String transType = activity
                            .getString(R.string.sales_slip_trans_type)
                            + "(TRANS TYPE):";
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            transType.getBytes("GBK"));
                    // 交易类型
                    initParas[3] = activity.paidStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    // The transaction type value is a fixed string resource and is not read from
                    // mallAddress.
                    String transTypeString = activity.blankText
                            + activity
                            .getString(R.string.sales_slip_trans_type_);
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            transTypeString.getBytes("GBK"));

                    // Batch number, voucher number, auth code and trade date are optional. Each
                    // label/value pair prints only when its field is neither null nor empty, so a
                    // slip can lack any of them.
                    if (activity.mallAddress.batchNo != null
                            && !"".equals(activity.mallAddress.batchNo)) {
                        // 批次号
                        initParas[3] = activity.sendStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String batchNo = activity
                                .getString(R.string.sales_slip_batch_no)
                                + "(BATCH NO):";
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                batchNo.getBytes("GBK"));
                        // 批次号
                        initParas[3] = activity.paidStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String batchNoString = activity.blankText
                                + activity.mallAddress.batchNo;
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                batchNoString.getBytes("GBK"));
                    }

                    if (activity.mallAddress.voucherNo != null
                            && !"".equals(activity.mallAddress.voucherNo)) {
                        // 凭证号
                        initParas[3] = activity.sendStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String voucherNo = activity
                                .getString(R.string.sales_slip_voucher_no)
                                + "(VOUCHER NO):";
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                voucherNo.getBytes("GBK"));
                        // 凭证号
                        initParas[3] = activity.paidStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String voucherNoString = activity.blankText
                                + activity.mallAddress.voucherNo;
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                voucherNoString.getBytes("GBK"));
                    }

                    if (activity.mallAddress.authCode != null
                            && !"".equals(activity.mallAddress.authCode)) {
                        // 授权号
                        initParas[3] = activity.sendStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String moveCode = activity
                                .getString(R.string.sales_slip_auth_code)
                                + "(AUTH CODE):";
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                moveCode.getBytes("GBK"));
                        // 授权号
                        initParas[3] = activity.paidStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String moveCodeString = activity.blankText
                                + activity.mallAddress.authCode;
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                moveCodeString.getBytes("GBK"));
                    }

                    if (activity.mallAddress.tradeDate != null
                            && !"".equals(activity.mallAddress.tradeDate)) {
                        // 日期时间
                        initParas[3] = activity.sendStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String voucherDate = activity
                                .getString(R.string.sales_slip_date)
                                + "(DATE TIME):";
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                voucherDate.getBytes("GBK"));
                        // 日期时间
                        initParas[3] = activity.paidStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String voucherDateString = activity.blankText
                                + activity.mallAddress.tradeDate;
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                voucherDateString.getBytes("GBK"));
                    }

                    // 交易状态
                    initParas[3] = activity.sendStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    String dealstatus = activity
                            .getString(R.string.sales_slip_status)
                            + "(TRADING STATUS):";
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            dealstatus.getBytes("GBK"));
                    // 交易状态
                    initParas[3] = activity.paidStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    // The trading status value is always the success string resource; nothing in
                    // mallAddress is read for it.
                    String dealstatusString = activity.blankText
                            + activity.getString(R.string.sales_slip_status_succee);
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            dealstatusString.getBytes("GBK"));

                    if (activity.mallAddress.orderAmount != null
                            && !"".equals(activity.mallAddress.orderAmount)) {
                        // 交易金额
                        initParas[3] = activity.sendStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        String amount = activity
                                .getString(R.string.sales_slip_amount)
                                + "(AMOUNT):";
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                amount.getBytes("GBK"));
                        // 交易金额
                        initParas[3] = activity.paidStatus;
                        jniMethod.Mini_printer_parameter_set(initParas);
                        // The amount prints as blankText, "RMB" and orderAmount with no separator,
                        // so "12.00" appears as "RMB12.00".
                        String amountString = activity.blankText + "RMB"
                                + activity.mallAddress.orderAmount;
                        jniMethod.Mini_printer_font_print(
                                (byte) 1,
                                amountString.getBytes("GBK"));
                    }
                    // 输出分隔线
                    initParas[3] = activity.paidStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            "***************************".getBytes("GBK"));

                    initParas[3] = activity.sendStatus;
                    jniMethod.Mini_printer_parameter_set(initParas);
                    jniMethod.Mini_printer_font_print(
                            (byte) 1,
                            "持卡人存根 CARD HOLDER COPY".getBytes("GBK"));
                }

                // Two font_print calls with 0 and null data close every receipt, whether or not
                // the slip printed.
                jniMethod.Mini_printer_font_print(
                        (byte) 0, null);
                jniMethod.Mini_printer_font_print(
                        (byte) 0, null);

                Logger.log("----------------------------->>>>>>>>>>>>>");
                // The printer status is read again after all output. -1 and any other non-1 value
                // show prompts with the same string, clear resumed and return from inside the
                // finally block. A status of 1 only dismisses the dialog and falls through to the
                // final reset.
                int status = jniMethod.Mini_printer_start();
                if (status == -1) {
                    activity.runOnUiThread(new PrintDonePrompt(this));
                    activity.resumed = false;
                    return;
                } else if (status == 1) {
                    activity.runOnUiThread(new PrintDismissTask(this));
                } else {
                    activity.runOnUiThread(new PrintStatusPrompt(this));
                    activity.resumed = false;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors anywhere outside the QR block end here, including those in the slip section.
            // The error prompt is the only one that uses sales_slip_print_prompt3.
            activity.runOnUiThread(new PrintErrorPrompt(this));
        }
        // Reached after the status-1 path or the outer catch; clearing resumed lets
        // OrderDetailsPayClickListener accept the next tap.
        activity.resumed = false;
    }
}
