/*
 * Drives the seller app end to end under Robolectric through publishing goods, shelf and stock
 * changes, removing goods, editing shop info with a place picked on the map, the sales charts,
 * earnings and the city picker. Then it checks each screen against the local backend's own JSON.
 * Every test starts from a logged-in AppDriver on MainActivity. The helpers click and type by view
 * id, wait until the shared loading dialog closes, and read list rows through their adapters.
 * Goods names carry a per-run tag so that rows left by earlier runs never match. The nested Media
 * provider answers the album's media-store query with the JPEG files the test writes.
 */
package com.dravavel.seller.yhj;

import static com.dravavel.seller.yhj.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.CitySelectActivity;
import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.MyEarningsActivity;
import com.dravavel.seller.yhj.activity.MyShopActivity;
import com.dravavel.seller.yhj.activity.PictureSelectActivity;
import com.dravavel.seller.yhj.activity.PublishGoodsActivity;
import com.dravavel.seller.yhj.activity.PublishSucceeActivity;
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.SaleManagerActivity;
import com.dravavel.seller.yhj.activity.ShopAddressMapActivity;
import com.dravavel.seller.yhj.activity.ShopInfoActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.ListDialog;
import com.dravavel.seller.yhj.activity.widget.ShopOfferFragment;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.util.CommonUtil;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs B1-B13: goods, my shop, shop info and map, statistics, earnings, city picker. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    private AppDriver d;
    private MainActivity main;
    /**
     * Base-36 text of nanoTime modulo 10^8, at most six characters because 36^5 < 10^8 < 36^6. It
     * is appended to names and codes so that each run's goods are distinct on the shared backend.
     */
    private final String tag = Long.toString(System.nanoTime() % 100000000L, 36);

    /**
     * Each test begins logged in with the home screen found. Media is registered under
     * MediaStore's authority so that the picture picker's query reaches Media.query.
     */
    @Before
    public void logIn() {
        d = AppDriver.loggedIn();
        main = d.waitFor(MainActivity.class);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void publishedGoodsAreListedSortedFoundAndShown() throws Exception {
        // Home tile 2 opens the publish screen that publish() expects to find.
        click(main, R.id.main_center_item2_layout);
        publish("测试茶叶" + tag, "A1" + tag, "12.5", "3", 2);
        PublishSucceeActivity done = d.waitFor(PublishSucceeActivity.class);
        assertEquals("测试茶叶" + tag, text(done, R.id.publish_succee_name));
        // The typed price "12.5" is shown with two decimals and the yuan sign.
        assertEquals("￥12.50", text(done, R.id.publish_succee_price));
        click(done, R.id.publish_succee_continue);
        publish("测试咖啡" + tag, "B1" + tag, "30", "5", 1);
        click(d.waitFor(PublishSucceeActivity.class), R.id.title_left_btn);
        d.waitFor(MainActivity.class);
        // The tea was published with two album pictures, and the backend detail holds both.
        assertEquals(2, goods("测试茶叶" + tag).getJSONArray("goodsPictures").length());

        // B1: the shelf tab, newest first; by stock, then flipped to ascending
        click(main, R.id.main_menu_item2_layout);
        // The list is read only after the loading dialog closes and the adapter has rows, so the
        // order asserted is the server's.
        ListView list = settledList(main, R.id.goods_shelf_fragment_listview);
        assertEquals(Arrays.asList("测试咖啡" + tag, "测试茶叶" + tag), names(list).subList(0, 2));
        // The first tap sorts by stock and the second tap reverses the order. With stocks 3 and 5,
        // the tea then comes before the coffee.
        click(main, R.id.goods_shelf_fragment_stock_layout);
        settle();
        click(main, R.id.goods_shelf_fragment_stock_layout);
        settle();
        List<String> byStock = names(list);
        assertTrue(byStock.toString(), byStock.indexOf("测试茶叶" + tag) < byStock.indexOf("测试咖啡" + tag));
        assertEquals("库存：3", rowText(list, byStock.indexOf("测试茶叶" + tag), R.id.shop_offer_item_stock));

        // B2: search by name, B3: the detail of the row found
        click(main, R.id.goods_shelf_fragment_edit);
        settle();
        type(main, R.id.my_shop_search_fragment_edit, "咖啡" + tag);
        click(main, R.id.my_shop_search_fragment_search);
        ListView found = settledList(main, R.id.my_shop_search_fragment_listview);
        assertEquals(Arrays.asList("测试咖啡" + tag), names(found));
        // Position 0 of the search result, which holds only the coffee.
        found.performItemClick(null, 0, 0);
        GoodsDetailsActivity detail = d.waitFor(GoodsDetailsActivity.class);
        assertEquals("￥30.00", text(detail, R.id.goods_details_price));
        assertEquals("库存：5", text(detail, R.id.goods_details_stock));
        assertEquals("货号：B1" + tag, text(detail, R.id.goods_details_describe_number));
        // The coffee was published with one picture, so the detail pager has one page.
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.goods_details_viewpager)).getAdapter().getCount());
    }

    @Test
    public void stockAndShelfChangesReachTheServerAndShowAgainAndMyShopRemovesGoods() throws Exception {
        String towel = "测试毛巾" + tag;
        click(main, R.id.main_center_item5_layout);
        click(d.waitFor(MyShopActivity.class), R.id.title_right_text_layout);
        publish(towel, "C1" + tag, "8.8", "4", 1);
        click(d.waitFor(PublishSucceeActivity.class), R.id.publish_succee_shop);
        MyShopActivity shop = d.waitFor(MyShopActivity.class);
        // The my-shop header must show the shop name that the backend holds.
        assertEquals(shop().getString("shopName"), text(shop, R.id.my_shop_name));

        // B4: stock 9 from the detail reaches the server and the on-shelf tab shows it again
        GoodsDetailsActivity detail = openDetail(shop, towel);
        click(detail, R.id.title_right_text_layout);
        type(detail, R.id.goods_details_edit_stock, "9");
        click(detail, R.id.goods_details_edit_submit);
        settle();
        assertToast("库存修改成功");
        // inventoryCount is compared as a string, as the backend's detail JSON returns it.
        assertEquals("9", goods(towel).getString("inventoryCount"));
        click(detail, R.id.title_left_btn);
        ListView up = shownTab(d.waitFor(MyShopActivity.class));
        assertEquals("库存：9", rowText(up, names(up).indexOf(towel), R.id.shop_offer_item_stock));

        // B5: off the shelf; my shop turns to the off-shelf tab that lists it; then back on the shelf
        upDown(openDetail(shop, towel));
        assertToast("下架成功");
        assertEquals("DOWN", goods(towel).getString("status"));
        // Taking the goods off the shelf makes my shop reload with the off-shelf fragment, which
        // is polled for until it appears.
        d.until(() -> shop.getFragmentManager().findFragmentById(R.id.my_shop_fragment) instanceof ShopOfferFragment, "off-shelf tab");
        upDown(openDetail(shop, towel));
        assertEquals("UP", goods(towel).getString("status"));

        // quick pay from the detail of goods on the shelf
        openDetail(shop, towel).findViewById(R.id.goods_details_quick_pay).performClick();
        QuickPaymentActivity pay = d.waitFor(QuickPaymentActivity.class);
        // The goods travel to the quick payment as a serializable GoodsItem extra. One towel at
        // 8.8 gives the subtotal ￥8.80.
        assertEquals(towel, ((GoodsItem) pay.getIntent().getSerializableExtra("goodsInfoBean")).name);
        assertEquals("小计：￥8.80", text(pay, R.id.quick_payment_parcel_money));
        pay.finish();

        // B8: a long press in the on-shelf tab, confirmed, removes it
        ListView list = shownTab(d.waitFor(MyShopActivity.class));
        int row = names(list).indexOf(towel);
        // The long-click listener is called directly, with the row index as both the position and
        // the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        click(ShadowDialog.getLatestDialog(), R.id.double_btn_text_dialog_submit);
        settle();
        // goods() returns null once no row of the seller's goods has that exact name.
        assertEquals(null, goods(towel));
        assertFalse(names(list).contains(towel));
    }

    /** Taps the row of that name in the current my-shop tab. */
    private GoodsDetailsActivity openDetail(MyShopActivity shop, String name) {
        ListView l = shownTab(shop);
        int row = names(l).indexOf(name);
        assertTrue(names(l).toString(), row >= 0);
        l.performItemClick(null, row, row);
        return d.waitFor(GoodsDetailsActivity.class);
    }

    /** The list of the tab shown in my shop. */
    private ListView shownTab(MyShopActivity shop) {
        // the loading dialog is shared: a tab's rows are in once its list has them and no dialog shows
        ListView[] shown = new ListView[1];
        d.until(() -> {
            ViewGroup tabs = shop.findViewById(R.id.my_shop_fragment);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown[0] = tabs.getChildAt(i).findViewById(R.id.shop_offer_fragment_listview);
                }
            }
            return shown[0] != null && shown[0].getAdapter() != null && !DialogToast.isDialogShowing();
        }, "the rows of the tab shown");
        return shown[0];
    }

    /** The detail's shelf button, confirmed; the detail closes and my shop reloads. */
    private void upDown(GoodsDetailsActivity detail) {
        click(detail, R.id.goods_details_up_down);
        click(ShadowDialog.getLatestDialog(), R.id.double_btn_text_dialog_submit);
        d.waitFor(MyShopActivity.class);
        settle();
    }

    @Test
    public void shopInfoEditsAndThePlacePickedOnTheMapShowOnTheHomeScreen() throws Exception {
        // The name shown on the form is compared with the backend so that the later edits can be
        // told apart from it.
        ShopInfoActivity info = openShopInfo();
        String name = text(info, R.id.shop_info_name);
        assertEquals(shop().getString("shopName"), name);

        // B9's logo: a photo taken and cropped (the camera and crop apps' part); the logo that the home
        // screen shows from the same image cache stays drawable
        String logo = shop().getString("shopLogo");
        ImageView home = main.findViewById(R.id.main_user_photo);
        ImageView photo = info.findViewById(R.id.shop_info_photo);
        // The form loads the logo asynchronously, so the drawable is waited for before the photo
        // flow replaces it.
        d.until(() -> photo.getDrawable() instanceof BitmapDrawable, "the logo");
        click(info, R.id.shop_info_photo);
        click(ShadowDialog.getLatestDialog(), R.id.choose_picture_photo_graph);
        // The camera app's answer is fed back as RESULT_OK with no data. The app then starts a
        // crop intent, which is read next.
        shadowOf(info).receiveResult(shadowOf(d.app).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent crop = shadowOf(d.app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The cropped 100x100 bitmap replaces the form's logo. The home screen's logo bitmap must
        // not have been recycled by that swap.
        assertFalse(((BitmapDrawable) home.getDrawable()).getBitmap().isRecycled());

        // B10: search a place in the city, tap its marker on the map, confirm
        click(info, R.id.shop_info_address);
        ShopAddressMapActivity map = d.waitFor(ShopAddressMapActivity.class);
        type(map, R.id.shop_address_map_city, "北京");
        type(map, R.id.shop_address_map_searchkey, "朝阳公园");
        click(map, R.id.shop_address_map_search_btn);
        MapView view = map.findViewById(R.id.shop_address_map_mapview);
        // Two overlays are expected once the search has placed its result. The first one is the
        // marker that gets tapped.
        d.until(() -> view.getMap().getOverlays().size() == 2, "the place found on the map");
        tap(view, ((Marker) view.getMap().getOverlays().get(0)).getPosition());
        d.until(() -> map.findViewById(R.id.shop_address_map_location_layout).getVisibility() == View.VISIBLE, "the place picked");
        assertEquals("朝阳公园", text(map, R.id.shop_address_map_name));
        click(map, R.id.shop_address_map_confirm);
        d.waitFor(ShopInfoActivity.class);
        // The confirmed place writes its full address back into the shop-info form.
        assertEquals("北京市朝阳区朝阳公园南路1号", text(info, R.id.shop_info_address));

        // B9: a new name and description; the home screen shows the name
        type(info, R.id.shop_info_name, name + tag);
        type(info, R.id.shop_info_describe, "营业时间 8:00-22:00");
        click(info, R.id.title_right_text_layout);
        settle();
        assertToast("店铺信息已保存");
        JSONObject saved = shop();
        assertEquals("北京市朝阳区朝阳公园南路1号", saved.getString("mapAddress"));
        // The latitude of the place picked, compared within 1e-6 degrees.
        assertEquals(39.946256, saved.getDouble("lat"), 1e-6);
        assertEquals("营业时间 8:00-22:00", saved.getString("describe"));
        // Saving uploads the cropped logo, so the stored logo value differs from the one read
        // before.
        assertFalse(logo.equals(saved.getString("shopLogo")));
        // The name on my shop and at home comes from ShopManager's cached shop info, which must be
        // fetched again after the save.
        d.until(() -> ShopManager.getInstance().getShopInfo() != null, "the saved shop fetched again");
        click(info, R.id.title_left_btn);
        MyShopActivity shop = d.waitFor(MyShopActivity.class);
        assertEquals(name + tag, text(shop, R.id.my_shop_name));
        click(shop, R.id.title_left_btn);
        d.waitFor(MainActivity.class);
        d.until(() -> text(main, R.id.main_user_shop).equals("门店：" + name + tag), "the new name at home");

        // a second edit (the old name back, as other tests expect it) keeps the logo
        info = openShopInfo();
        type(info, R.id.shop_info_name, name);
        click(info, R.id.title_right_text_layout);
        settle();
        assertEquals(name, shop().getString("shopName"));
        // A save without a new photo must leave the stored logo unchanged.
        assertEquals(saved.getString("shopLogo"), shop().getString("shopLogo"));
    }

    /** Home tile "my shop", its header once the list is in. */
    private ShopInfoActivity openShopInfo() {
        click(main, R.id.main_center_item5_layout);
        shownTab(d.waitFor(MyShopActivity.class));
        click(d.top(), R.id.my_shop_info);
        return d.waitFor(ShopInfoActivity.class);
    }

    @Test
    public void chartsPlotTheServersStatisticsAndEarningsShow() throws Exception {
        // B11
        click(main, R.id.main_center_item4_layout);
        SaleManagerActivity sales = d.waitFor(SaleManagerActivity.class);
        ViewGroup orders = sales.findViewById(R.id.sale_manager_order_graph);
        ViewGroup money = sales.findViewById(R.id.sale_manager_money_graph);
        // Each chart container gets exactly one GraphicalView once its statistics have arrived.
        d.until(() -> orders.getChildCount() == 1 && money.getChildCount() == 1, "both charts");
        // The last seven days of statistics, fetched by the test itself to compare with what the
        // charts plot.
        JSONObject stat = server("mallShop/sales?number=7");
        assertPlots(stat, "count", "disCount", (GraphicalView) orders.getChildAt(0));
        assertPlots(stat, "amount", "disAmount", (GraphicalView) money.getChildAt(0));
        assertEquals(stat.getString("now_count"), text(sales, R.id.sale_manage_order_today_text));
        // The app formats today's amount with the same CommonUtil helper, so both sides match
        // digit for digit.
        assertEquals(CommonUtil.formatTwoDecimals(stat.getString("now_amount")), text(sales, R.id.sale_manage_money_today_text));
        click(sales, R.id.title_left_btn);

        // B12: the earnings screen (home tile 6) and the earnings tab
        JSONObject shop = shop();
        click(d.waitFor(MainActivity.class), R.id.main_center_item6_layout);
        MyEarningsActivity earnings = d.waitFor(MyEarningsActivity.class);
        // The balance is polled because the earnings request finishes after the screen opens.
        d.until(() -> text(earnings, R.id.my_earnings_account_balance).equals(money(shop, "balance")), "the balance");
        assertEquals(money(shop, "totalAmount"), text(earnings, R.id.my_earnings_accumulated));
        click(earnings, R.id.title_left_btn);
        click(d.waitFor(MainActivity.class), R.id.main_menu_item3_layout);
        // The earnings fragment is inflated only after the tab is chosen, so the view may be null
        // on the first checks.
        d.until(() -> main.findViewById(R.id.earnings_fragment_balance) != null
                && text(main, R.id.earnings_fragment_balance).equals(money(shop, "balance")), "the earnings tab");
        assertEquals(money(shop, "totalAmount"), text(main, R.id.earnings_fragment_accumulated));
    }

    @Test
    public void cityPickerReturnsProvinceCityAndCounty() {
        // B13: the address form's picker (no "type" extra), as MallAddressActivity opens it
        main.startActivityForResult(new Intent(main, CitySelectActivity.class), 5);
        CitySelectActivity picker = d.waitFor(CitySelectActivity.class);
        ListView list = settledList(picker, R.id.city_select_listview);
        // The first row is tapped twice. The first tap picks the province and the second, on the
        // reloaded list, picks its first city.
        list.performItemClick(null, 0, 0);
        settle();
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("北京市", text(picker, R.id.city_select_province_name));
        // Row 2 of the county list is expected to be 朝阳区, and tapping it finishes the picker.
        assertEquals("朝阳区", rowText(list, 2, R.id.city_select_item_name));
        list.performItemClick(null, 2, 2);
        d.waitFor(MainActivity.class);
        Intent result = shadowOf(picker).getResultIntent();
        // Province and city are checked by their ids, the county by its name.
        assertEquals("110000", ((CategoryNode) result.getSerializableExtra("provinceBean")).id);
        assertEquals("110100", ((CategoryNode) result.getSerializableExtra("cityBean")).id);
        assertEquals("朝阳区", ((CategoryNode) result.getSerializableExtra("regionBean")).name);
    }

    /**
     * Series 0 holds the totals under key all, and series 1 holds the other key. Server days run
     * newest first while the chart runs oldest first. With 7 days, server entry 6 plots at x = 1
     * and entry 0 at x = 7. Each x label is the day's time without its first five characters.
     */
    private static void assertPlots(JSONObject stat, String all, String dis, GraphicalView chart) throws Exception {
        XYMultipleSeriesDataset data = chart.getDataset();
        for (int s = 0; s < 2; s++) {
            JSONArray days = stat.getJSONArray(s == 0 ? all : dis);
            XYSeries series = data.getSeriesAt(s);
            assertEquals(days.length(), series.getItemCount());
            for (int i = 0; i < days.length(); i++) {      // newest day last, at x = n
                JSONObject day = days.getJSONObject(days.length() - 1 - i);
                assertEquals(i + 1, series.getX(i), 0);
                assertEquals(day.getDouble("value"), series.getY(i), 1e-9);
                assertEquals(day.getString("time").substring(5), chart.getRenderer().getXTextLabel(i + 1));
            }
        }
    }

    /**
     * A missing key gives an empty optString, and parseDouble then throws, failing the test.
     */
    private static String money(JSONObject shop, String key) {
        return CommonUtil.formatThousands(Double.parseDouble(shop.optString(key)));
    }

    /** A finger tap on the map at that position. */
    private static void tap(MapView view, LatLng at) {
        BaiduMap m = view.getMap();
        double dpp = 360 / (256 * Math.pow(2, m.getZoom()));
        float x = (float) (view.getWidth() / 2.0 + (at.longitude - m.getCenter().longitude) / dpp);
        float y = (float) (view.getHeight() / 2.0 - (at.latitude - m.getCenter().latitude) / (dpp * Math.cos(Math.toRadians(m.getCenter().latitude))));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aMistakeInAFormShowsItsMessageAndSendsNothing() throws Exception {
        click(main, R.id.main_center_item5_layout);
        MyShopActivity shop = d.waitFor(MyShopActivity.class);
        // The count of the seller's own goods before the test, compared at the end to show that no
        // mistaken publish reached the server.
        int own = server("mallGoods?page=1&size=1&source=self").getInt("results");

        // stock 0 for goods on the shelf
        String pen = goods("得力中性笔 12支").getString("inventoryCount");
        GoodsDetailsActivity detail = openDetail(shop, "得力中性笔 12支");
        click(detail, R.id.title_right_text_layout);
        type(detail, R.id.goods_details_edit_stock, "0");
        click(detail, R.id.goods_details_edit_submit);
        // A zero stock for goods on the shelf is refused on the device, and the backend's count
        // stays as read before.
        assertToast("上架货品的库存不能为0");
        assertEquals(pen, goods("得力中性笔 12支").getString("inventoryCount"));
        click(detail, R.id.title_left_btn);

        // goods without stock onto the shelf: no confirmation is asked
        click(d.waitFor(MyShopActivity.class), R.id.my_shop_down);
        detail = openDetail(shop, "洗衣液 2kg");
        click(detail, R.id.goods_details_up_down);
        assertToast("上架货品的库存不能为0");
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("DOWN", goods("洗衣液 2kg").getString("status"));
        click(detail, R.id.title_left_btn);

        // the publish form: no picture, no name, a price too high, a count of 0
        click(d.waitFor(MyShopActivity.class), R.id.title_right_text_layout);
        // Zero pictures leaves the grid empty, so submitting stops at the picture check first.
        publish("毛巾", "D1" + tag, "5", "2", 0);
        assertToast("请至少添加一张货品图片");
        PublishGoodsActivity p = d.waitFor(PublishGoodsActivity.class);
        pickPictures(p, 1);
        // Each row is name, price, stock and expected toast. The name check runs before the price
        // check, and the price limit is 1000000, so 1000000.01 is refused.
        String[][] mistakes = {{"", "5", "2", "请输入货品名称"}, {"毛巾", "1000000.01", "2", "价格不能超过1000000元"},
                {"毛巾", "5", "0", "请输入大于0的库存数量"}};
        for (String[] m : mistakes) {
            publish(m[0], "D1" + tag, m[1], m[2], 0);
            assertToast(m[3]);
        }
        // The publish screen is still on top after every mistake.
        assertTrue(d.top() instanceof PublishGoodsActivity);
        assertEquals(own, server("mallGoods?page=1&size=1&source=self").getInt("results"));
        p.finish();

        // shop info without a name; a place found only in another city
        shownTab(d.waitFor(MyShopActivity.class));
        click(shop, R.id.my_shop_info);
        ShopInfoActivity info = d.waitFor(ShopInfoActivity.class);
        String name = text(info, R.id.shop_info_name);
        // A single space counts as no name.
        type(info, R.id.shop_info_name, " ");
        click(info, R.id.title_right_text_layout);
        assertToast("请输入店铺名称");
        assertEquals(name, shop().getString("shopName"));
        click(info, R.id.shop_info_address);
        ShopAddressMapActivity map = d.waitFor(ShopAddressMapActivity.class);
        type(map, R.id.shop_address_map_city, "上海");
        type(map, R.id.shop_address_map_searchkey, "广州塔");
        click(map, R.id.shop_address_map_search_btn);
        settle();
        // The search was made in 上海 for a place in 广州, so the app names the city where it was
        // found instead of showing a marker.
        assertToast("该地点在以下城市：广州,");
    }

    // ---- the publish form

    /** On the publish screen: pictures from the album, the fields, a goods type, then "done". */
    private void publish(String name, String code, String price, String stock, int pictures) throws Exception {
        PublishGoodsActivity p = d.waitFor(PublishGoodsActivity.class);
        if (pictures > 0) {
            pickPictures(p, pictures);
        }
        type(p, R.id.publish_goods_code, code);
        type(p, R.id.publish_goods_name, name);
        type(p, R.id.publish_goods_price, price);
        type(p, R.id.publish_goods_num, stock);
        click(p, R.id.publish_goods_type);
        d.until(() -> ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing(), "goods types");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list)).performItemClick(null, 1, 1);
        assertEquals("家居日用", text(p, R.id.publish_goods_type));
        click(p, R.id.title_right_text_layout);
    }

    /** The album: the device's media store lists new JPEG files; the first n are picked. */
    private void pickPictures(PublishGoodsActivity p, int n) throws Exception {
        // The list is static and shared with the provider, so pictures left from an earlier call
        // are dropped first.
        Media.files.clear();
        for (int i = 0; i < n; i++) {
            File f = new File(d.app.getFilesDir(), "pic-" + tag + "-" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.files.add(f.getAbsolutePath());
        }
        AdapterView<?> grid = p.findViewById(R.id.publish_goods_draggridview);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        click(ShadowDialog.getLatestDialog(), R.id.choose_picture_photo_album);
        PictureSelectActivity album = d.waitFor(PictureSelectActivity.class);
        AdapterView<?> pics = album.findViewById(R.id.picture_select_gridview);
        d.until(() -> pics.getAdapter() != null, "album listed");
        for (int i = 0; i < n; i++) {
            pics.getAdapter().getView(i, null, pics).performClick();
        }
        click(album, R.id.title_right_text_layout);
        d.waitFor(PublishGoodsActivity.class);
        assertEquals(n + 1, grid.getAdapter().getCount());
    }

    /** The device's media store: lists the pictures a test made. */
    public static class Media extends ContentProvider {
        static final List<String> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String f : files) {
                c.addRow(new Object[] {f});
            }
            return c;
        }
    }

    // ---- helpers

    /** Waits until no request holds the loading dialog. */
    private void settle() {
        d.until(() -> !DialogToast.isDialogShowing(), "the loading dialog to close");
    }

    private ListView settledList(Activity a, int id) {
        settle();
        ListView l = a.findViewById(id);
        // Waits for at least one row, so lists the server leaves empty time out here.
        d.until(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, "rows in the list");
        return l;
    }

    /**
     * The screen is either a Dialog or an Activity. Anything else fails the cast.
     */
    private static void click(Object screen, int id) {
        (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id)).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A fresh row view is built from the adapter rather than read from the screen, so rows
     * scrolled off are read too.
     */
    private static String rowText(ListView l, int row, int id) {
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView l) {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            n.add(rowText(l, i, R.id.shop_offer_item_name));
        }
        return n;
    }

    /**
     * After the assertion, both DialogToast's remembered message and the shadow's toast record are
     * cleared. The next assertToast then sees only a toast shown after this one.
     */
    private void assertToast(String expected) {
        d.pump();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        ReflectionHelpers.setStaticField(DialogToast.class, "lastToastMessage", "");
        ShadowToast.reset();
    }

    /** The backend's own answer (the merchant's session), to check what reached it. */
    private static JSONObject server(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/mall/" + path).openConnection();
        c.setRequestProperty("tokenId", AccountApi.getInstance().getSession().phone);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject shop() throws Exception {
        return server("mallShop/index");
    }

    /** The seller's own goods of that name, as the backend holds them (detail form). */
    private static JSONObject goods(String name) throws Exception {
        JSONArray rows = server("mallGoods?page=1&size=50&source=self&goodsname="
                + java.net.URLEncoder.encode(name, "UTF-8")).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("goodsName").equals(name)) {
                return server("mallGoods/" + rows.getJSONObject(i).getString("id"));
            }
        }
        return null;
    }
}
