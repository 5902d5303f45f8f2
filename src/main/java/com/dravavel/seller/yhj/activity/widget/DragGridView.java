/*
 * GridView whose items can be long-pressed and dragged to a new slot, measured at its full content
 * height. A touch-down in onInterceptTouchEvent records the coordinates and installs a
 * DragGridLongClickListener built from that event; startDrag then floats a scaled bitmap copy in
 * its own window. While dragging, onTouchEvent moves that floating view and calls moveItems, which
 * slides the items between the origin and the target with translate animations. On release, or on
 * leaving the vertical bounds, the float is removed and dropAt puts the PublishGoodsAdapter into
 * delete mode. When containAddBtn is set, the last child slot is not accepted as a target.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravavel.seller.yhj.activity.adapter.PublishGoodsAdapter;
import com.dravavel.seller.yhj.util.CommonUtil;

/**
 * 可拖拽排序的GridView
 */
public class DragGridView extends GridView {

    /**
     * Drag handling in onTouchEvent runs only while this holds a valid position and a floating
     * view exists.
     */
    public int dragPosition;// 拖动中的Item位置
    public int downX;// 点击的x
    public int downY;// 点击的y
    public int lastX;// 移动的x
    public int lastY;// 移动的y
    Vibrator vibrator;// 震动器
    /**
     * While true, move events still move the float, but moveItems is skipped, so no new item
     * animations start.
     */
    boolean reordering;
    /**
     * String form of the animation that moveItems started on the item at the drop slot.
     */
    String lastAnimation;// 动画文字描述
    /**
     * Lower limit of the vertical band in view coordinates; a move below it, or above topBound,
     * ends the drag like a release.
     */
    int bottomBound; // 下边界
    /**
     * Slot where the drag began. moveItems always measures item shifts from this slot.
     */
    int originPosition; // 初始位置
    /**
     * Slot the dragged item will land in. It is updated by moveItems and by dropAt, and an invalid
     * release point keeps the previous value.
     */
    int dropPosition; // 最终位置
    /**
     * Item width and height in pixels, used in moveItems to express spacing as a fraction of an
     * item's size.
     */
    int itemWidth; // gridchild item 宽度
    int itemHeight;
    int topBound;
    /**
     * Floating ImageView added to the WindowManager; null whenever no drag is in progress.
     */
    private View dragView = null;// 屏幕上显示可拖动的镜像图层view
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null;
    private int tempPosition;
    /**
     * Number of grid columns used in the row arithmetic of moveItems.
     */
    private int columnCount = 4;
    /**
     * Scale of the float against the bitmap: a 100x80 bitmap floats at 120x96.
     */
    private double dragScale = 1.2; // 拖动缩放比例
    /**
     * Starts as 10 dp and is converted to pixels in init; verticalSpacing is used as given.
     */
    private int horizontalSpacing = 10; // GridView 水平间距
    private int verticalSpacing = 10; // GridView 垂直间距
    /**
     * When true, the last child is an add button that cannot be a drop target.
     */
    boolean containAddBtn = false; // 是否包含添加按钮

