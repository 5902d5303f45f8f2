/*
 * Drives the seller app's order management screens end to end under Robolectric against a stub
 * backend, and checks both what the screens show and what the backend then holds. Each test logs
 * in through AppDriver and creates its orders directly over HTTP with order() and api(). It then
 * opens the order manager from the home screen and steers it with tab(), search() and row(). Every
 * step that starts a load is followed by loaded() or d.until, which wait until the DialogToast
 * dialog is gone or a condition holds. The static goodsId is created once, and every order buys
 * one unit of that goods at 3.00.
 */
package com.dravavel.seller.yhj;

import static com.dravavel.seller.yhj.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.CitySelectActivity;
import com.dravavel.seller.yhj.activity.MallAddressActivity;
import com.dravavel.seller.yhj.activity.OrderDetailsActivity;
import com.dravavel.seller.yhj.activity.OrderManagerViewPagerActivity;
import com.dravavel.seller.yhj.activity.OrderSendGoodsActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

/**
 * Jobs C1-C6: order lists (tabs, search, paging), details, cancel, delete, shipping, address edit. The orders
 * are made the way quick payment makes them (PUT /mall/mallOrder with the session's token) and paid by the
 * paying customer (BackendServer.markPaid).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * PAGES and TABS are index-parallel: indexes 0 to 3 are the unpaid, not-sent, sent and all
     * pages. PAGES holds the activity field names read by reflection and TABS holds the tab views
     * that show them, so page(), list() and tab() all take the same index.
     */
    private static final String[] PAGES = { "notPayPage", "notSendPage", "sendPage", "allPage" };
    private static final int[] TABS = { R.id.order_manager_not_payment_layout, R.id.order_manager_not_send_orders_layout,
            R.id.order_manager_send_layout, R.id.order_manager_all_layout };
    /**
     * Static, so only the first setup in a JVM creates the goods and later tests reuse it. order()
     * reads it, so logIn must run before any order is made.
     */
    private static String goodsId;
    private AppDriver d;

    @Before
    public void logIn() throws Exception {
        // A fresh logged-in driver for every test; api() takes its token header from this session,
        // so no HTTP call may come before this line.
        d = AppDriver.loggedIn();
        if (goodsId == null) {
            // Creates the goods over the API with price 3.00 and stock 1000 and keeps the id the
            // server returns; this is why every row and detail in these tests shows ￥3.00.
            goodsId = new JSONObject(api("PUT", "/mall/mallGoods", new JSONObject().put("goodsName", "订单测试商品")
                    .put("goodsAmount", "3.00").put("inventoryCount", 1000).put("goodsType", "1"))).getString("goodsId");
        }
    }

    @Test
    public void tabsListTheOrdersByStatusSearchFindsOneAndPullingUpLoadsTheNextPage() throws Exception {
        String[] unpaid = order(false);
        String[] paid = order(true);
        // Keeps adding unpaid orders until the backend's reported "results" exceeds 20, one full
        // list page, so that a second page exists to be loaded; size=1 keeps each probe small.
        // Orders left from earlier tests on the same server count too, so the loop may add none.
        while (new JSONObject(api("GET", "/mall/mallOrder?page=1&size=1&status=notPaid", null)).getInt("results") <= 20) {
            order(false);
        }
        OrderManagerViewPagerActivity m = openOrders();
        ListView list = list(m, 0);
        // The first page holds exactly 20 rows, which is the page size the paging check below
        // relies on.
        assertEquals(20, list.getAdapter().getCount());
        // The scroll view is a private field of the unpaid page, so it is read by reflection.
        PullToRefreshScrollView scroll = ReflectionHelpers.getField(page(m, 0), "scrollView");
        // Scrolls far past the end (1 << 20 is 1048576 pixels) so the content rests at its bottom,
        // the position from which a pull-up gesture loads more.
        scroll.getRefreshableView().scrollTo(0, 1 << 20);
        // A synthetic drag at x 100: down at y 400, a move at the same spot, then a move to y 100,
        // a 300 pixel upward pull. Each event uses down time 0 and the current uptime.
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_MOVE, 100 } }) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), step[0], 100, step[1], 0));
        }
        // Only a count above 20 shows that the second page was appended rather than the first
        // reloaded.
        d.until(() -> list.getAdapter().getCount() > 20, "second page");

        // Searching by the order number (element 1 of order()'s result) must leave exactly one
        // row, whose orderId is the id order() returned.
        search(m, unpaid[1]);
        assertEquals(unpaid[0], only(list(m, 0)).orderId);
        tab(m, 1);
        // Right after the unpaid order's search, the not-sent tab lists no rows and shows its
        // empty-result layout instead.
        assertEquals(0, list(m, 1).getAdapter().getCount());
        assertEquals(View.VISIBLE, page(m, 1).findViewById(R.id.order_manager_frame_result_null_layout).getVisibility());
        search(m, paid[1]);
        // The paid order shows in the not-sent tab with its number, the not-sent status label and
        // the 3.00 total.
        View row = row(list(m, 1), 0);
        assertEquals(paid[1], text(row, R.id.order_manager_item_id));
        assertEquals(m.getString(R.string.order_manager_not_send), text(row, R.id.order_manager_item_type));
        assertEquals("￥3.00", text(row, R.id.order_manager_item_all_money));
        // The all tab still finds exactly one row for the paid order's number, and its status is
        // NOT_SEND.
        tab(m, 3);
        assertEquals("NOT_SEND", only(list(m, 3)).status);
    }

    @Test
    public void detailsThenCancelAndDeleteChangeTheServerAndTheList() throws Exception {
        String[] o = order(false);
        OrderManagerViewPagerActivity m = openOrders();
        tab(m, 3);
        search(m, o[1]);
        // Tapping the goods area of a row opens the details, while the row buttons act on the
        // order itself.
        row(list(m, 3), 0).findViewById(R.id.order_manager_item_goods_layout).performClick();
        OrderDetailsActivity details = d.waitFor(OrderDetailsActivity.class);
        assertEquals(m.getString(R.string.order_manager_not_payment), text(details, R.id.order_details_status_text));
        assertEquals(m.getString(R.string.order_details_no, o[1]), text(details, R.id.order_details_number_text));
        assertEquals("￥3.00", text(details, R.id.order_details_all_money));
        // For an unpaid order the details keep the mall info layout hidden.
        assertEquals(View.GONE, details.findViewById(R.id.order_details_mall_info_layout).getVisibility());
        details.findViewById(R.id.title_left_btn).performClick();
        d.waitFor(OrderManagerViewPagerActivity.class);

        // On an unpaid row the first button cancels the order, and confirm() accepts the
        // confirmation dialog.
        row(list(m, 3), 0).findViewById(R.id.order_manager_item_btn1).performClick();
        confirm();
        ListView all = list(m, 3);
        // The list reloads after the cancel, so the wait lasts until it again holds one row and
        // that row's status is CANCEL; until then the old row may still be showing.
        d.until(() -> all.getAdapter().getCount() == 1 && "CANCEL".equals(((OrderItem2) all.getAdapter().getItem(0)).status), "reloaded");
        // The cancel must also be stored on the server, not only shown.
        assertEquals("CANCEL", status(o[0]));
        View row = row(all, 0);
        assertEquals(m.getString(R.string.order_manager_cancel), text(row, R.id.order_manager_item_type));
        // On a cancelled row the same first button deletes the order.
        row.findViewById(R.id.order_manager_item_btn1).performClick();
        confirm();
        // status() returns null only once the GET answers 404, so the server has removed the
        // order; the dialog check waits for the list reload as well.
        d.until(() -> status(o[0]) == null && !DialogToast.isDialogShowing(), "deleted");
        assertEquals(0, all.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(m, 3).findViewById(R.id.order_manager_frame_result_null_layout).getVisibility());
    }

    @Test
    public void shippingWithNoExpressAndWithACarrierAndTrackingNumber() throws Exception {
        String[] plain = order(true);
        String[] express = order(true);
        OrderManagerViewPagerActivity m = openOrders();
        tab(m, 1);
        search(m, plain[1]);
        // On a paid row the second button opens shipping, and confirming at once with no carrier
        // chosen ships without express.
        row(list(m, 1), 0).findViewById(R.id.order_manager_item_btn2).performClick();
        d.waitFor(OrderSendGoodsActivity.class).findViewById(R.id.title_right_text_layout).performClick();
        // Shipping returns to the same order manager instance, and the server then records an
        // order shipped without express as SUCCESS.
        d.until(() -> d.top() == m, "back on the order manager");
        assertEquals("SUCCESS", status(plain[0]));

        OrderManagerViewPagerActivity sent = (OrderManagerViewPagerActivity) d.top();
        tab(sent, 1);
        search(sent, express[1]);
        row(list(sent, 1), 0).findViewById(R.id.order_manager_item_goods_layout).performClick();
        // For a paid order, the details' status button also opens the shipping screen.
        d.waitFor(OrderDetailsActivity.class).findViewById(R.id.order_details_status_btn).performClick();
        OrderSendGoodsActivity ship = d.waitFor(OrderSendGoodsActivity.class);
        ship.findViewById(R.id.order_confirm_ship_express_layout).performClick();
        ListView carriers = ship.findViewById(R.id.order_confirm_ship_listview);
        // The carrier list is filled by a request, so the wait lasts until it has an adapter and
        // the dialog has closed.
        d.until(() -> carriers.getAdapter() != null && !DialogToast.isDialogShowing(), "carriers");
        // Picks the carrier at position 1; the server later reports it as the expressCompany
        // checked below.
        carriers.performItemClick(carriers.getAdapter().getView(1, null, carriers), 1, 1);
        EditText number = ship.findViewById(R.id.order_confirm_ship_number_edit);
        View next = ship.findViewById(R.id.title_right_text_layout);
        // Confirming with no tracking number gives num_prompt, and "SF-01" gives num_prompt1.
        // Neither opens a dialog or leaves the screen.
        next.performClick();
        assertEquals(ship.getString(R.string.order_confirm_ship_num_prompt), ShadowToast.getTextOfLatestToast());
        number.setText("SF-01");
        next.performClick();
        assertEquals(ship.getString(R.string.order_confirm_ship_num_prompt1), ShadowToast.getTextOfLatestToast());
        assertFalse(DialogToast.isDialogShowing());
        assertSame(ship, d.top());

        // A number the screen accepts moves on to the delivery address screen.
        number.setText("SF1234567");
        next.performClick();
        MallAddressActivity address = d.waitFor(MallAddressActivity.class);
        // The region is picked as province, city, district, and the address label joins the three
        // with hyphens.
        fill(address, "王五", "13912345678", "科技园南区1栋", "广东省", "深圳市", "南山区");
        assertEquals("广东省-深圳市-南山区", text(address, R.id.mall_address_city));
        address.findViewById(R.id.btn_next_step).performClick();
        // Saving the address ends back on the order manager; the server order then has status
        // SEND, the carrier, the tracking code and the full address.
        d.until(() -> d.top() == sent, "back on the sent tab");
        JSONObject o = new JSONObject(api("GET", "/mall/mallOrder/" + express[0], null));
        assertEquals("SEND", o.getJSONObject("mallOrder").getString("status"));
        assertEquals("邮政EMS", o.getJSONObject("mallExpress").getString("expressCompany"));
        assertEquals("SF1234567", o.getJSONObject("mallExpress").getString("expressCode"));
        assertEquals("王五 13912345678 广东省 深圳市 南山区 科技园南区1栋", address(o));
        // The sent tab (index 2) lists the shipped order first once its load finishes.
        ListView sentList = list((OrderManagerViewPagerActivity) d.top(), 2);
        d.until(() -> sentList.getAdapter().getCount() > 0 && !DialogToast.isDialogShowing(), "sent orders");
        assertEquals(express[0], ((OrderItem2) sentList.getAdapter().getItem(0)).orderId);
    }

    @Test
    public void anAddressEditShowsOnTheDetails() throws Exception {
        String[] o = order(true);
        OrderManagerViewPagerActivity m = openOrders();
        tab(m, 1);
        search(m, o[1]);
        row(list(m, 1), 0).findViewById(R.id.order_manager_item_goods_layout).performClick();
        OrderDetailsActivity details = d.waitFor(OrderDetailsActivity.class);
        // The details' edit button opens the address screen in save mode, so its button reads
        // "save" rather than next step.
        details.findViewById(R.id.order_details_edit_btn).performClick();
        MallAddressActivity address = d.waitFor(MallAddressActivity.class);
        assertEquals(address.getString(R.string.save), text(address, R.id.btn_next_step));
        fill(address, "赵", "13700001111", "建国路88号院", "北京市", "北京市", "朝阳区");
        // When province and city are the same name, the label shows it once: three picks give two
        // parts.
        assertEquals("北京市-朝阳区", text(address, R.id.mall_address_city));
        address.findViewById(R.id.btn_next_step).performClick();
        // A one-character name is refused with the name prompt, no dialog opens, and the server
        // order still has no mallAddress, so nothing was sent.
        assertEquals(address.getString(R.string.mall_address_name_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(DialogToast.isDialogShowing());
        assertFalse(new JSONObject(api("GET", "/mall/mallOrder/" + o[0], null)).has("mallAddress"));

        ((EditText) address.findViewById(R.id.mall_address_name)).setText("赵六");
        // With a longer name the save goes through and returns to the same details activity.
        address.findViewById(R.id.btn_next_step).performClick();
        d.until(() -> d.top() == details, "back on the details");
        assertEquals(details.getString(R.string.order_details_recipients, "赵六"), text(details, R.id.order_details_recipients_text));
        assertEquals(details.getString(R.string.order_details_phone, "13700001111"), text(details, R.id.order_details_phone_text));
        // The details join province, district and detail without separators, while the server
        // keeps all six fields separate, as address() shows.
        assertEquals(details.getString(R.string.order_details_address, "北京市朝阳区建国路88号院"), text(details, R.id.order_details_address_text));
        assertEquals("赵六 13700001111 北京市 北京市 朝阳区 建国路88号院", address(new JSONObject(api("GET", "/mall/mallOrder/" + o[0], null))));
    }

    // ---- the user's part

    private OrderManagerViewPagerActivity openOrders() {
        // The third home tile opens the order manager, and its first list load is awaited before
        // the activity is returned.
        d.top().findViewById(R.id.main_center_item3_layout).performClick();
        OrderManagerViewPagerActivity m = d.waitFor(OrderManagerViewPagerActivity.class);
        loaded();
        return m;
    }

    /**
     * Selects a page by its TABS index and waits for that page's load.
     */
    private void tab(OrderManagerViewPagerActivity m, int index) {
        m.findViewById(TABS[index]).performClick();
        loaded();
    }

    /**
     * The search box and submit button belong to the activity, not to a page, and the search
     * applies to the tab that is showing.
     */
    private void search(OrderManagerViewPagerActivity m, String keyword) {
        ((EditText) m.findViewById(R.id.order_manager_search_edit)).setText(keyword);
        m.findViewById(R.id.order_manager_search_submit).performClick();
        loaded();
    }

    private void loaded() {
        // The tests take the end of the DialogToast dialog as the end of a list load.
        d.until(() -> !DialogToast.isDialogShowing(), "list loaded");
    }

    /** Runs the app until the condition holds. */
    private void confirm() {
        // Clicks the submit button of the most recently shown dialog, the two-button confirmation,
        // then pumps so the request it starts begins running.
        ShadowDialog.getLatestDialog().findViewById(R.id.double_btn_text_dialog_submit).performClick();
        d.pump();
    }

    /** Types the address and picks the region in the region picker. */
    private void fill(MallAddressActivity a, String name, String phone, String detail, String... region) {
        ((EditText) a.findViewById(R.id.mall_address_name)).setText(name);
        ((EditText) a.findViewById(R.id.mall_address_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.mall_address_detail)).setText(detail);
        // Each pick in the region picker reloads the same list with the next level, so the list is
        // looked up again and the wait lasts until the name appears; after the last level the
        // picker closes and the address screen is on top again.
        a.findViewById(R.id.mall_address_city).performClick();
        CitySelectActivity c = d.waitFor(CitySelectActivity.class);
        for (String r : region) {
            ListView list = c.findViewById(R.id.city_select_listview);
            d.until(() -> !DialogToast.isDialogShowing() && position(list, r) >= 0, "region " + r);
            int at = position(list, r);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            d.pump();
        }
        d.waitFor(MallAddressActivity.class);
    }

    /**
     * A linear search over the CategoryNode names; it returns -1 when there is no adapter yet or
     * no match.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CategoryNode) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    private static View page(OrderManagerViewPagerActivity m, int index) {
        // Reads the page view from the private activity field named in PAGES.
        return ReflectionHelpers.getField(m, PAGES[index]);
    }

    private static ListView list(OrderManagerViewPagerActivity m, int index) {
        return page(m, index).findViewById(R.id.order_manager_frame_list);
    }

    private View row(ListView list, int at) {
        // Waits until the adapter exists and has more than at rows, then builds a fresh row view
        // with no convertView. Clicks on that detached view still reach the adapter's listeners.
        d.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > at, "row " + at);
        return list.getAdapter().getView(at, null, list);
    }

    private static OrderItem2 only(ListView list) {
        // Fails the test unless the list holds exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        return (OrderItem2) list.getAdapter().getItem(0);
    }

    // ---- the platform's part

    /** A quick-payment order of one test goods (id and order number), paid by the customer if asked. */
    private static String[] order(boolean paid) throws Exception {
        JSONObject detail = new JSONObject().put("goodsId", goodsId).put("goodsCount", 1).put("shopId", "1");
        // A quick-payment order for one unit of the test goods from shop "1", paying 3.00. The
        // first entry of the reply's orderList gives id, the backend key used in URLs, and
        // requestId, the order number the app shows and searches by.
        JSONObject o = new JSONObject(api("PUT", "/mall/mallOrder", new JSONObject().put("requestTimestamp", "").put("payAmount", "3.00")
                .put("mallOrderDetails", new org.json.JSONArray().put(detail)))).getJSONArray("orderList").getJSONObject(0);
        if (paid) {
            // The stub server records the payment as the customer's payment would; the test fails
            // if markPaid returns false.
            assertTrue(BackendServer.start().markPaid(o.getString("id")));
        }
        return new String[] { o.getString("id"), o.getString("requestId") };
    }

    /** The order's status on the platform, null once it is deleted. */
    private static String status(String id) {
        // Checked exceptions are wrapped in AssertionError so status() can be called inside
        // d.until lambdas.
        try {
            String body = api("GET", "/mall/mallOrder/" + id, null);
            return body == null ? null : new JSONObject(body).getJSONObject("mallOrder").getString("status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String address(JSONObject order) throws Exception {
        JSONObject a = order.getJSONObject("mallAddress");
        // Joins six fields with single spaces in a fixed order, so one string compare checks the
        // whole stored address; a missing field throws.
        return String.join(" ", a.getString("receiverName"), a.getString("receiverTel"), a.getString("province"), a.getString("city"),
                a.getString("region"), a.getString("detail"));
    }

    /** Calls the platform's API with the logged-in session's token, as the app does; null on 404. */
    private static String api(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("tokenId", AccountApi.getInstance().getSession().phone);
        c.setRequestProperty("Content-Type", "application/vnd.ehking.mall-v2.0+json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // A 404 maps to null so that callers can treat a missing order as deleted; any other code
        // of 300 or more fails the test with the path and the code.
        if (c.getResponseCode() == 404) {
            return null;
        }
        assertTrue(path + " answered " + c.getResponseCode(), c.getResponseCode() < 300);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
