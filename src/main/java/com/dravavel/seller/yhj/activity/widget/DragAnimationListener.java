/*
 * Tracks the reorder animation of DragGridView. While any animation runs, the view is flagged as
 * reordering. When the animation whose toString matches the view's lastAnimation ends, the adapter
 * moves the goods item from originPosition to dropPosition, and origin and drag positions are both
 * set to the drop position.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.animation.Animation;

import com.dravavel.seller.yhj.activity.adapter.PublishGoodsAdapter;

/**
 * 功能:拖动动画监听
 */
class DragAnimationListener implements Animation.AnimationListener {

    final DragGridView view;

    DragAnimationListener(DragGridView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.reordering = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.toString().equalsIgnoreCase(view.lastAnimation)) {
            PublishGoodsAdapter adapter = (PublishGoodsAdapter) view.getAdapter();
            adapter.moveGoods(view.originPosition, view.dropPosition);
            view.originPosition = view.dropPosition;

            view.dragPosition = view.dropPosition;

            view.reordering = false;
        }
    }
}
