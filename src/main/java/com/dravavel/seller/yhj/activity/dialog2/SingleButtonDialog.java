/*
 * Modal message dialog with one button whose text and click action come from the caller. Back and
 * outside taps are disabled and nothing here dismisses it, so the button handler must call dismiss
 * itself.
 */
package com.dravavel.seller.yhj.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;

/**
 * 弹出的Dialog:有一个按钮的Dialog，自定义文字、按钮文字和点击事件
 */
public class SingleButtonDialog extends Dialog {

  // 上下文
  private Context context;
  // 显示的文字
  private String content;
  // 显示按钮的文字
  private String buttonText;
  // 提交按钮点击事件
  private View.OnClickListener submitListener;

  /**
   * 构造函数
   * 
   * @param context 上下文
   * @param content 显示的文字
   * @param buttonText 显示按钮的文字
   * @param submitListener 提交按钮点击事件
   */
  public SingleButtonDialog(Context context, String content, String buttonText,
      View.OnClickListener submitListener) {
    super(context, R.style.Dialog);
    this.context = context;
    this.content = content;
    // Held until onCreate, where the views that show them exist.
    this.buttonText = buttonText;
    this.submitListener = submitListener;
    this.setCanceledOnTouchOutside(false);
    this.setCancelable(false);
  }

  // 初始化控件绑定等
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view = View.inflate(context, R.layout.single_btn_text_dialog, null);
    setContentView(view);

    TextView textView = (TextView) findViewById(R.id.single_btn_text_dialog_content);
    textView.setText(this.content);

    TextView submitButton = (TextView) findViewById(R.id.single_btn_text_dialog_submit);
    // Text is applied before the listener; a null listener leaves the button inert.
    submitButton.setText(buttonText);
    submitButton.setOnClickListener(submitListener);
  }
}