    public DragGridView(Context context) {
        super(context);
        init(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor calls this once, so the dp-to-pixel conversion is applied once to the
     * initial spacing value.
     */
    public void init(Context context) {
        // 获得震动器对象
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        horizontalSpacing = CommonUtil.dpToPx(context, horizontalSpacing);
    }

    public void setContainAddBtn(boolean containAddBtn) {
        this.containAddBtn = containAddBtn;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch-down records the start point and rebuilds the long-click listener from this
        // event, so a later long press knows where the finger went down. Interception itself is
        // left to GridView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside an active drag, the event goes to GridView unchanged through the final call.
        if (dragView != null && dragPosition != INVALID_POSITION) {
            // 根据触屏在上下左右的位置来处理滑动与拖动事件
            super.onTouchEvent(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 同步
                    downX = (int) ev.getX();
                    lastX = (int) ev.getX();
                    downY = (int) ev.getY();
                    lastY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 释放拖拽
                    removeDragView();
                    dropAt(x, y);
                    // Allows ancestor views to intercept touches again once the drag ends.
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Leaving the band between topBound and bottomBound, for example y = -5 with
                    // topBound 0, ends the drag exactly like a release.
                    if (ev.getY() < topBound || ev.getY() > bottomBound) {
                        // 移出边界
                        removeDragView();
                        dropAt(x, y);
                        requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    // Raw screen coordinates are used because the float sits in its own window
                    // positioned in screen space.
                    updateDragViewPosition((int) ev.getRawX(), (int) ev.getRawY());
                    if (!reordering) {
                        moveItems(x, y);
                    }
                    if (pointToPosition(x, y) != -1) {
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 拖动镜像图层view刷新
     */
    private void updateDragViewPosition(int x, int y) {
        // Centres the float on the finger with a 10 px up-left offset and makes it 60% opaque; raw
        // (300, 500) with a 120x96 float gives x = 230 and y = 442.
        if (dragView != null) {
            dragLayoutParams.alpha = 0.6f; // 透明度
            dragLayoutParams.x = x - (dragLayoutParams.width / 2) - 10;
            dragLayoutParams.y = y - (dragLayoutParams.height / 2) - 10;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }
    }

    /**
     * 拖拽操作控制
     */
    private void dropAt(final int x, final int y) {
        // Uses the slot under the release point. When that is the add-button slot nothing happens;
        // otherwise a valid slot becomes dropPosition, and the adapter is put in delete mode and
        // redrawn.
        int targetPosition = pointToPosition(x, y);
        if (targetPosition != getChildCount() - 1 || !containAddBtn) {
            if (targetPosition != INVALID_POSITION) {
                dropPosition = targetPosition;
            }
            // The adapter must be a PublishGoodsAdapter, or this cast throws.
            PublishGoodsAdapter adapter = (PublishGoodsAdapter) getAdapter();
            adapter.setDeleteMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置事件监听
     */
    public void setOnItemClickListener(MotionEvent ev) {
        // Despite its name, this installs a long-click listener, rebuilt on every touch-down with
        // that down event.
        this.setOnItemLongClickListener(new DragGridLongClickListener(this, ev));
    }

    /**
     * 创建拖动图层view
     */
    public void startDrag(Bitmap bm, int x, int y) {
        // Removes any earlier float first, so two floats are never left attached at once.
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The float is dragScale times the bitmap size. Its first offset is 10 px left and 15 px
        // up of centred, while later updates use 10 px for both.
        dragLayoutParams.width = (int) (dragScale * bm.getWidth());
        dragLayoutParams.height = (int) (dragScale * bm.getHeight());
        dragLayoutParams.x = x - (dragLayoutParams.width / 2) - 10;
        dragLayoutParams.y = y - (dragLayoutParams.height / 2) - 15;
        // NOT_TOUCHABLE lets touches pass through the float to the grid below, and NOT_FOCUSABLE
        // keeps input focus in the activity window.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        // "window" is the same service name as Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(imageView, dragLayoutParams);
        dragView = imageView;
    }

    /**
     * 拖动图层view消失
     */
    private void removeDragView() {
        // Does nothing when no float exists, so both the release path and the out-of-bounds path
        // can call it.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * 高度按内容全部展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size that still fits the MeasureSpec's size bits lets the grid
        // take its full content height. Every item then has a child view, and adapter positions
        // match child indexes, which moveItems relies on when calling getChildAt.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 退出删除模式
     */
    final void endDrag() {
        // Only clears delete mode; unlike dropAt it does not call notifyDataSetChanged, so the
        // change shows when the adapter is next redrawn.
        PublishGoodsAdapter adapter = (PublishGoodsAdapter) getAdapter();
        adapter.setDeleteMode(false);
    }

    /**
     * 生成动画
     */
    public Animation createMoveAnimation(float toXValue, float toYValue) {
        // Deltas are fractions of the item's own size (RELATIVE_TO_SELF), so 1.1 moves an item one
        // width plus 10%. fillAfter keeps the item at the end point after the 300 ms run.
        TranslateAnimation animation;
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toYValue);
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 根据x,y移动其它条目
     */
    public void moveItems(int x, int y) {
        // This local shadows the dropPosition field; the field is set only after the add-button
        // and same-slot checks pass.
        int dropPosition = pointToPosition(x, y);
        if (dropPosition == getChildCount() - 1 && containAddBtn) {
            return;
        }
        if (dropPosition != INVALID_POSITION && dropPosition != dragPosition) {
            this.dropPosition = dropPosition;
            // 拖动位置回到初始位置
            if (dragPosition != originPosition) {
                dragPosition = originPosition;
            }
            int animationCount;
            if (dragPosition == originPosition || dragPosition != this.dropPosition) {
                animationCount = this.dropPosition - dragPosition;
            } else {
                animationCount = 0;
            }
            if (animationCount != 0) {
                int abs = Math.abs(animationCount);
                if (dropPosition != dragPosition) {
                    ((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);
                    int point = 1;
                    // Spacing as a fraction of item size: a 10 px gap on a 100 px item gives 0.1,
                    // so one slot step is delPoint = 1.1 item widths.
                    float toXValue = (float) horizontalSpacing / (float) itemWidth;
                    float toYValue = (float) verticalSpacing / (float) itemHeight;
                    float delPoint = point + toXValue;
                    float delYPoint = point + toYValue;
                    // 对拖动位置与目标位置之间的Item依次做动画
                    for (int i = 0; i < abs; i++) {
                        float moveToXDelta = 0f;
                        float moveToYDelta = 0f;
                        // 向后移动，特殊要判断边界问题
                        if (animationCount > 0) {
                            // Moving forward from origin 2 to target 5 with 4 columns: item 3
                            // shifts left, item 4 begins a new row so it moves 3 slots right and
                            // one row up, and item 5 shifts left. The % 4 test treats the grid as
                            // four columns.
                            tempPosition = dragPosition + i + 1;
                            if (dragPosition / columnCount != tempPosition / columnCount) {
                                // 处理到行第一个，其它全部向过一行
                                if (tempPosition % 4 == 0) {
                                    moveToXDelta = 3 * delPoint;
                                    moveToYDelta = -delYPoint;
                                } else {
                                    moveToXDelta = -delPoint;
                                }
                            } else {
                                moveToXDelta = -delPoint;
                            }
                        }// 向前移动，特殊要判断边界问题
                        else {
                            // Moving backward from origin 5 to target 2: item 4 shifts right, item
                            // 3 ends a row so it moves 3 slots left and one row down, and item 2
                            // shifts right.
                            tempPosition = dragPosition - i - 1;
                            if (dragPosition / columnCount != tempPosition / columnCount) {
                                // 处理到行最后一个，其它全部向后过一行
                                if ((tempPosition + 1) % 4 == 0) {
                                    moveToXDelta = -3 * delPoint;
                                    moveToYDelta = delYPoint;
                                } else {
                                    moveToXDelta = delPoint;
                                }
                            } else {
                                moveToXDelta = delPoint;
                            }
                        }
                        // The adapter position is used as a child index here, which holds because
                        // onMeasure lays out every item.
                        ViewGroup moveView = (ViewGroup) getChildAt(tempPosition);

                        // 开始移动动画
                        Animation moveAnimation = createMoveAnimation(moveToXDelta, moveToYDelta);
                        moveView.startAnimation(moveAnimation);
                        // 记录目标位置的动画
                        if (tempPosition == this.dropPosition) {
                            lastAnimation = moveAnimation.toString();
                        }
                        // Each animation gets its own DragAnimationListener built with this grid,
                        // attached after startAnimation is called.
                        moveAnimation.setAnimationListener(new DragAnimationListener(this));
                    }
                }
            }
        }
    }
}
