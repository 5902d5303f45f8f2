/*
 * Modal dialog with a text message and submit and cancel buttons wired to the caller's listeners.
 * Back and outside taps cannot cancel it, and it never dismisses itself, so a listener must call
 * dismiss to close it.
 */
package com.dravavel.seller.yhj.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;

/**
 * 弹出的Dialog:有两个按钮的Dialog，自定义文字和点击事件
 */
public class DoubleButtonDialog extends Dialog {

  // 上下文
  private Context context;
  // 显示的文字
  private String content;
  // 提交按钮点击事件
  private View.OnClickListener submitListener;
  // 取消按钮点击事件
  private View.OnClickListener cancelListener;

  /**
   * 构造函数
   * 
   * @param context 上下文
   * @param content 显示的文字
   * @param submitListener 提交按钮点击事件
   * @param cancelListener 取消按钮点击事件
   */
  public DoubleButtonDialog(Context context, String content, View.OnClickListener submitListener,
      View.OnClickListener cancelListener) {
    super(context, R.style.Dialog);
    this.context = context;
    // Values are held until onCreate, because the views they fill are only inflated there.
    this.content = content;
    this.submitListener = submitListener;
    this.cancelListener = cancelListener;
    this.setCanceledOnTouchOutside(false);
    this.setCancelable(false);
  }

  // 初始化控件绑定等
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View content = View.inflate(context, R.layout.double_btn_text_dialog, null);
    setContentView(content);

    TextView textView = (TextView) findViewById(R.id.double_btn_text_dialog_content);
    textView.setText(this.content);

    TextView submitButton = (TextView) findViewById(R.id.double_btn_text_dialog_submit);
    // A null listener leaves the button with no click action.
    submitButton.setOnClickListener(submitListener);

    TextView cancelButton = (TextView) findViewById(R.id.double_btn_text_dialog_cancel);
    cancelButton.setOnClickListener(cancelListener);
  }
}
