/*
 * Confirms shipment of the order whose id arrives in the "orderId" extra. The seller chooses
 * either the no-logistics option or express. On the first express click, when expressList is still
 * empty, a loading dialog opens and the express companies are fetched. Once the list is filled,
 * the express option shows the tracking-number field and the company list, and the title button
 * changes from finish to next. A scanner result with request code 0 fills the number. A success
 * result with request code 1 reopens the order manager on its sent page. Back asks for
 * confirmation when express is chosen and a number has been typed.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.OrderExpressAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;

import java.util.ArrayList;

public class OrderSendGoodsActivity extends BaseActivity implements View.OnClickListener { 

	private LinearLayout notLayout; 
	ImageView notCheckImage;
	
	private LinearLayout expressLayout;
	ImageView expressCheckImage;
	private ImageView scanButton;
	ImageView expressExpandImage;
	EditText numberEdit;
	
	RelativeLayout numberLayout;
	LinearLayout expressListLayout;
	private ListView expressListView; 
	OrderExpressAdapter expressAdapter;
	
	String orderId; 
	/**
	 * The express company chosen from the list. It stays null until the list item listener sets
	 * it.
	 */
	ExpressBean selectedExpress;
	
	TextView finishText;  
	
	DoubleButtonDialog backPromptDialog;    
	
	/**
	 * refreshExpressList passes this list to the adapter only on its first call; later calls just
	 * notify the adapter.
	 */
	ArrayList<ExpressBean> expressList = new ArrayList<ExpressBean>(); 
	
	/**
	 * Set to true only once the express option is actually shown, and reset by the no-logistics
	 * option. handleBack reads it to decide whether to prompt.
	 */
	boolean shipByExpress = false;
	
	private View.OnClickListener backPromptCancelListener = new SendGoodsExitClickListener(this); 
	private View.OnClickListener backPromptConfirmListener = new SendGoodsDialogDismissListener(this);
	private View.OnClickListener scanClickListener = new SendGoodsScanClickListener(this);
	private View.OnClickListener finishClickListener = new SendGoodsSubmitClickListener(this);
	ApiClient.ProfileCallback expressCallback = new SendGoodsAddressCallback(this);
	ResponseListener expressResultCallback = new OrderSendGoodsResponseListener(this);
	private AdapterView.OnItemClickListener expressItemClickListener = new OrderGoodsItemClickListener(this);
	private ApiClient.OrderCallback expressLoadCallback = new OrderGoodsLoadListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm_ship_layout);  
		orderId = getIntent().getStringExtra("orderId"); 
		
		initViews();
	} 

	@Override
	protected void onResume() {
		super.onResume(); 
	}  
	
	private void initViews() {
		initTitleBar();
		LinearLayout prompt = (LinearLayout) findViewById(R.id.order_confirm_ship_prompt); 
		prompt.setOnTouchListener(new SendGoodsTouchHideListener(this));
		
		notLayout = (LinearLayout) findViewById(R.id.order_confirm_ship_not_layout); 
		notLayout.setOnClickListener(this); 
		notCheckImage = (ImageView) findViewById(R.id.order_confirm_ship_not_image); 
		
		expressLayout = (LinearLayout) findViewById(R.id.order_confirm_ship_express_layout);
		expressLayout.setOnClickListener(this);
		expressLayout.setOnTouchListener(new SendGoodsTouchHideListener2(this));
		
		expressCheckImage = (ImageView) findViewById(R.id.order_confirm_ship_express_image);
		expressExpandImage = (ImageView) findViewById(R.id.order_confirm_ship_express_expand);
		
		numberEdit = (EditText) findViewById(R.id.order_confirm_ship_number_edit);
		scanButton = (ImageView) findViewById(R.id.order_confirm_ship_scan_code);
		scanButton.setOnClickListener(scanClickListener);
		
		numberLayout = (RelativeLayout) findViewById(R.id.order_confirm_ship_number_layout);
		expressListLayout = (LinearLayout) findViewById(R.id.order_confirm_ship_express_list_layout);
		expressListView = (ListView) findViewById(R.id.order_confirm_ship_listview);
		expressListView.setOnItemClickListener(expressItemClickListener);
		expressListView.setOnTouchListener(new OrderSendGoodsTouchListener(this));
	}
	 
	private void initTitleBar() { 
		TextView title = (TextView) findViewById(R.id.title_text); 
		title.setText(R.string.order_confirm_ship);
		
		LinearLayout left = (LinearLayout) findViewById(R.id.title_left_btn); 
		left.setOnClickListener(new SendGoodsConfirmClickListener(this));
		
		LinearLayout right = (LinearLayout) findViewById(R.id.title_right_text_layout); 
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(finishClickListener); 
		
		finishText = (TextView) findViewById(R.id.title_right_text_layout_text); 
		finishText.setText(getString(R.string.finish)); 
	}
	
	/**
	 * The first call creates the adapter, attaches it to the list view and gives it expressList.
	 * Every later call only asks the adapter to redraw.
	 */
	final void refreshExpressList() { 
		if (expressAdapter == null) {
			expressAdapter = new OrderExpressAdapter(this); 
			expressListView.setAdapter(expressAdapter);  
			expressAdapter.setExpresses(expressList);
		} else {
			expressAdapter.notifyDataSetChanged();
		}  
	}  
	
	/**
	 * Example: express chosen and number "SF123" typed. The prompt dialog is created on first use,
	 * reused afterwards and not shown a second time while already visible. With no number, or with
	 * the no-logistics option, the keyboard is closed and the activity finishes.
	 */
	final void handleBack() { 
		String number = numberEdit.getText().toString().trim();
		if (shipByExpress && number != null && !"".equals(number)) {
			if (backPromptDialog == null) {
				backPromptDialog = new DoubleButtonDialog(this, getString(R.string.order_confirm_ship_back_prompt),
						backPromptCancelListener, backPromptConfirmListener);
			}
			if (!backPromptDialog.isShowing()) {
				backPromptDialog.show();
			}
		} else {
			closeInputMethod(); 
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		
		try {
			if (resultCode == Activity.RESULT_OK) {
				// Request 0 carries the scanned tracking number in the "result" extra. The cursor
				// is moved to its end.
				if (requestCode == 0) {
					if (data != null) {
						Bundle bundle = data.getExtras(); 
						String result = bundle.getString("result");
						if (result != null) {
							numberEdit.setText(result);
							numberEdit.setSelection(numberEdit.getText().toString().length());
						}
					}
				} else if (requestCode == 1) { 
					if (data != null) {  
						// The success flag is read under the key "isSuccee", spelled as the sender
						// writes it.
						boolean isSuccess = data.getExtras().getBoolean("isSuccee"); 
						if (isSuccess) { 
							ExitToActivityBefore(OrderManagerViewPagerActivity.class);  
							Intent intent = new Intent();
							intent.setClass(this, OrderManagerViewPagerActivity.class);
							// Index 2 opens the sent page of OrderManagerViewPagerActivity, whose
							// onCreate and onNewIntent read this extra.
							intent.putExtra("index", 2);
							startActivity(intent);
							finish(); 
						} 
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Hides the number field, the list and the expand arrow, and restores the finish
			// label. shipByExpress becomes false, so back no longer prompts.
			case R.id.order_confirm_ship_not_layout: 
				closeInputMethod();
				shipByExpress = false;
				numberLayout.setVisibility(View.GONE);
				expressListLayout.setVisibility(View.GONE);
				expressExpandImage.setVisibility(View.GONE);
				notCheckImage.setBackgroundResource(R.drawable.check_select);
				expressCheckImage.setBackgroundResource(R.drawable.check);
				finishText.setText(getString(R.string.finish));
				break;
			case R.id.order_confirm_ship_express_layout:
				// With no companies loaded yet, this click only shows the loading dialog and
				// starts the fetch; nothing switches to express here.
				if (expressList.size() == 0) {
					DialogToast.showDialog(this, false, false, null);
					ApiClient.getInstance().fetchSettings(expressLoadCallback);
				} else {
					shipByExpress = true;
					numberLayout.setVisibility(View.VISIBLE);
					expressListLayout.setVisibility(View.VISIBLE);
					expressExpandImage.setVisibility(View.VISIBLE);
					notCheckImage.setBackgroundResource(R.drawable.check);
					expressCheckImage.setBackgroundResource(R.drawable.check_select);
					finishText.setText(getString(R.string.next));
				}
				break;
			default:
				break;
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back closes the prompt dialog first when it is showing. Otherwise it goes through
		// handleBack. The key is consumed either way, so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPromptDialog != null && backPromptDialog.isShowing()) { 
				backPromptDialog.dismiss();
    			return true;
			}
			
			handleBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	} 
}
