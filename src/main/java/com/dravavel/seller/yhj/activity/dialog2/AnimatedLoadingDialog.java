/*
 * Loading dialog that spins a progress image and reports each show and dismiss to an optional
 * listener. The caller's flags decide whether back or an outside tap can cancel it.
 */
package com.dravavel.seller.yhj.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dravavel.seller.yhj.R;

public class AnimatedLoadingDialog extends Dialog {

  // 上下文
  private Context context;
  // 监听
  private LoadingDialogListener listener;

  /**
   * 构造函数
   * 
   * @param context 上下文
   * @param isCancelable 能否取消
   * @param isTouchable 点击外部能否取消
   * @param listener 监听
   */
  public AnimatedLoadingDialog(Context context, boolean isCancelable, boolean isTouchable,
      LoadingDialogListener listener) {
    // The look comes from R.style.Dialog; the context is kept for inflating the layout in
    // onCreate.
    super(context, R.style.Dialog);
    this.context = context;
    this.listener = listener;
    this.setCanceledOnTouchOutside(isTouchable);
    this.setCancelable(isCancelable);
  }

  // 初始化控件绑定等
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View content = View.inflate(context, R.layout.loading_dialog, null);
    setContentView(content);

    ImageView progressImage = (ImageView) findViewById(R.id.loading_dialog_progress);
    Animation circleAnimation =
        AnimationUtils.loadAnimation(context, R.anim.loading_dialog_progress);
    // Linear interpolation keeps the loaded animation turning at a constant speed instead of
    // easing in and out.
    circleAnimation.setInterpolator(new LinearInterpolator());
    progressImage.startAnimation(circleAnimation);
  }

  // 显示的监听
  @Override
  public void show() {
    super.show();
    // The listener is optional and is called only after the base class has shown the dialog.
    if (listener != null) {
      listener.onShow();
    }
  }

  // 消失的监听
  @Override
  public void dismiss() {
    super.dismiss();
    // Also runs when the dialog is cancelled by back or an outside tap, since Dialog.cancel ends
    // in dismiss.
    if (listener != null) {
      listener.onDismiss();
    }
  }

  /**
   * 显示隐藏的事件监听
   */
  public interface LoadingDialogListener {

    /**
     * 显示
     */
    public void onShow();

    /**
     * 隐藏
     */
    public void onDismiss();
  }
}
