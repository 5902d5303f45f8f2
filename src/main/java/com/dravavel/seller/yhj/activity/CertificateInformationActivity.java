/*
 * Collects a payer's name, ID card number and phone for an order, can fill the name and number
 * from a card reader through native calls, then checks the fields and submits them. onCreate finds
 * the views first and then reads the intent extras. When no ID number arrives in the extras,
 * startScan runs a ScanThread. That thread posts the msgShowDialog, msgSuccess and msgFailure
 * codes through UIPostMe, and dealHandleMessage handles them on the UI side. scanResult is shared:
 * the thread writes it, fillScanResult reads it, and submit sends it. The scanning and submitting
 * flags stop a second scan or a second submit from starting while one is running.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.LoadingDialog;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.jni.IdCardData;
import com.dravavel.seller.yhj.jni.JniUtil;
import com.dravavel.seller.yhj.storage.StoragePaths;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.io.File;

import slam.ajni.IDCardInfo;

@SuppressLint("NewApi")
public class CertificateInformationActivity extends BaseActivity {

	private Button submitButton;

	EditText nameInput;
	EditText idCardInput;
	EditText phoneInput;
	
	String paymentType;
	String orderId;
	
	/**
	 * Values start from the intent extras; a successful scan overwrites payerName and idNum
	 * through fillScanResult.
	 */
	private String payerName;
	private String idNum;
	private String phone;
	/**
	 * Holds the most recently started reader thread; each startScan replaces it.
	 */
	ScanThread scanThread = null;
	/**
	 * Starts as an empty IdCardData, so submit sends an empty record when no card was read. A
	 * successful read swaps in a new object from the background thread.
	 */
	IdCardData scanResult = new IdCardData();

	/**
	 * These codes are compile-time constants, so the switch in dealHandleMessage can use them as
	 * case labels; they must stay distinct.
	 */
	private final int msgSuccess = 0;
	private final int msgFailure = 1;
	private final int msgShowDialog = 10;
	private LoadingDialog scanDialog;
	
	/**
	 * Filled from R.array.nation in readIntentData and indexed by the reader's numeric nation code
	 * in getNation.
	 */
	private String[] nations;

	/**
	 * Set by startScan before the thread starts and cleared at the end of ScanThread.run, so only
	 * one read runs at a time.
	 */
	private boolean scanning = false;
	/**
	 * submit sets this before it checks the fields and resets it only when a check fails.
	 */
	boolean submitting = false;
	
	/**
	 * the click listener
	 */
	private View.OnClickListener clickListener;
	private final TextView.OnEditorActionListener editorActionListener;
	private View.OnKeyListener keyListener;
	ResponseListener submitCallback;
	
	/**
	 * The listeners are built here, before onCreate runs, so initViews and initTitleBar can attach
	 * them. Each listener receives this activity.
	 */
	public CertificateInformationActivity() {
		editorActionListener = new CertificateEditorActionListener(this);
		keyListener = new CertificateKeyListener(this);
		clickListener = new CertificateSubmitListener(this);
		submitCallback = new CertificateResponseCallback(this); 
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.certificate_information);
		
		// initViews must run first, because readIntentData writes into the EditTexts that
		// initViews looks up.
		initViews();
		readIntentData();
	}
	
	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		
        // If the reader is not yet flagged as set up, this calls Mini_Init and sets the flag only
        // when the call returns 1.
        if (!ApplicationController.debugEnabled)
            if (JniUtil.jniMethod.Mini_Init() == 1)
            	ApplicationController.debugEnabled = true;

    	super.onDestroy();
    }

	/**
	 * initial the views
	 */
	private void initViews() {
		initTitleBar();
        
        nameInput = (EditText) findViewById(R.id.certificate_information_name);
        idCardInput = (EditText) findViewById(R.id.certificate_information_id_card);
        phoneInput = (EditText) findViewById(R.id.certificate_information_phone);
        // Only the phone field gets the key and editor-action listeners, so it is the field where
        // those events are handled.
        phoneInput.setOnKeyListener(keyListener);
        phoneInput.setOnEditorActionListener(editorActionListener);
        
        // submit button
        submitButton = (Button) findViewById(R.id.certificate_information_submit);
        submitButton.setOnClickListener(clickListener);
	}

	/**
	 * Does nothing while a scan is running. The flag is set before the thread starts, so a second
	 * call made right away is also ignored.
	 */
	final void startScan() {
		if (!scanning) {
			scanning = true;
			scanThread = new ScanThread();
			scanThread.start();
		}
	}
	
	private void readIntentData() {
		// Loads nations before anything can call getNation.
		nations = getResources().getStringArray(R.array.nation);
		paymentType = getIntent().getStringExtra("paymentType");
		orderId = getIntent().getStringExtra("orderId");
		
		payerName = getIntent().getStringExtra("payerName");
		idNum = getIntent().getStringExtra("idNum");
		if (payerName != null && !"".equals(payerName)) {
			nameInput.setText(payerName);
			try {
				// Puts the caret after the prefilled name. Any exception is printed and ignored.
				nameInput.setSelection(payerName.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// A prefilled ID number skips the automatic scan; otherwise reading starts at once.
		if (idNum != null && !"".equals(idNum)) {
			idCardInput.setText(idNum);
		} else {
			startScan();
		}
		
		phone = getIntent().getStringExtra("phone");
		if (phone != null && !"".equals(phone)) {
			phoneInput.setText(phone);
		}
		
        // The scan dialog is cancelable and gets its own dismiss listener. It is shown only when
        // the thread posts msgShowDialog.
        scanDialog = new LoadingDialog(this);
        scanDialog.setCancelable(true);

		Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_card_image)).getBitmap();
        scanDialog.setBackgroundBitmap(b);
        
        scanDialog.setOnDismissListener(new CertificateDismissListener(this));
	}
	
	/**
	 * Copies the scanned name and number into the fields and the inputs. An input is left
	 * unchanged when its scanned value is null or empty. Focus then moves to the phone input,
	 * which the scan never fills.
	 */
	private void fillScanResult(IdCardData result) {
		payerName = result.name;
		idNum = result.idNo;
		if (payerName != null && !"".equals(payerName)) {
			nameInput.setText(payerName);
			try {
				nameInput.setSelection(payerName.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (idNum != null && !"".equals(idNum)) {
			idCardInput.setText(idNum);
			try {
				idCardInput.setSelection(idNum.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		phoneInput.requestFocus();
	}
	
	/**
	 * 删除照片
	 */
	private void deleteImage(String fileName ) {
		// Deletes the path only when it is a regular file and logs either outcome. Exceptions are
		// printed, never rethrown.
		try {
			File dir = new File(fileName);
			if (dir.isFile()) {
				dir.delete();
				Log.i("Cert...Activity", "Image deleted successfully!");
			} else {
				Log.i("Cert...Activity", "Not found the target image.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * initial the title bar
	 */
	private void initTitleBar() {
		TextView title = (TextView)(findViewById(R.id.title_text));
		title.setText(R.string.certificate_information);
		// back
		LinearLayout backLayout = (LinearLayout)(findViewById(R.id.title_left_btn));
		// The back area and the right-hand "discern" text area each get a listener that holds this
		// activity.
		backLayout.setOnClickListener(new CertificateCloseClickListener(this));

		LinearLayout rightLayout = (LinearLayout)(findViewById(R.id.title_right_text_layout));
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(new CertificateInfoBackClickListener(this));
		TextView nameText = (TextView) findViewById(R.id.title_right_text_layout_text);
		nameText.setText(R.string.discern);
	}

	/**
	 * submit
	 */
	final void submit() {
		// The checks run in order: name, then ID, then phone. The first failure shows its prompt,
		// clears submitting and returns. For example, an 18-character ID with the 10-character
		// phone "1380013800" fails only at the phone check.
		try {
			if (!submitting) {
				submitting = true;
				// name
				String name = nameInput.getText().toString().trim();
				// The name must be non-empty and pass CommonUtil.isChinese(name, 0, 20).
				if (name == null || "".equals(name) || !CommonUtil.isChinese(name, 0, 20)) {
					DialogToast.showToast(CertificateInformationActivity.this, getString(R.string.certificate_information_name_prompt));
					submitting = false;
					return;
				}
				
				// id card
				String idCard = idCardInput.getText().toString().trim();
				// Only the lengths 15 and 18 are accepted; the characters themselves are not
				// checked here.
				if (idCard == null || "".equals(idCard) || (idCard.length() != 15 && idCard.length() != 18)) {
					DialogToast.showToast(CertificateInformationActivity.this, getString(R.string.certificate_information_id_card_prompt));
					submitting = false;
					return;
				}
				
				// phone
				String phone = phoneInput.getText().toString().trim();
				if (phone == null || "".equals(phone) || phone.length() != 11) {
					DialogToast.showToast(CertificateInformationActivity.this, getString(R.string.certificate_information_phone_prompt));
					submitting = false;
					return;
				}
				
				DialogToast.showDialog(CertificateInformationActivity.this, false, false, null);
				// The typed name and ID are sent beside scanResult, which keeps the last
				// successful scan even when the user has since edited the fields.
				ApiClient.getInstance().submitForm(orderId, name, idCard, scanResult, phone, paymentType, submitCallback);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	class ScanThread extends Thread {

        /**
         * Runs on the background thread. It sets up the reader if needed, shows the dialog, reads
         * the card, maps the return code to a UI message and finally clears scanning.
         */
        @Override
        public void run() {
    		// 初始化
            if (!ApplicationController.debugEnabled)
                if (JniUtil.jniMethod.Mini_Init() == 1)
                	ApplicationController.debugEnabled = true;
            
            try
    		{
            	// An interrupt at this point goes to the InterruptedException handler below.
            	Thread.currentThread().sleep(1);
                IDCardInfo idCardInfo = new IDCardInfo();
                short[] w_Language = new short[2];
                final byte[] Photo_Info = new byte[2048];
                // The reader writes an image to the storage root, and that file is deleted
                // straight after the read.
                String imagepath = StoragePaths.initRootPath() + "/1.bmp";

                // The dialog is requested before the read call, which blocks this thread.
                UIPostMe(msgShowDialog);
                int ret = JniUtil.jniMethod.Mini_idcard_read(5000, idCardInfo, w_Language, Photo_Info, imagepath);
                // delete the image
                deleteImage(imagepath);
                
                // Code 1 means success. A fresh IdCardData is built, so the UI side never sees a
                // half-filled object swapped in.
                if (ret == 1)  {
                	scanResult = new IdCardData();
                	scanResult.name = JniUtil.trimToNul(new String(idCardInfo.name));
                	// Sex code 1 maps to the sex1 string; every other value maps to sex2.
                	if (idCardInfo.sex == 1) {
                		scanResult.sex = getString(R.string.certificate_information_scan_id_card_sex1);
                	} else {
                		scanResult.sex = getString(R.string.certificate_information_scan_id_card_sex2);
                	}
                	
                	String validPeriod = JniUtil.trimToNul(new String(idCardInfo.valid_period));
                	                	
                	// A nation code outside the array falls back to its first entry.
                	scanResult.nation = getNation((int) idCardInfo.nation);
                	scanResult.birthdate = JniUtil.trimToNul(new String(idCardInfo.birthdate));
                	scanResult.address = JniUtil.trimToNul(new String(idCardInfo.address));
                	scanResult.idNo = JniUtil.trimToNul(new String(idCardInfo.id_number));
                	scanResult.organize = JniUtil.trimToNul(new String(idCardInfo.organize));
                	// The start date, then the end date or "长期" (long-term), e.g.
                	// "2010010120300101" becomes "20100101-20300101".
                	scanResult.validity = validPeriod.substring(0, 8) + "-" + validPeriod.substring(8);
                	scanResult.devicesn = JniUtil.trimToNul(new String(idCardInfo.devicesn));
					
                    // Success is posted only after every field has been set.
                    UIPostMe(msgSuccess);
                }
                else if (ret == -1) {
                	// Failure codes map to prompts: -1 gives prompt1, -4 gives prompt3, -2, -3 and
                	// 246 give prompt2, and any other code gives prompt0.
                	UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt1));
                }
                else if (ret == -4) {
                	UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt3));
                }
                else if (ret == -2 || ret == -3) {
                	UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt2));
                }
                else if (ret == 246) {
                	UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt2));
                }
                else {
                	UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt0));
                }  
            }
            catch (InterruptedException intE)
            {
            	// On interrupt, the reader is released and its flag cleared, so the next scan
            	// calls Mini_Init again.
            	UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt4));
                JniUtil.jniMethod.Mini_release();
                ApplicationController.debugEnabled = false;
                intE.printStackTrace();
            }
            catch (Exception e) {
				e.printStackTrace();
				// Any other exception reports the prompt3 failure.
				UIPostMe(msgFailure, getString(R.string.certificate_information_scan_id_card_fail_prompt3));
			}
            
            // Reached after a normal read and after either catch, so a later startScan can run.
            scanning = false;
        }
    }
	
	/**
	 * Both success and failure dismiss the scan dialog. Failure shows message.obj, which is the
	 * prompt string posted by the thread, as a toast. Exceptions are printed.
	 */
	@Override
	public void dealHandleMessage(Message message) {

		super.dealHandleMessage(message);

		try {
			switch (message.what) {
				case msgSuccess:
					scanDialog.dismiss();
					fillScanResult(scanResult);
					break;

				case msgFailure:
					scanDialog.dismiss();
					String info = (String)message.obj;
					DialogToast.showToast(CertificateInformationActivity.this, info);
					break;
					
				case msgShowDialog:
					scanDialog.show();
					break;

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the entry at index when it is in range, and nations[0] otherwise. With 56 entries,
	 * both -1 and 56 give nations[0].
	 */
	public String getNation(int index) {
		if (index < nations.length && index >= 0) {
			return nations[index];
		} else {
			return nations[0];
		}
	}
}
