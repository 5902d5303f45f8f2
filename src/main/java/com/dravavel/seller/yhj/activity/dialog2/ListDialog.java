/*
 * Cancelable dialog that lists the labels of Option items under a title, with the list's height
 * capped relative to a caller-given maximum. Clicks go straight to the caller's item listener,
 * which gets the row position.
 */
package com.dravavel.seller.yhj.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.goods.bean.Option;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

/**
 * 弹出的Dialog：根据自定义列表中的内容显示ListDialog
 */
public class ListDialog extends Dialog {

  // 上下文
  private Context context;
  // 头部标题
  private String title;
  // 最大高度
  private int maxHeight;
  // 项目
  private ArrayList<Option> items;
  // Item选择时的监听
  private AdapterView.OnItemClickListener itemClickListener;

  /**
   * 构造函数
   * 
   * @param context 上下文
   * @param title 头部标题
   * @param maxHeight 最大高度
   * @param items 项目
   * @param itemSelectedListener Item选择时的监听
   */
  public ListDialog(Context context, String title, int maxHeight, ArrayList<Option> items,
      AdapterView.OnItemClickListener itemSelectedListener) {
    super(context, R.style.Dialog);
    this.context = context;
    this.title = title;
    this.maxHeight = maxHeight;
    // Must be non-null, since onCreate iterates it and uses its size.
    this.items = items;
    this.itemClickListener = itemSelectedListener;
    this.setCanceledOnTouchOutside(true);
    this.setCancelable(true);
  }

  // 初始化控件绑定等
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View content = View.inflate(context, R.layout.list_dialog, null);
    setContentView(content);

    // Title
    TextView titleText = (TextView) findViewById(R.id.list_dialog_title);
    titleText.setText(title);

    // list
    ArrayList<String> listItems = new ArrayList<String>();
    for (Option item : items) {
      // Rows show each option's label in list order, so a click position indexes items directly.
      listItems.add(item.label);
    }

    ListView list = (ListView) findViewById(R.id.list_dialog_list);
    ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(context, R.layout.city_select_item, R.id.city_select_item_name,
            listItems);
    list.setAdapter(adapter);

    // Each row counts as dpToPx(context, 60) plus one pixel, and one more dpToPx(60) is added in
    // the check. If dpToPx gives 180 and maxHeight is 2000, five items need 905 + 180 = 1085 >
    // 1000, so the list gets 1000 - 180 = 820 and scrolls; three items need 543 + 180 = 723, so
    // the list gets 543.
    int viewHeight = (CommonUtil.dpToPx(context, 60) + 1) * items.size();
    // 限制列表的显示高度不超过最大高度的一半
    if (viewHeight + CommonUtil.dpToPx(context, 60) > maxHeight / 2) {
      list.getLayoutParams().height = maxHeight / 2 - CommonUtil.dpToPx(context, 60);
    } else {
      list.getLayoutParams().height = viewHeight;
    }
    // The listener is passed as is, so the dialog stays open after a click unless the listener
    // dismisses it.
    list.setOnItemClickListener(itemClickListener);
  }
}
