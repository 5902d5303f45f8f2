package com.dravavel.seller.yhj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.CertificateInformationActivity;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderSubmitInfo;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import slam.ajni.AJniMethod;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DevScratchTest {
    @Test
    public void zbar() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(150, 0));
        com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity scan = Robolectric.buildActivity(com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity.class).setup().get();
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(scan, "camera");
        android.hardware.Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(240, 240);
        camera.setParameters(p);
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode("压力锅", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240,
                java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) frame[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        System.out.println("ZBAR " + scan.isFinishing() + " " + (shadowOf(scan).getResultIntent() == null ? null : shadowOf(scan).getResultIntent().getStringExtra("result")));
        com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo info = new com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo();
        info.totalAmount = 6;
        com.dravavel.seller.yhj.activity.OtherPayActivity op = Robolectric.buildActivity(com.dravavel.seller.yhj.activity.OtherPayActivity.class,
            new Intent().putExtra("payType", 0).putExtra("tdcode", "http://127.0.0.1:18080/pay/5?type=ALIPAY").putExtra("payOrderInfosBean", info)).setup().get();
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) op.findViewById(R.id.other_pay_image)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        System.out.println("OTHERPAY " + ((TextView) op.findViewById(R.id.title_text)).getText() + " " + ((TextView) op.findViewById(R.id.other_pay_price_text)).getText() + " " + new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
    }

    @Test
    public void scratch() throws Exception {
        AppDriver d = AppDriver.launch();
        UserLoginActivity login = d.waitFor(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(AppDriver.PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.login_submit).performClick();
        try { d.waitFor(com.dravavel.seller.yhj.activity.MainActivity.class); } catch (Throwable t) { System.out.println("MAIN FAILED " + t); }
        OrderSubmitInfo o = new OrderSubmitInfo();
        GoodsItem g = new GoodsItem(); g.goodsId = "101"; g.quantity = 2; g.shopId = "1"; o.goodsList.add(g);
        GoodsItem g2 = new GoodsItem(); g2.goodsId = "104"; g2.quantity = 1; g2.shopId = "2"; o.goodsList.add(g2);
        o.payAmount = "78.00"; o.requestTimestamp = "1";
        final ShopInfoResponse[] r = new ShopInfoResponse[1];
        ApiClient.getInstance().postWithBody(o, res -> r[0] = res);
        d.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return r[0] != null; }, "order");
        System.out.println("ORDER " + r[0].success + " " + r[0].errorMessage + " " + r[0].payOrderInfo.orderId + " " + r[0].payOrderInfo.orderUrl);
        String id = r[0].payOrderInfo.orderId;
        // collection screen
        PayGatheringActivity pg = Robolectric.buildActivity(PayGatheringActivity.class, new Intent().putExtra("payOrderInfosBean", r[0].payOrderInfo)).setup().get();
        System.out.println("PG total " + ((TextView) pg.findViewById(R.id.pay_gathering_price_text)).getText());
        pg.findViewById(R.id.pay_gathering_wx_layout).performClick();
        d.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return shadowOf(pg).peekNextStartedActivity() != null; }, "next");
        Intent next = shadowOf(pg).getNextStartedActivity();
        System.out.println("PG next " + next + " tdcode=" + next.getStringExtra("tdcode") + " type=" + next.getStringExtra("paymentType"));
        // certificate
        slam.ajni.IDCardInfo c = new slam.ajni.IDCardInfo();
        System.arraycopy("王小明".getBytes(), 0, c.name, 0, "王小明".getBytes().length);
        System.arraycopy("11010119900307123X".getBytes(), 0, c.id_number, 0, 18);
        System.arraycopy("20150101长期".getBytes(), 0, c.valid_period, 0, "20150101长期".getBytes().length);
        AJniMethod.presentCard(c);
        CertificateInformationActivity cert = Robolectric.buildActivity(CertificateInformationActivity.class,
            new Intent().putExtra("orderId", id).putExtra("paymentType", "WEIXIN")).setup().get();
        d.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return ((TextView) cert.findViewById(R.id.certificate_information_id_card)).getText().length() > 0; }, "card");
        System.out.println("CERT " + ((TextView) cert.findViewById(R.id.certificate_information_name)).getText());
        ((EditText) cert.findViewById(R.id.certificate_information_phone)).setText("13912345678");
        cert.findViewById(R.id.certificate_information_submit).performClick();
        d.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return cert.isFinishing(); }, "cert done");
        System.out.println("CERT result " + shadowOf(cert).getResultCode() + " " + ShadowToast.getTextOfLatestToast());
        System.out.println("PAID " + BackendServer.start().markPaid(id));
        PaySucceeActivity ok = Robolectric.buildActivity(PaySucceeActivity.class, new Intent().putExtra("orderId", id)).setup().get();
        d.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return ((TextView) ok.findViewById(R.id.pay_succee_price)).getText().length() > 0; }, "succee");
        System.out.println("SUCCEE " + ((TextView) ok.findViewById(R.id.pay_succee_price)).getText());
        int n = AJniMethod.paper().size();
        ok.findViewById(R.id.pay_succee_print_btn).performClick();
        d.waitUntil(() -> { shadowOf(Looper.getMainLooper()).idle(); return AJniMethod.paper().size() > n + 5 && !DialogToast.isDialogShowing(); }, "print");
        System.out.println("PAPER\n" + String.join("\n", AJniMethod.paper()));
        byte[] img = AJniMethod.images().get(AJniMethod.images().size() - 1);
        int w = 320, h = 140; int[] px = new int[w * h];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) px[y * w + x] = ((img[y * 40 + x / 8] >> (7 - x % 8)) & 1) == 1 ? 0xff000000 : 0xffffffff;
        try { System.out.println("QR " + new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, px)))).getText()); }
        catch (Exception e) { System.out.println("QR FAIL " + e); }
        StringBuilder sb = new StringBuilder(); for (int y = 0; y < h; y += 4) { for (int x = 0; x < 200; x += 2) sb.append(px[y*w+x] == 0xff000000 ? '#' : '.'); sb.append('\n'); } System.out.println(sb);
    }
}
