/*
 * Non-cancellable dialog that reuses the loading layout but hides its spinner and shows a
 * caller-supplied bitmap as the image background instead. The bitmap must be set before the first
 * show, because onCreate reads it only when the dialog is first created.
 */
package com.dravavel.seller.yhj.activity.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravavel.seller.yhj.R;

/**
 * 数据加载Dialog：数据正在加载时显示的Dialog
 */
@SuppressLint("NewApi")
public class LoadingDialog extends Dialog {

  // 上下文
  private Context context;
  /**
   * Read once in onCreate; calling setBackgroundBitmap later does not change an already created
   * dialog.
   */
  private Bitmap background;
  // 监听
  private ShowDismissListener listener;

  /**
   * 构造函数
   * 
   * @param context 上下文
   */
  public LoadingDialog(Context context) {
    super(context, R.style.Dialog);
    this.context = context;
    this.setCanceledOnTouchOutside(false);
    this.setCancelable(false);
  }

  /**
   * 设置背景UI图
   * 
   * @param backgroundBitmap 背景UI图
   */
  public void setBackgroundBitmap(Bitmap backgroundBitmap) {
    this.background = backgroundBitmap;
  }

  // 初始化控件绑定等
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View content = View.inflate(context, R.layout.loading_dialog, null);
    setContentView(content);

    ImageView progressImage = (ImageView) findViewById(R.id.loading_dialog_progress);
    // The spinner from the shared layout is hidden, so only the bitmap appears.
    progressImage.setVisibility(View.GONE);

    ImageView imageView = (ImageView) findViewById(R.id.loading_dialog_image);
    // setBackground is an API 16 call, covered by the class-level NewApi suppression.
    imageView.setBackground(new BitmapDrawable(background));
  }

  // 显示的监听
  @Override
  public void show() {
    super.show();
    if (listener != null) {
      listener.onShow();
    }
  }

  // 消失的监听
  @Override
  public void dismiss() {
    super.dismiss();
    if (listener != null) {
      listener.onDismiss();
    }
  }

  /**
   * 显示隐藏事件监听
   */
  public interface ShowDismissListener {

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
