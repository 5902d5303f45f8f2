/*
 * Begins a drag when a DragGridView item is long-pressed. It records the position, measures the
 * pressed child, snapshots it as a bitmap and passes the bitmap to the grid's drag methods at the
 * raw point of the touch-down event given to the constructor. Returning true consumes the press.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class DragGridLongClickListener implements AdapterView.OnItemLongClickListener {
	final DragGridView gridView;
	final MotionEvent downEvent;

	DragGridLongClickListener(DragGridView paramDragGridView,
			MotionEvent paramMotionEvent) {
		this.gridView = paramDragGridView;
		this.downEvent = paramMotionEvent;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		try {
			// While containAddBtn is set, a press at the position equal to the last child index is
			// refused and left unconsumed.
			if ((paramInt == -1 + this.gridView.getChildCount())
					&& (this.gridView.containAddBtn)) {
				return false;
			}
			this.gridView.originPosition = paramInt;
			this.gridView.dragPosition = paramInt;
			this.gridView.topBound = -150;
			this.gridView.bottomBound = paramAdapterView.getHeight();
			// Subtracting the first visible position turns an adapter position into a child index:
			// position 7 with first visible position 4 is child 3.
			ViewGroup localViewGroup = (ViewGroup) this.gridView
					.getChildAt(this.gridView.dragPosition
							- this.gridView.getFirstVisiblePosition());
			this.gridView.itemHeight = localViewGroup.getHeight();
			this.gridView.itemWidth = localViewGroup.getWidth();
			if (this.gridView.dragPosition != -1) {
				// Destroying the old cache before enabling it makes getDrawingCache render the
				// child as it looks now.
				localViewGroup.destroyDrawingCache();
				localViewGroup.setDrawingCacheEnabled(true);
				Bitmap localBitmap = Bitmap.createBitmap(localViewGroup
						.getDrawingCache());
				this.gridView.vibrator.vibrate(50L);
				this.gridView.startDrag(localBitmap,
						(int) this.downEvent.getRawX(),
						(int) this.downEvent.getRawY());
				this.gridView.endDrag();
				localViewGroup.setVisibility(View.INVISIBLE);
				this.gridView.reordering = false;
				this.gridView.requestDisallowInterceptTouchEvent(true);
				return true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return false;
	}
}
