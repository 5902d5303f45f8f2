/*
 * Drives the quick-payment screen, opened from the main screen, through its amount rules. It
 * checks the amount field's input filtering, the submit checks for missing goods and for an empty
 * or zero amount, and that opening a goods detail screen leaves the typed amount in place. The
 * checks run in order on one screen. The goods check comes first while nothing is chosen; then a
 * goods is searched for and chosen, so that only the amount checks can fire.
 */
package com.dravavel.seller.yhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;
import android.widget.ListView;

import com.dravavel.seller.yhj.activity.GoodsDetailsActivity;
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.shop.ShopManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quick payment's amount field and the submit checks not met by the job tests, and the amount kept on return. */
@RunWith(RobolectricTestRunner.class)
public class QuickPaymentRulesTest {

    @Test
    public void theAmountIsKeptToAMoneyFormatAndCappedAndSubmitNeedsGoodsAndAnAmountAboveZero() {
        AppDriver d = AppDriver.loggedIn();
        d.top().findViewById(R.id.main_center_item1_layout).performClick();
        QuickPaymentActivity q = d.waitFor(QuickPaymentActivity.class);
        EditText amount = q.findViewById(R.id.quick_payment_money);
        // Each pair is the typed text and the text the field must end with. Extra decimals are cut
        // to two, a lone point gets a leading zero, 05 is held at 0, and 30000000 is capped to
        // 20000000.00. The typed text serves as the assertion message.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"30000000", "20000000.00"}};
        for (String[] t : typed) {
            amount.setText(t[0]);
            assertEquals(t[0], t[1], amount.getText().toString());
        }

        // No goods are chosen yet, so submit must stop at the goods check.
        q.findViewById(R.id.quick_payment_submit).performClick();
        assertEquals(q.getString(R.string.pay_gathering_goods_null), ShadowToast.getTextOfLatestToast());

        d.pump();
        ((EditText) q.findViewById(R.id.select_goods_fragment_edit)).setText("农夫山泉 550ml");
        q.findViewById(R.id.select_goods_fragment_search).performClick();
        ListView list = q.findViewById(R.id.select_goods_fragment_listview);
        int[] at = {-1};
        // Polls until the search results hold the wanted goods and the loading dialog has closed.
        // It pumps the main looper on each try so the results can arrive, and at[0] keeps the last
        // matching row.
        d.waitUntil(() -> {
            d.pump();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if ("农夫山泉 550ml".equals(((GoodsItem) list.getAdapter().getItem(i)).name)) at[0] = i;
            }
            return at[0] >= 0 && !DialogToast.isDialogShowing();
        }, "goods found");
        // The row view comes from the adapter, because performItemClick needs a view and the list
        // may not have laid out its children.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        d.pump();
        // With goods chosen, an empty amount and a zero amount each stop submit with their own
        // toast, so the screen must still be on top afterwards.
        String[][] amounts = {{"", q.getString(R.string.pay_gathering_price_null)}, {"0", q.getString(R.string.pay_gathering_price_greater_zero)}};
        for (String[] a : amounts) {
            amount.setText(a[0]);
            q.findViewById(R.id.quick_payment_submit).performClick();
            assertEquals(a[1], ShadowToast.getTextOfLatestToast());
        }
        assertSame(q, d.top());

        // a look at a chosen goods' detail and back keeps the amount typed
        amount.setText("8");
        // The chosen goods appear in a list tagged with the shop's id inside the parcels layout.
        // Its first row opens the goods detail.
        ListView parcel = q.findViewById(R.id.quick_payment_parcels_layout).findViewWithTag(ShopManager.getInstance().getShopInfo().shopId);
        parcel.performItemClick(parcel.getAdapter().getView(0, null, parcel), 0, 0);
        d.waitFor(GoodsDetailsActivity.class).finish();
        assertSame(q, d.top());
        assertEquals("8", amount.getText().toString());
    }
}
