/*
 * Long-press handler for the goods shelf list that only returns true, marking the long press as
 * consumed so Android takes no further action on it.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

/*
 * 列表长按事件响应 
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final GoodsShelfFragment listFragment;
	
	ItemLongClickListener(GoodsShelfFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return true;
	}

}
