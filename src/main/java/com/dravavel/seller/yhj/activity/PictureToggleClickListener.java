/*
 * Toggles a grid picture's selection and keeps activity.selectedCount in step. The holder in the
 * view's tag gives the image view, whose own tag is the position in activity.pictures. Selecting
 * is refused once selectedCount reaches remainingCount. Each applied change swaps the cell border,
 * and every tap refreshes the title.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.PictureSelectAdapter;
import com.dravavel.seller.yhj.activity.model.ConfigInfo;

class PictureToggleClickListener implements View.OnClickListener {
    final PictureSelectActivity activity;

    PictureToggleClickListener(final PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PictureSelectAdapter.PictureViewHolder tag = (PictureSelectAdapter.PictureViewHolder) view.getTag();
        int position = (Integer) tag.imageView.getTag();
        ConfigInfo item = activity.pictures.get(position);
        if (item != null) {
            boolean selected = item.isSelected();
            if (!selected) {
                // Cap example: with remainingCount 3 and three pictures selected, a fourth tap
                // changes nothing and shows no message, though updateTitle still runs.
                if (activity.selectedCount < activity.remainingCount) {
                    activity.selectedCount++;
                    item.setSelected(!selected);
                    tag.layout.setBackgroundResource(R.drawable.red_black_border_bg);
                }
            } else {
                // Deselecting always succeeds and frees one slot.
                activity.selectedCount--;
                item.setSelected(!selected);
                tag.layout.setBackgroundResource(R.drawable.white_border_gray_bg);
            }
            activity.updateTitle();
        }
    }
}
