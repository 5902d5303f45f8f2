/*
 * Shows pictures in a GridView as square cells, each with a border that shows whether its
 * ConfigInfo is selected. Each cell's image is requested from BitmapLoader by the item's label. A
 * bitmap returned at once is drawn immediately. Otherwise the cell stays white until
 * PictureLoadCallback finds it by the label tag set here. A single click listener from the caller
 * is attached to every cell.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.model.ConfigInfo;
import com.dravavel.seller.yhj.util.BitmapLoader;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class PictureSelectAdapter extends BaseAdapter {

	public static class PictureViewHolder {
		public ImageView imageView;
		public LinearLayout layout;
	}
	
	private ArrayList<ConfigInfo> items = new ArrayList<ConfigInfo>();
	/**
	 * Both sides are set to columnWidth. This size is used for each cell's layout params and for
	 * the requested bitmap size.
	 */
	private Point size = new Point(0, 0);
	protected LayoutInflater inflater;
	/**
	 * Package-visible so PictureLoadCallback can search it for the cell to update.
	 */
	GridView gridView;
	private View.OnClickListener itemClickListener;
	
	public PictureSelectAdapter(Context context, ArrayList<ConfigInfo> items, GridView gridView, int columnWidth, int horizontalSpacing,View.OnClickListener  listener) {
		this.items = items;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
		size.set(columnWidth, columnWidth);
		itemClickListener=listener;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigInfo item = items.get(position);
		PictureViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_select_grid_item, null);
			// Layout params are set only at inflation, because recycled cells already have them.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size.x, size.y));
			holder = new PictureViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.picture_select_grid_item_image);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.picture_select_grid_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder) convertView.getTag();
			holder.imageView.setBackgroundResource(R.color.white);
		}
		// The plain tag on the image is the row position.
		holder.imageView.setTag(position);
		// PictureLoadCallback passes this tag to findViewWithTag, so it must equal the label given
		// to BitmapLoader below.
		holder.layout.setTag(item.getLabel());
		if(item.isSelected()){
			holder.layout.setBackgroundResource(R.drawable.red_black_border_bg);
		}else{
			holder.layout.setBackgroundResource(R.drawable.white_border_gray_bg);
		}
		// Requests a cell-sized bitmap with radius 15. A non-null result is drawn now, and a null
		// result leaves the cell white until the callback runs.
		Bitmap b = BitmapLoader.getInstance().loadBitmapWithRadius(item.getLabel(), size, 15, new PictureLoadCallback(this));
		if(b != null)
			holder.imageView.setBackgroundDrawable(new BitmapDrawable(b));
		else
			holder.imageView.setBackgroundResource(R.color.white);
		// Set on every bind. The caller's single listener serves all cells and must tell them
		// apart from the clicked view.
		convertView.setOnClickListener(itemClickListener);
		return convertView;
	}
}
