/*
 * Relay activity that reads orderId from its extras, starts the next screen, and finishes inside
 * onCreate in every case.
 */
package com.dravavel.seller.yhj.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;

public class PushActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        String orderId = bundle.get("orderId").toString();
        String clear = getIntent().getStringExtra("clear");
        if (orderId != null) {
            try {
                // An empty orderId starts nothing.
                if (!"".equals(orderId)) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.putExtra("status", "pay");
                    intent.putExtra("orderId", orderId);
                    // Without a clear extra, it reopens MainActivity with status pay and
                    // FLAG_ACTIVITY_CLEAR_TOP, dropping activities above an existing instance.
                    // With a clear extra, the target becomes PaySucceeActivity, which also
                    // receives clear.
                    if (clear == null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.putExtra("clear", clear);
                        intent.putExtra("orderId", orderId);
                        intent.setClass(this, PaySucceeActivity.class);
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
