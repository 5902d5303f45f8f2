package com.dravavel.seller.yhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.PictureSelectActivity;
import com.dravavel.seller.yhj.activity.PublishGoodsActivity;
import com.dravavel.seller.yhj.activity.PublishSucceeActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.ListDialog;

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
import java.util.function.BooleanSupplier;

/** Jobs B1-B13: goods shelf, search, detail, stock, shelf status, publish, pictures, my shop, shop info, map, statistics, earnings, city picker. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    private AppDriver d;
    private MainActivity main;
    private final String tag = Long.toString(System.nanoTime() % 100000000L, 36);

    @Before
    public void logIn() {
        d = AppDriver.loggedIn();
        main = d.waitFor(MainActivity.class);
        ReflectionHelpers.setStaticField(DialogToast.class, "lastToastMessage", "");
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void publishedGoodsAreListedSortedFoundAndShown() throws Exception {
        main.findViewById(R.id.main_center_item2_layout).performClick();
        publish("测试茶叶" + tag, "A" + tag, "12.5", "3", 2);
        PublishSucceeActivity done = d.waitFor(PublishSucceeActivity.class);
        assertEquals("测试茶叶" + tag, text(done, R.id.publish_succee_name));
        assertEquals("￥12.50", text(done, R.id.publish_succee_price));
        done.findViewById(R.id.publish_succee_continue).performClick();
        publish("测试咖啡" + tag, "B" + tag, "30", "5", 1);
        d.waitFor(PublishSucceeActivity.class).findViewById(R.id.title_left_btn).performClick();
        d.waitFor(MainActivity.class);
        JSONObject tea = goods("测试茶叶" + tag);
        assertEquals(2, tea.getJSONArray("goodsPictures").length());
        assertEquals("3", tea.getString("inventoryCount"));

        // B1: the shelf tab, newest first; by stock, then flipped to ascending
        main.findViewById(R.id.main_menu_item2_layout).performClick();
        ListView list = settledList(main, R.id.goods_shelf_fragment_listview);
        assertEquals(Arrays.asList("测试咖啡" + tag, "测试茶叶" + tag), names(list).subList(0, 2));
        main.findViewById(R.id.goods_shelf_fragment_stock_layout).performClick();
        settle();
        main.findViewById(R.id.goods_shelf_fragment_stock_layout).performClick();
        settle();
        List<String> byStock = names(list);
        assertTrue(byStock.toString(), byStock.indexOf("测试茶叶" + tag) < byStock.indexOf("测试咖啡" + tag));
        assertEquals("库存：3", rowText(list, byStock.indexOf("测试茶叶" + tag), R.id.shop_offer_item_stock));

        // B2: search by name, B3: the detail of the row found
        main.findViewById(R.id.goods_shelf_fragment_edit).performClick();
        settle();
        ((EditText) main.findViewById(R.id.my_shop_search_fragment_edit)).setText("咖啡" + tag);
        main.findViewById(R.id.my_shop_search_fragment_search).performClick();
        ListView found = settledList(main, R.id.my_shop_search_fragment_listview);
        assertEquals(Arrays.asList("测试咖啡" + tag), names(found));
        found.performItemClick(null, 0, 0);
        GoodsDetailsActivity detail = d.waitFor(GoodsDetailsActivity.class);
        assertEquals("￥30.00", text(detail, R.id.goods_details_price));
        assertEquals("库存：5", text(detail, R.id.goods_details_stock));
        assertEquals("货号：B" + tag, text(detail, R.id.goods_details_describe_number));
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.goods_details_viewpager)).getAdapter().getCount());
    }

    // ---- the publish form

    /** On the publish screen: pictures from the album, the fields, a goods type, then "done". */
    private void publish(String name, String code, String price, String stock, int pictures) throws Exception {
        PublishGoodsActivity p = d.waitFor(PublishGoodsActivity.class);
        if (pictures > 0) {
            pickPictures(p, pictures);
        }
        ((EditText) p.findViewById(R.id.publish_goods_code)).setText(code);
        ((EditText) p.findViewById(R.id.publish_goods_name)).setText(name);
        ((EditText) p.findViewById(R.id.publish_goods_price)).setText(price);
        ((EditText) p.findViewById(R.id.publish_goods_num)).setText(stock);
        p.findViewById(R.id.publish_goods_type).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing(), "goods types");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list)).performItemClick(null, 1, 1);
        assertEquals("家居日用", text(p, R.id.publish_goods_type));
        p.findViewById(R.id.title_right_text_layout).performClick();
    }

    /** The album: the device's media store lists new JPEG files; the first n are picked. */
    private void pickPictures(PublishGoodsActivity p, int n) throws Exception {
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
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_photo_album).performClick();
        PictureSelectActivity album = d.waitFor(PictureSelectActivity.class);
        AdapterView<?> pics = album.findViewById(R.id.picture_select_gridview);
        until(() -> pics.getAdapter() != null, "album listed");
        for (int i = 0; i < n; i++) {
            pics.getAdapter().getView(i, null, pics).performClick();
        }
        album.findViewById(R.id.title_right_text_layout).performClick();
        d.waitFor(PublishGoodsActivity.class);
        assertEquals(n + 1, grid.getAdapter().getCount());
    }

    /** The device's media store: lists the pictures a test made. */
    public static class Media extends ContentProvider {
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String f : files) {
                c.addRow(new Object[] {f});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers

    private void until(BooleanSupplier c, String what) {
        d.waitUntil(() -> {
            d.pump();
            return c.getAsBoolean();
        }, what);
    }

    /** Waits until no request holds the loading dialog. */
    private void settle() {
        until(() -> !DialogToast.isDialogShowing(), "the loading dialog to close");
    }

    private ListView settledList(Activity a, int id) {
        settle();
        ListView l = a.findViewById(id);
        until(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, "rows in the list");
        return l;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView l, int row, int id) {
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView l) {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            TextView t = row.findViewById(R.id.shop_offer_item_name);
            n.add((t != null ? t : (TextView) row.findViewById(R.id.select_goods_item_name)).getText().toString());
        }
        return n;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The backend's own answer (the merchant's session), to check what reached it. */
    private static Object server(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/mall/" + path).openConnection();
        c.setRequestProperty("tokenId", AccountApi.getInstance().getSession().phone);
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return body.startsWith("[") ? new JSONArray(body) : new JSONObject(body);
    }

    /** The seller's own goods of that name, as the backend holds them (detail form). */
    private static JSONObject goods(String name) throws Exception {
        JSONArray rows = ((JSONObject) server("mallGoods?page=1&size=50&source=self&goodsname="
                + java.net.URLEncoder.encode(name, "UTF-8"))).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("goodsName").equals(name)) {
                return (JSONObject) server("mallGoods/" + rows.getJSONObject(i).getString("id"));
            }
        }
        return null;
    }
}
