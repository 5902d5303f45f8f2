package com.dravavel.seller.yhj.pos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.pos.model.DeviceInfo2;

import java.util.ArrayList;

/**
 * Rows of the card-reader list: the device name, and an icon that shows whether it is connected.
 */
public class BlueToothDeviceAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<DeviceInfo2> data = new ArrayList<DeviceInfo2>();

    public BlueToothDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DeviceInfo2> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bluetooth_link_device_item, null);
        }
        DeviceInfo2 info = data.get(position);
        ((TextView) convertView.findViewById(R.id.bluetooth_link_item_name)).setText(info.device.getName());
        ((ImageView) convertView.findViewById(R.id.bluetooth_link_item_image)).setImageResource(
                info.connected ? R.drawable.device_connecting : R.drawable.device_not_connected);
        return convertView;
    }
}
