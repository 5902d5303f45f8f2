/*
 * Sets up the host side of the card-payment tests. It makes a Bluetooth adapter that reports one
 * bonded reader, and wires a SimulatedTsposReader to the RFCOMM socket the shadow device hands
 * out. It also opens a PayGatheringActivity for a freshly posted order and draws a stroke on the
 * signature pad. Call bondedReader before tsposReader, because the reader is built from the device
 * it returns. Call payScreen before any step that waits on later screens. Every wait goes through
 * the AppDriver passed in.
 */
package com.dravavel.seller.yhj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderSubmitInfo;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;
import com.dravavel.seller.yhj.pos.activity.SiginBilActivity;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Collections;
import java.util.UUID;

import stubdevice.SimulatedTsposReader;
import stubserver.BackendServer;

/**
 * The host's part of the card-terminal runs: the phone's Bluetooth lists one bonded reader, and the link
 * Robolectric's shadow hands out for it leads to the simulated TSPOS reader.
 */
final class PosHost {
    /**
     * A comma-separated list that tests split and hand to BackendServer.paymentTypes. PosJobsTest
     * restores it after each test, because payScreen narrows the types the server offers.
     */
    static final String ALL_TYPES = "qrcode,pos,tspos,xgdpos,alipay,weixin";

    /** Bluetooth on, one bonded device. */
    static BluetoothDevice bondedReader(AppDriver d, String address, String name) {
        // Both permissions are granted up front, so the app's Bluetooth calls are not refused
        // under the shadow.
        shadowOf(d.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is replaced rather than added to, so the reader list starts with exactly
        // this device. The returned device lets a test undo the bond afterwards.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The TSPOS reader at the far end of the device's RFCOMM link. */
    static SimulatedTsposReader tsposReader(BluetoothDevice device) throws Exception {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        // The reader sits on the socket shadow's two streams: the app's writes reach it through
        // the output sink, and its replies reach the app through the input feeder.
        return new SimulatedTsposReader(link.getOutputStreamSink(), link.getInputStreamFeeder());
    }

    /**
     * The payment collection screen of a new quick-payment order (one seeded goods of the shop), the
     * platform offering the given payment types; as QuickPaymentPayCallback opens it.
     */
    static PayGatheringActivity payScreen(AppDriver d, String amount, String types) {
        // The server then offers only the given types, so the payment screen shows just the ones
        // under test.
        BackendServer.start().paymentTypes(types.split(","));
        OrderSubmitInfo order = new OrderSubmitInfo();
        GoodsItem goods = new GoodsItem();
        goods.goodsId = "100";
        goods.shopId = "1";
        goods.quantity = 1;
        order.goodsList.add(goods);
        order.requestTimestamp = String.valueOf(System.currentTimeMillis());
        order.payAmount = amount;
        // A one-slot array lets the callback lambda hand the response back. d.until polls it until
        // it is set.
        ShopInfoResponse[] made = new ShopInfoResponse[1];
        ApiClient.getInstance().postWithBody(order, r -> made[0] = r);
        d.until(() -> made[0] != null, "the order");
        Intent intent = new Intent(d.top(), PayGatheringActivity.class);
        // The server's order info travels under the payOrderInfosBean key. PosJobsTest reads the
        // orderId back from this extra when it queries the order's status.
        intent.putExtra("payOrderInfosBean", made[0].payOrderInfo);
        d.top().startActivity(intent);
        return d.waitFor(PayGatheringActivity.class);
    }

    /** The cardholder draws a stroke on the signature pad and confirms. */
    static void sign(AppDriver d) {
        SiginBilActivity pad = d.waitFor(SiginBilActivity.class);
        // The drawing view is the first child of sign_paint_layout.
        View paint = ((ViewGroup) pad.findViewById(R.id.sign_paint_layout)).getChildAt(0);
        // Down, move and up with rising event times (0, 10, 20) make one continuous stroke, so the
        // pad holds ink before the confirm button is pressed.
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 30, 0));
        pad.findViewById(R.id.pay_sign_confirm_btn).performClick();
    }
}
