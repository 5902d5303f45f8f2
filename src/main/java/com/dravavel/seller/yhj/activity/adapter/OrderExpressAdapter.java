/*
 * List adapter that shows each ExpressBean's company name with a check image on the beans flagged
 * selected. Selection lives in each bean's selected flag, so a caller changes the flags and then
 * notifies the list; setExpresses swaps the list without notifying.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;

import java.util.ArrayList;

public class OrderExpressAdapter extends BaseAdapter {
    private ArrayList<ExpressBean> expresses = new ArrayList();
    private Context context;

    public OrderExpressAdapter(Context context) {
        this.context = context;
    }

    public void setExpresses(ArrayList<ExpressBean> expresses) {
        this.expresses = expresses;
    }

    @Override
    public int getCount() {
        return this.expresses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.expresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressBean express = (ExpressBean) this.expresses.get(position);
        // Only a missing row is inflated; recycled rows have their name and image reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.order_express_item, null);
        }
        ((TextView) convertView.findViewById(R.id.order_express_item_name)).setText(express.expressCompany);
        ImageView image = (ImageView) convertView.findViewById(R.id.order_express_item_image);
        // Unselected rows clear the image because a recycled row may still carry the check from a
        // selected bean.
        if (express.selected) {
            image.setImageResource(R.drawable.select);
        } else {
            image.setImageBitmap(null);
        }
        return convertView;
    }
}
