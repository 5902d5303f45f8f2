// Stand-in for the Yeahka POS payment app's entry screen (no payment app here). It answers the
// caller at once with setResult: "not paid" (error_code "1") unless a run approved the next payment
// with CallFromApp.approveNextPayment(cardNo, bankName); an approved payment of a well-formed request
// (positive pay_amount in cents, client_order_id, match_id) answers error_code "0" with a voucher
// made from the request. Approval is used once.
package com.yeahka.mach.android.openpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallFromApp extends Activity {
    private static String[] approvedCard;
    private static int trace;

    /** The next payment is approved, paid with this card. */
    public static synchronized void approveNextPayment(String cardNo, String bankName) {
        approvedCard = new String[] { cardNo, bankName };
    }

    private static synchronized String[] takeApproval() {
        String[] card = approvedCard;
        approvedCard = null;
        return card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String amount = in.getStringExtra("pay_amount");
        String orderId = in.getStringExtra("client_order_id");
        String matchId = in.getStringExtra("match_id");
        String[] card = takeApproval();
        Intent out = new Intent();
        boolean wellFormed = false;
        try {
            wellFormed = new BigDecimal(amount.trim()).signum() > 0 && orderId != null && !orderId.isEmpty()
                    && matchId != null && !matchId.isEmpty();
        } catch (RuntimeException e) {
            // amount missing or not a number
        }
        if (card == null || !wellFormed) {
            out.putExtra("error_code", "1");
        } else {
            int n;
            synchronized (CallFromApp.class) {
                n = ++trace;
            }
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String pan = card[0];
            out.putExtra("error_code", "0");
            out.putExtra("match_order_id", orderId + String.format("%06d", n));
            out.putExtra("match_id", matchId);
            out.putExtra("match_name", in.getStringExtra("user_name"));
            out.putExtra("batch_id", "000001");
            out.putExtra("transaction_time", time);
            out.putExtra("reference_id", time.substring(8) + String.format("%06d", n));
            out.putExtra("bank_name", card[1]);
            out.putExtra("terminal_id", String.format("%08d", Math.abs(matchId.hashCode()) % 100000000));
            out.putExtra("bank_no", pan.length() > 10 ? pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4) : pan);
        }
        setResult(RESULT_OK, out);
        finish();
    }
}
