/*
 * Adapter for the publish-goods grid. Each ItemInfo names an image to load through BitmapLoader as
 * a rounded square or, with no name, holds a drawable resource id in its count. moveGoods reorders
 * items during a drag and marks the target cell to be hidden on its next bind; selectedPosition
 * and showLast hide cells too. Delete-icon clicks go to the listener passed in.
 */
package com.dravavel.seller.yhj.activity.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.model.ItemInfo;
import com.dravavel.seller.yhj.util.BitmapLoader;

import java.util.ArrayList;

public class PublishGoodsAdapter extends BaseAdapter {
    private int dragTarget;
    private boolean deleteMode;
    /**
     * Set by moveGoods and cleared when getView binds dragTarget outside delete mode, so the moved
     * cell is hidden for that one bind.
     */
    private boolean pendingMove;
    boolean showLast;
    public ArrayList<ItemInfo> goods;
    /**
     * Position whose cell is hidden; -1 hides none.
     */
    public int selectedPosition;
    private Context context;
    private int itemSize;
    private View.OnClickListener clickListener;
    GridView gridView;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PublishGoodsAdapter(Context context, int itemSize, View.OnClickListener clickListener, GridView gridView) {
        this.deleteMode = false;
        this.pendingMove = false;
        this.showLast = true;
        this.goods = new ArrayList();
        this.selectedPosition = -1;
        this.context = context;
        this.itemSize = itemSize;
        this.clickListener = clickListener;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        if (this.goods == null) {
            return 0;
        }
        return this.goods.size();
    }

    /**
     * Null for a null or empty list; otherwise position must be in range.
     */
    public ItemInfo getItemAt(int position) {
        if (this.goods == null || this.goods.size() == 0) {
            return null;
        }
        return this.goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo goods = getItemAt(position);
        RelativeLayout rl;
        ImageView image;
        ImageView image1;
        goods.setIndex(position);
        // convertView is ignored and a fresh row inflated each call, so nothing set in an earlier
        // bind carries over.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.publish_goods_grid_item, null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
        rl = (RelativeLayout) convertView.findViewById(R.id.publish_goods_grid_item_layout);
        image = (ImageView) convertView.findViewById(R.id.publish_goods_grid_item_image);
        // Without a name, count is read as a drawable resource id, and 0 clears the image.
        if (goods.getName() == null || "".equals(goods.getName())) {
            if (goods.getCount() != 0) {
                image.setImageResource(goods.getCount());
            } else {
                image.setImageBitmap(null);
            }
        } else {
            // Requests an itemSize square with corner radius 10; a null result leaves the image
            // empty here, and the callback looks for it by tag.
            Bitmap bm = BitmapLoader.getInstance().loadBitmapWithRadius(goods.getName(), new Point(this.itemSize, this.itemSize), 10, new PublishGoodsImageCallback(this));
            if (bm != null) {
                image.setBackgroundDrawable(new BitmapDrawable(bm));
            }
            // the tag lets the load callback find this view again
            image.setTag(goods.getName());
        }
        image1 = (ImageView) convertView.findViewById(R.id.publish_goods_grid_item_delete_image);
        // The delete icon carries its item as tag, so the shared click listener can read it from
        // the clicked view.
        image1.setTag(goods);
        image1.setOnClickListener(this.clickListener);
        if (goods.isEnabled()) {
            image1.setVisibility(View.GONE);
        } else {
            image1.setVisibility(0);
        }
        if (position == 0 && !goods.isEnabled()) {
            ((TextView) convertView.findViewById(R.id.publish_goods_grid_item_first)).setVisibility(0);
        }
        // Hides the cell that just received a dragged item for one bind; in delete mode it stays
        // visible and the flag stays set.
        if (this.pendingMove && position == this.dragTarget && !this.deleteMode) {
            rl.setVisibility(View.GONE);
            this.pendingMove = false;
        }
        if (!this.showLast && position == this.goods.size() - 1) {
            rl.setVisibility(View.GONE);
        }
        if (this.selectedPosition == position) {
            rl.setVisibility(View.GONE);
        }
        convertView.setTag(goods);
        return convertView;
    }

    public void addGoods(ItemInfo data) {
        this.goods.add(data);
        notifyDataSetChanged();
    }

    /**
     * Inserts before removing, so indices shift: for [A,B,C,D] moving 0 to 2 adds A at 3 giving
     * [A,B,C,A,D], then removes index 0 giving [B,C,A,D]; moving 2 to 0 adds C at 0 and removes
     * index 3, giving [C,A,B,D].
     */
    public void moveGoods(int origin, int target) {
        this.dragTarget = target;
        ItemInfo temp = getItemAt(origin);
        if (origin < target) {
            this.goods.add(target + 1, temp);
            this.goods.remove(origin);
        } else {
            this.goods.add(target, temp);
            this.goods.remove(origin + 1);
        }
        this.pendingMove = true;
        notifyDataSetChanged();
    }

    public ArrayList<ItemInfo> getGoods() {
        return this.goods;
    }

    /**
     * Does not refresh the grid; the next getView reads it.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
