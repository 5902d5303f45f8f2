/*
 * Runs whole card-payment jobs through the app under Robolectric. Each job goes from a
 * quick-payment order's payment screen through the reader list, card presentation and slip signing
 * to the final screen, then checks the order's status on the backend. Reader tests wire a
 * SimulatedTsposReader over Bluetooth with PosHost; xgdpos tests drive the static
 * SimulatedTerminal instead. Each test first sets d (plus device and reader for reader tests) and
 * then calls readerList or connect. pay keeps the payment screen, so orderStatus can read its
 * order id and the tests can check they have returned to it.
 */
package com.dravavel.seller.yhj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.activity.MallAddressActivity;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.StatusResult;
import com.dravavel.seller.yhj.pos.activity.ConnectDeviceActivity;
import com.dravavel.seller.yhj.pos.activity.SalesSlipActivity;
import com.dravavel.seller.yhj.pos.activity.SwipingCardActivity;
import com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector;
import com.nexgo.oaf.apiv2.SimulatedTerminal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubdevice.SimulatedTsposReader;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {
    /**
     * Started when the test instance is built, so the backend is up before any AppDriver logs in.
     */
    private final BackendServer server = BackendServer.start();
    private SimulatedTsposReader reader;
    private AppDriver d;
    private PayGatheringActivity pay;

    @After
    public void restore() {
        // Restoring the full type list undoes payScreen's narrowing, so later tests do not depend
        // on this one. The reader is closed only if this test created one.
        server.paymentTypes(PosHost.ALL_TYPES.split(","));
        if (reader != null) reader.close();
    }

    /**
     * Builds a track-2 string whose yyMM expiry lies the given number of months from today. For
     * example, 24 gives a card still valid for two years, and -2 gives one that expired two months
     * ago.
     */
    private static String track2(int monthsFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsFromNow);
        return "6222020200112233445=" + new SimpleDateFormat("yyMM").format(c.getTime()) + "1011234567890";
    }

    /** Logged in, a new order's payment screen, "刷卡", the address step: the reader list. */
    private ConnectDeviceActivity readerList(String amount, String types) {
        // The screen is kept in pay so orderStatus can find the order and the tests can wait until
        // it is back on top.
        pay = PosHost.payScreen(d, amount, types);
        pay.findViewById(R.id.pay_gathering_swiping_card_layout).performClick();
        d.waitFor(MallAddressActivity.class).findViewById(R.id.btn_next_step).performClick();
        return d.waitFor(ConnectDeviceActivity.class);
    }

    private static String row(ListView list, int i) {
        // Robolectric creates no row views until populateItems runs, so getChildAt would return
        // null without this call.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(i).findViewById(R.id.bluetooth_link_item_name)).getText().toString();
    }

    private SwipingCardActivity connect(String amount, String types, String name) {
        ListView list = readerList(amount, types).findViewById(R.id.bluetooth_link_device_list);
        // The device's name must be in the first row before the click, so a wrong listing fails
        // here rather than at a later timed wait.
        assertEquals(name, row(list, 0));
        shadowOf(list).performItemClick(0);
        return d.waitFor(SwipingCardActivity.class);
    }

    private void signSlip() {
        // Opens the signature pad from the slip, signs, and then confirms on the SalesSlipActivity
        // that comes back.
        d.waitFor(SalesSlipActivity.class).findViewById(R.id.sales_slip_data_signture_btn).performClick();
        PosHost.sign(d);
        d.waitFor(SalesSlipActivity.class).findViewById(R.id.sales_slip_button2).performClick();
    }

    private String orderStatus() {
        StatusResult[] status = new StatusResult[1];
        // The order id comes from the payOrderInfosBean extra that PosHost.payScreen put on the
        // payment screen. The one-slot array carries the callback's result out of the lambda.
        ApiClient.getInstance().fetchSummary(((PayOrderInfo) pay.getIntent().getSerializableExtra("payOrderInfosBean")).orderId,
                r -> status[0] = (StatusResult) r);
        d.until(() -> status[0] != null, "the order status");
        return status[0].status;
    }

    private BluetoothDevice device;

    private void tsposReader(boolean bonded) throws Exception {
        d = AppDriver.loggedIn();
        device = PosHost.bondedReader(d, "00:11:22:33:44:55", "TSPOS-8888");
        // Without a bond the device is also removed from the bonded set, so it can reach the
        // reader list only through discovery.
        if (!bonded) {
            shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.emptySet());
        }
        // The reader is wired in both cases, so a pairing made later still reaches it.
        reader = PosHost.tsposReader(device);
    }

    @Test
    public void aReaderFoundByDiscoveryIsListedPairedAndConnected() throws Exception {
        tsposReader(false);
        ConnectDeviceActivity screen = readerList("1.00", "tspos");
        View progress = screen.findViewById(R.id.bluetooth_link_refresh_progress);
        // The progress bar shows while discovery runs and must hide once the finished broadcast
        // has been handled.
        assertEquals(View.VISIBLE, progress.getVisibility());
        d.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        d.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Runs the queued broadcasts on the main looper before the list is read.
        d.pump();
        assertEquals(View.GONE, progress.getVisibility());
        ListView list = screen.findViewById(R.id.bluetooth_link_device_list);
        assertEquals("TSPOS-8888", row(list, 0));

        shadowOf(list).performItemClick(0);
        // Clicking an unbonded device does not connect. Only the bond-state broadcast below lets
        // the connector reach the reader.
        assertFalse(BluetoothConnector.getInstance(d.app).isConnected());     // not paired yet
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);       // the phone pairs it
        d.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        d.until(() -> BluetoothConnector.getInstance(d.app).isConnected(), "the link");
        assertEquals(device, BluetoothConnector.getInstance(d.app).device);
    }

    @Test
    public void tsposSaleSignsInRelaysToTheCardHostUploadsTheSlipAndPaysTheOrder() throws Exception {
        tsposReader(true);
        connect("12.34", "tspos", "TSPOS-8888");
        // identity() gives the key the server files the terminal under, followed by mid, tid and
        // tmk. The three values are compared as one joined string, so a mismatch shows all of them
        // at once.
        String[] id = reader.identity();
        JSONObject term = server.readerTerminal(id[0]);
        assertEquals(term.getString("mid") + " " + term.getString("tid") + " " + term.getString("tmk"), id[1] + " " + id[2] + " " + id[3]);

        reader.presentCard(track2(24), "123456");
        signSlip();
        d.waitFor(PaySucceeActivity.class);
        // The signed slip is uploaded under mpos/<mid>/<tid> in the server's FTP home. Any
        // non-empty png below that directory counts.
        File dir = new File(server.ftpHome(), "mpos/" + id[1] + "/" + id[2]);
        assertTrue(dir.exists() && Files.walk(dir.toPath()).anyMatch(p -> p.toString().endsWith(".png") && p.toFile().length() > 0));
        assertEquals("SUCCESS", orderStatus());
    }

    @Test
    public void aCardTheHostDeclinesFailsThePaymentAndLeavesTheOrderUnpaid() throws Exception {
        tsposReader(true);
        connect("3.45", "tspos", "TSPOS-8888");
        // With the expired track and a null PIN, the test expects the app to return to pay with
        // the failure toast while the order stays INIT.
        reader.presentCard(track2(-2), null);      // expired
        signSlip();
        d.waitUntil(() -> d.top() == pay, "back on the payment screen");
        assertEquals(pay.getString(R.string.pos_pay_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("INIT", orderStatus());
    }

    @Test
    public void aReaderWithOlderFirmwareIsOfferedTheUpdateAndReceivesTheFile() throws Exception {
        tsposReader(true);
        reader.setFirmware("V01001", "V01002");
        ListView list = readerList("2.00", "tspos").findViewById(R.id.bluetooth_link_device_list);
        // The row is read only so the list has its views before the click; the name is not
        // checked.
        row(list, 0);
        shadowOf(list).performItemClick(0);
        d.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the update offer");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现固件新版本,请更新", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reader's first firmware entry changes to V01002 once the update has been written,
        // which marks the end of the transfer.
        d.until(() -> "V01002".equals(reader.firmware()[0]), "the new task firmware");
        // Only the task image is sent. Its bytes must equal the file the server serves, and no
        // kernel image arrives.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/static/app/task").toPath()), reader.firmwareImage("task"));
        assertNull(reader.firmwareImage("kernel"));
    }

    @Test
    public void xgdSaleSignsInChecksTheMacOnTheGatewayAndPaysTheOrder() {
        d = AppDriver.loggedIn();
        // No simulated Bluetooth reader is wired here. The card is presented through the static
        // SimulatedTerminal once the swipe screen is open.
        PosHost.bondedReader(d, "00:11:22:33:44:66", "N3-XGD");
        connect("23.45", "xgdpos", "N3-XGD");
        SimulatedTerminal.presentMagstripeCard(track2(24), "123456");
        signSlip();
        d.waitFor(PaySucceeActivity.class);
        assertEquals("SUCCESS", orderStatus());
    }

    @Test
    public void xgdSaleWhoseMacNoLongerChecksFailsAndLeavesTheOrderUnpaid() throws Exception {
        d = AppDriver.loggedIn();
        PosHost.bondedReader(d, "00:11:22:33:44:66", "N3-XGD");
        connect("5.67", "xgdpos", "N3-XGD");
        // meanwhile another phone signs the same terminal in: the gateway's MAC key is no longer the terminal's
        HttpURLConnection other = (HttpURLConnection) new URL("https://pos.paygate.example/api/sign").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("{\"implementSerialNumber\":\"N3C00000001\"}".getBytes(StandardCharsets.UTF_8));
        // The second sign-in must answer 200 before the card is presented, so the key has already
        // changed when the app's MAC is checked.
        assertEquals(200, other.getResponseCode());
        SimulatedTerminal.presentMagstripeCard(track2(24), "123456");
        signSlip();
        d.waitUntil(() -> d.top() == pay, "back on the payment screen");
        assertEquals("MAC校验失败", ShadowToast.getTextOfLatestToast());
        // A MAC failure leaves the order FAILED. Unlike that, the declined and cancelled sales in
        // this class leave it INIT.
        assertEquals("FAILED", orderStatus());
    }

    @Test
    public void xgdSaleTheCardholderCancelsAtThePinEndsWithoutPayment() {
        d = AppDriver.loggedIn();
        PosHost.bondedReader(d, "00:11:22:33:44:66", "N3-XGD");
        SwipingCardActivity swiping = connect("4.56", "xgdpos", "N3-XGD");
        // Here a null PIN is the cardholder cancelling at the PIN step. The swipe screen must
        // close by itself, with no payment made.
        SimulatedTerminal.presentMagstripeCard(track2(24), null);
        d.until(() -> swiping.isDestroyed(), "the swipe screen closed");
        assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
        assertEquals("INIT", orderStatus());
    }
}
