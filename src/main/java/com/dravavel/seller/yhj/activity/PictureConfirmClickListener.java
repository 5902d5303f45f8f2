/*
 * Confirms the picture choice. It collects the selected ConfigInfo entries from activity.pictures
 * in list order. With at least one, it hands them to SharedListHolder, sets RESULT_OK with an
 * empty intent and finishes. The picks travel through SharedListHolder, not the intent, so the
 * caller must read them from there.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog.SharedListHolder;
import com.dravavel.seller.yhj.activity.model.ConfigInfo;

import java.util.ArrayList;

class PictureConfirmClickListener implements View.OnClickListener {
    final PictureSelectActivity activity;

    PictureConfirmClickListener(final PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null picture list makes the tap do nothing.
        if (activity.pictures != null) {
            ArrayList<ConfigInfo> items = new ArrayList<ConfigInfo>();
            for (ConfigInfo item : activity.pictures) {
                if (item.isSelected()) {
                    items.add(item);
                }
            }
            // With no selection, a prompt toast is shown and the picker stays open.
            if (items.size() == 0) {
                DialogToast.showToast(activity, "请选择一张图片");
            } else {
                SharedListHolder.setItems(items);
                Intent resultIntent = new Intent();
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }
}
