/*
 * Drives the payment flows of the seller app under Robolectric: quick payment, merged orders, QR,
 * WeChat and Alipay codes, real-name capture from an ID card, card payment through the Yeahka app,
 * receipts, sales slips and barcode scanning. quickPay and pick fill the goods picker and submit
 * to the collection screen. The stub backend, AJniMethod's recorded printer output and CallFromApp
 * play the parts outside the app. QR codes are read back with ZXing, both from the screen's
 * bitmaps and from printed dot rows, and compared with the payment URL the backend issued.
 */
package com.dravavel.seller.yhj;

import static com.dravavel.seller.yhj.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.activity.CertificateInformationActivity;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.MallAddressActivity;
import com.dravavel.seller.yhj.activity.MallAddressScanCodeActivity;
import com.dravavel.seller.yhj.activity.OrderManagerViewPagerActivity;
import com.dravavel.seller.yhj.activity.OtherPayActivity;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.pos.activity.ReceiptActivity;
import com.dravavel.seller.yhj.storage.StoragePaths;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yeahka.mach.android.openpos.CallFromApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import slam.ajni.AJniMethod;
import slam.ajni.IDCardInfo;
import stubserver.BackendServer;

/** Jobs D1-D10: quick payment, payment collection, QR / WeChat / Alipay, real name, success, printing, slip, Yeahka, scanning. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * Prefix of every payment URL the stub backend encodes. The text after it is the payment id.
     */
    private static final String PAY_URL = "http://127.0.0.1:18080/pay/";
    private AppDriver d;

    @Before
    public void logIn() {
        d = AppDriver.loggedIn();
    }

    @Test
    public void quickPaymentPaidByQrCodeShowsThePaidOrderAndPrintsIt() {
        PayGatheringActivity pay = quickPay(null, "康师傅红烧牛肉面", 2, "五常大米 5kg", 1);
        // Two noodles and one bag of rice. The receipt prints the noodles at 4.50 X 2, so 9.00 of
        // the 78.00 is noodles and 69.00 is rice.
        assertEquals("￥78.00", text(pay, R.id.pay_gathering_price_text));
        pay.findViewById(R.id.pay_gathering_qrcode_layout).performClick();
        d.waitFor(MallAddressActivity.class).findViewById(R.id.btn_next_step).performClick();
        String url = qr(d.waitFor(OtherPayActivity.class), R.id.other_pay_image);
        assertTrue(url, url.startsWith(PAY_URL));
        String payId = url.substring(PAY_URL.length());
        // Marks the payment paid on the backend itself. The app learns of it only from the
        // broadcast that follows.
        assertTrue(BackendServer.start().markPaid(payId));
        // the platform's push of the payment (the Yeepay SDK broadcasts it)
        d.deliver(new Intent("org.androidpn.client.SHOW_NOTIFICATION")
                .putExtra("NOTIFICATION_MSGPROPS", "type*#=mallPaymentComplete*#;orderId*#=" + payId));
        PaySucceeActivity ok = d.waitFor(PaySucceeActivity.class);
        d.until(() -> "78.00".equals(text(ok, R.id.pay_succee_price)), "paid amount");
        assertEquals("康师傅红烧牛肉面 x2, 五常大米 5kg x1", goods(ok.findViewById(R.id.pay_succee_orders_layout)));

        // Printer output is cumulative across the run, so only lines after this count belong to
        // this receipt.
        int printed = AJniMethod.paper().size();
        ok.findViewById(R.id.pay_succee_print_btn).performClick();
        d.until(() -> AJniMethod.paper().size() > printed + 10 && !DialogToast.isDialogShowing(), "receipt");
        String paper = String.join("\n", AJniMethod.paper().subList(printed, AJniMethod.paper().size()));
        for (String line : new String[] { "东城便利店", "康师傅红烧牛肉面", "4.50 X 2", "五常大米 5kg", "合计:     78.00", "[image 320x140" }) {
            assertTrue(line + " in\n" + paper, paper.contains(line));
        }
        assertFalse("no card section for a QR payment", paper.contains("CARD NO"));
        List<byte[]> images = AJniMethod.images();
        // The last image sent to the printer is the receipt's QR, and it must decode to the same
        // payment URL.
        assertEquals(url, printedQr(images.get(images.size() - 1)));
        // the delivery address screen opened from here closes on "next"
        ok.findViewById(R.id.pay_succee_button_layout1).performClick();
        d.waitFor(MallAddressActivity.class).findViewById(R.id.btn_next_step).performClick();
        assertSame(ok, d.waitFor(PaySucceeActivity.class));
        // the address QR the customer scans to fill in the delivery address
        ok.findViewById(R.id.pay_succee_button_layout2).performClick();
        assertEquals(url, qr(d.waitFor(MallAddressScanCodeActivity.class), R.id.mall_address_scan_code_image));
    }

    @Test
    public void cardPaymentThroughTheYeahkaAppGivesASalesSlip() {
        PayGatheringActivity pay = quickPay(null, "得力中性笔 12支", 1);
        pay.findViewById(R.id.pay_gathering_swiping_card_layout).performClick();
        MallAddressActivity address = d.waitFor(MallAddressActivity.class);
        // the payment app answers "not paid": the screen stays, nothing is paid
        address.findViewById(R.id.btn_next_step).performClick();
        d.until(() -> d.top() == address && !DialogToast.isDialogShowing(), "not paid");
        // Queues an approval with this card number and bank for the next payment request.
        CallFromApp.approveNextPayment("6222021234567890123", "工商银行");
        address.findViewById(R.id.btn_next_step).performClick();
        PaySucceeActivity ok = d.waitFor(PaySucceeActivity.class);
        d.until(() -> ok.findViewById(R.id.title_right_text_layout).getVisibility() == View.VISIBLE, "sales slip button");
        assertEquals("得力中性笔 12支 x1", goods(ok.findViewById(R.id.pay_succee_orders_layout)));

        ok.findViewById(R.id.title_right_text_layout).performClick();
        ReceiptActivity slip = d.waitFor(ReceiptActivity.class);
        // The slip keeps the card number's first six and last four digits and masks the six
        // between.
        assertEquals("622202******0123", text(slip, R.id.sales_slip_data_card_no));
        // The slip's save button adds a file to the picture directory, counted before and after.
        int saved = StoragePaths.getPictureDir().list().length;
        slip.findViewById(R.id.title_right_text_layout).performClick();
        d.until(() -> StoragePaths.getPictureDir().list().length > saved && !DialogToast.isDialogShowing(), "saved slip");

        slip.finish();
        int printed = AJniMethod.paper().size();
        d.waitFor(PaySucceeActivity.class).findViewById(R.id.pay_succee_print_btn).performClick();
        // The card section prints once the payment is a card payment, with the same masked number
        // as the slip.
        d.until(() -> String.join("\n", AJniMethod.paper()).contains("CARD HOLDER COPY") && AJniMethod.paper().size() > printed,
                "card holder section");
        assertTrue(String.join("\n", AJniMethod.paper().subList(printed, AJniMethod.paper().size())).contains("622202******0123"));
    }

    @Test
    public void twoUnpaidOrdersArePaidTogether() {
        // Water x1 and pen x1 become two separate unpaid orders, identified by their order
        // numbers.
        String first = text(quickPay(null, "农夫山泉 550ml", 1), R.id.pay_gathering_no_text);
        home();
        String second = text(quickPay(null, "得力中性笔 12支", 1), R.id.pay_gathering_no_text);
        home();
        d.top().findViewById(R.id.main_center_item3_layout).performClick();
        Activity orders = d.waitFor(OrderManagerViewPagerActivity.class);
        ListView[] unpaid = new ListView[1];
        // The assignment inside the condition keeps the list found. The wait ends when that list
        // holds both orders.
        d.until(() -> (unpaid[0] = listWith(orders.getWindow().getDecorView(), first)) != null && position(unpaid[0], second) >= 0,
                "unpaid orders");
        for (String no : new String[] { first, second }) {
            int at = position(unpaid[0], no);
            unpaid[0].getAdapter().getView(at, null, unpaid[0]).findViewById(R.id.order_manager_item_select_layout).performClick();
        }
        // Walks up from the list to the ViewPager page that holds it, where that page's merge
        // button sits.
        View page = unpaid[0];
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.order_manager_item_merge_submit).performClick();
        PayGatheringActivity pay = d.waitFor(PayGatheringActivity.class);
        // Water is 2.00 each (3 cost 6.00 below), so the pen accounts for 18.00 of the 20.00.
        assertEquals("￥20.00", text(pay, R.id.pay_gathering_price_text));
        ViewGroup parcels = pay.findViewById(R.id.pay_gathering_order_layout);
        assertEquals(2, parcels.getChildCount());
    }

    @Test
    public void alipayShowsTheQrOfThePaymentCode() {
        PayGatheringActivity pay = quickPay(null, "农夫山泉 550ml", 3);
        assertEquals("￥6.00", text(pay, R.id.pay_gathering_price_text));
        pay.findViewById(R.id.pay_gathering_alipay_layout).performClick();
        d.waitFor(MallAddressActivity.class).findViewById(R.id.btn_next_step).performClick();
        OtherPayActivity qr = d.waitFor(OtherPayActivity.class);
        assertEquals(qr.getString(R.string.other_pay_alipay_title), text(qr, R.id.title_text));
        String code = qr(qr, R.id.other_pay_image);
        // Payment id, type=ALIPAY, then n with exactly eight digits.
        assertTrue(code, code.matches("http://127\\.0\\.0\\.1:18080/pay/\\d+\\?type=ALIPAY&n=\\d{8}"));
    }

    @Test
    public void realNamePayerIsReadFromTheIdCardAndSubmitted() {
        BackendServer server = BackendServer.start();
        // The backend demands a real-name payer for this test only. The finally block resets it,
        // and also removes the presented card, so the other tests are unaffected.
        server.requireRealName(true);
        try {
            AJniMethod.presentCard(card("王小明", "11010119900307123X", "20150101长期"));
            PayGatheringActivity pay = quickPay(null, "康师傅红烧牛肉面", 1);
            pay.findViewById(R.id.pay_gathering_wx_layout).performClick();
            CertificateInformationActivity cert = d.waitFor(CertificateInformationActivity.class);
            d.until(() -> "11010119900307123X".equals(text(cert, R.id.certificate_information_id_card)), "card read");
            assertEquals("王小明", text(cert, R.id.certificate_information_name));

            EditText phone = cert.findViewById(R.id.certificate_information_phone);
            // Ten digits: refused with a toast, and no request starts.
            phone.setText("1391234567");
            cert.findViewById(R.id.certificate_information_submit).performClick();
            assertEquals(cert.getString(R.string.certificate_information_phone_prompt), ShadowToast.getTextOfLatestToast());
            assertFalse(DialogToast.isDialogShowing());

            phone.setText("13912345678");
            cert.findViewById(R.id.certificate_information_submit).performClick();
            d.waitFor(MallAddressActivity.class).findViewById(R.id.btn_next_step).performClick();
            String code = qr(d.waitFor(OtherPayActivity.class), R.id.other_pay_image);
            assertTrue(code, code.contains("type=WEIXIN"));
            // the customer can pay: the platform holds the payer
            assertTrue(server.markPaid(code.substring(PAY_URL.length(), code.indexOf('?'))));
        } finally {
            server.requireRealName(false);
            AJniMethod.presentCard(null);
        }
    }

    @Test
    public void formMistakesShowTheMessageAndSendNothing() {
        d.top().findViewById(R.id.main_center_item1_layout).performClick();
        QuickPaymentActivity q = d.waitFor(QuickPaymentActivity.class);
        pick(q, "五常大米 5kg");
        EditText amount = q.findViewById(R.id.quick_payment_money);
        // 10 is below the minimum allowed for this goods, so submitting only shows the prompt.
        amount.setText("10");
        q.findViewById(R.id.quick_payment_submit).performClick();
        assertEquals(q.getString(R.string.pay_gathering_price_min_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(DialogToast.isDialogShowing());
        assertSame(q, d.top());

        home();
        // 60000 is above the WeChat limit of 50000 that the prompt formats.
        PayGatheringActivity pay = quickPay("60000", "康师傅红烧牛肉面", 1);
        pay.findViewById(R.id.pay_gathering_wx_layout).performClick();
        assertEquals(pay.getString(R.string.pay_gathering_exceed_wx_prompt, 50000), ShadowToast.getTextOfLatestToast());
        assertFalse(DialogToast.isDialogShowing());
        assertSame(pay, d.top());
    }

    @Test
    public void aScannedCodeFillsTheGoodsSearch() throws Exception {
        d.top().findViewById(R.id.main_center_item1_layout).performClick();
        QuickPaymentActivity q = d.waitFor(QuickPaymentActivity.class);
        q.findViewById(R.id.select_goods_fragment_scan).performClick();
        ScanCodeByZbarActivity scan = d.waitFor(ScanCodeByZbarActivity.class);
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Parameters p = camera.getParameters();
        // A 240x240 preview size makes the frame built below match what the scanner decodes.
        p.setPreviewSize(240, 240);
        camera.setParameters(p);
        BitMatrix m = new QRCodeWriter().encode("压力锅", BarcodeFormat.QR_CODE, 240, 240,
                Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 layout: width*height luminance bytes, then a half-size chroma block left at zero.
        // Dark modules get luminance 0 and light ones 255.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code closes the scanner and returns to the quick payment with the text as the
        // search keyword.
        d.waitFor(QuickPaymentActivity.class);
        d.until(() -> "压力锅".equals(text(q, R.id.select_goods_fragment_edit)), "keyword");
        ListView list = q.findViewById(R.id.select_goods_fragment_listview);
        d.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((GoodsItem) list.getAdapter().getItem(0)).name.contains("压力锅"), "search result");
    }

    /** The camera is held by another app: Camera.open throws. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void theScanScreenOpensWithNoPreviewWhileTheCameraIsInUse() {
        d.top().findViewById(R.id.main_center_item1_layout).performClick();
        QuickPaymentActivity q = d.waitFor(QuickPaymentActivity.class);
        q.findViewById(R.id.select_goods_fragment_scan).performClick();
        ScanCodeByZbarActivity scan = d.waitFor(ScanCodeByZbarActivity.class);
        // With no camera, no preview view is added to the container, and the back button still
        // returns to the same quick payment.
        assertEquals(0, ((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildCount());
        scan.findViewById(R.id.title_left_btn).performClick();
        assertSame(q, d.waitFor(QuickPaymentActivity.class));
    }

    // ---- the user's part

    /** D1 from the home tile: picks each goods by name and raises its count, sets the amount (or keeps the total), submits. */
    private PayGatheringActivity quickPay(String amount, Object... goodsAndCounts) {
        d.top().findViewById(R.id.main_center_item1_layout).performClick();
        QuickPaymentActivity q = d.waitFor(QuickPaymentActivity.class);
        for (int i = 0; i < goodsAndCounts.length; i += 2) {
            if (i > 0) {
                q.findViewById(R.id.quick_payment_select_layout).performClick();
            }
            pick(q, (String) goodsAndCounts[i]);
            for (int n = 1; n < (Integer) goodsAndCounts[i + 1]; n++) {
                row(q, (String) goodsAndCounts[i]).findViewById(R.id.quick_payment_item_count_increase).performClick();
            }
        }
        if (amount != null) {
            ((EditText) q.findViewById(R.id.quick_payment_money)).setText(amount);
        }
        q.findViewById(R.id.quick_payment_submit).performClick();
        return d.waitFor(PayGatheringActivity.class);
    }

    /** In the goods picker: searches the name and taps the goods. */
    private void pick(QuickPaymentActivity q, String name) {
        // Runs pending work first so that the picker is ready before the search is typed.
        d.pump();
        ((EditText) q.findViewById(R.id.select_goods_fragment_edit)).setText(name);
        q.findViewById(R.id.select_goods_fragment_search).performClick();
        ListView list = q.findViewById(R.id.select_goods_fragment_listview);
        d.until(() -> position(list, name) >= 0 && !DialogToast.isDialogShowing(), "goods " + name);
        int at = position(list, name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        d.pump();
    }

    /** The row of the goods (by name) or order (by number) in a list. */
    private static int position(ListView list, String key) {
        // Items are read as GoodsItem by name, or otherwise as OrderItem2 by requestId. A missing
        // adapter gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (key.equals(item instanceof GoodsItem ? ((GoodsItem) item).name : ((OrderItem2) item).requestId)) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the goods in the quick payment's parcels. */
    private static View row(QuickPaymentActivity q, String name) {
        // Each parcel child holds its own list. Children without one are skipped, and no match
        // throws AssertionError.
        ViewGroup parcels = q.findViewById(R.id.quick_payment_parcels_layout);
        for (int i = 0; i < parcels.getChildCount(); i++) {
            ListView list = parcels.getChildAt(i).findViewById(R.id.quick_payment_parcel_listview);
            int at = list == null ? -1 : position(list, name);
            if (at >= 0) {
                return list.getAdapter().getView(at, null, list);
            }
        }
        throw new AssertionError("no parcel row " + name);
    }

    /** Each goods row of the success screen as "name xN". */
    private static String goods(ViewGroup orders) {
        // Rows are joined with ", ", and each shows name, a space and the count hint. One noodle
        // row with hint x2 gives "康师傅红烧牛肉面 x2".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < orders.getChildCount(); i++) {
            ListView list = orders.getChildAt(i).findViewById(R.id.pay_succee_item_listview);
            for (int k = 0; k < list.getAdapter().getCount(); k++) {
                View row = list.getAdapter().getView(k, null, list);
                b.append(b.length() > 0 ? ", " : "").append(text(row, R.id.pay_succee_goods_item_name)).append(' ')
                        .append(((TextView) row.findViewById(R.id.pay_succee_goods_item_num)).getHint());
            }
        }
        return b.toString();
    }

    /** Runs the app until the condition holds. */
    /** The list (of the pages on screen) that holds the order. */
    private static ListView listWith(View v, String orderNo) {
        // Depth-first search from the view down. The first list holding the order number wins.
        if (v instanceof ListView && position((ListView) v, orderNo) >= 0) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listWith(((ViewGroup) v).getChildAt(i), orderNo);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void home() {
        // Finishes activities from the top until MainActivity is on top.
        while (!(d.top() instanceof MainActivity)) {
            d.top().finish();
        }
    }

    /**
     * Builds a card with fixed address, issuer, birth date, device serial and sex. Only the name,
     * number and validity vary.
     */
    private static IDCardInfo card(String name, String idNo, String validity) {
        IDCardInfo c = new IDCardInfo();
        put(name, c.name);
        put(idNo, c.id_number);
        put("北京市东城区东四北大街1号", c.address);
        put("北京市公安局东城分局", c.organize);
        put("19900307", c.birthdate);
        put(validity, c.valid_period);
        put("SN0001", c.devicesn);
        c.sex = 1;
        return c;
    }

    /**
     * Copies the string's bytes in the default charset into the start of the fixed-size field. The
     * rest of the field is left as it was.
     */
    private static void put(String s, byte[] to) {
        byte[] b = s.getBytes(Charset.defaultCharset());
        System.arraycopy(b, 0, to, 0, b.length);
    }

    /** The text of the QR code an ImageView shows. */
    private static String qr(Activity a, int id) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return decode(b.getWidth(), px);
    }

    /** The text of the QR code on the left of a printed bitmap 320 dots wide (16-dot words, high bit first). */
    private static String printedQr(byte[] dots) {
        int[] px = new int[dots.length / 40 * 170];
        for (int i = 0; i < px.length; i++) {
            int bit = i / 170 * 320 + i % 170;
            px[i] = (dots[bit / 8] >> (7 - bit % 8) & 1) == 1 ? 0xff000000 : 0xffffffff;
        }
        return decode(170, px);
    }

    /**
     * The height is px.length / width. PURE_BARCODE tells the reader that the image is only the
     * code. Any decoding failure becomes an AssertionError.
     */
    private static String decode(int width, int[] px) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, px.length / width, px))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code", e);
        }
    }
}
