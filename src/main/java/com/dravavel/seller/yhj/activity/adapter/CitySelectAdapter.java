/*
 * List adapter that shows the name of each CategoryNode in a row inflated from city_select_item;
 * positions double as item ids.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;

import java.util.ArrayList;

public class CitySelectAdapter extends BaseAdapter {
    private ArrayList<CategoryNode> cities = new ArrayList();
    private Context context;

    public CitySelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged; the list must not be
     * null, since getCount reads its size.
     */
    public void setCities(ArrayList<CategoryNode> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryNode city = (CategoryNode) this.cities.get(position);
        if (convertView == null) {
            // Only a missing row is inflated; a recycled one is reused and gets its name reset
            // below.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.city_select_item, null);
        }
        TextView city_name = (TextView) convertView.findViewById(R.id.city_select_item_name);
        // A null entry leaves a recycled row showing the name from its last bind.
        if (city != null) {
            city_name.setText(city.name);
        }
        return convertView;
    }
}
