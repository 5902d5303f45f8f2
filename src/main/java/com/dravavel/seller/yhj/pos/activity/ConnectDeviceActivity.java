/*
 * Lists nearby Bluetooth devices and connects the chosen one to a card terminal, then moves on to
 * the card-swipe screen. SearchDevice rebuilds the list from the bonded devices and starts a
 * one-second Timer that keeps discovery running. MyBroadcastReceiver adds each newly found device,
 * and when pairing finishes it calls connectDevice. The click listener, the receiver and
 * SearchDevice all change mBluetoothDeviceBeans under lock, and the isStop, isOnClick and
 * newbtdevice fields say whether a search or a connection is in progress. onCreate must run
 * initComponent and initData before SearchDevice, because the search uses the views, the adapter
 * and the registered receiver.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.pos.adapter.BlueToothDeviceAdapter;
import com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector;
import com.dravavel.seller.yhj.pos.model.DeviceInfo2;
import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.pos.parser.PosCallback;
import com.dravavel.seller.yhj.pos.parser.PosResponseParser;
import com.dravavel.seller.yhj.pos.parser.PrinterClient;
import com.dravavel.seller.yhj.pos.mpos.PosManager;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;
import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ConnectDeviceActivity extends PosBaseActivity {

	/**
	 * The adapter is given this same list through setData, so changing the list and calling
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	ArrayList<DeviceInfo2> mBluetoothDeviceBeans = new ArrayList<DeviceInfo2>();
	private BlueToothDeviceAdapter blueToothDeviceAdapter;
	private BluetoothConnector bts;
	private ListView deviceList;// 设备列表
	BluetoothAdapter mBluetoothAdapter;
	ProgressBar progressBar;
	Timer timer;
	/**
	 * Counts the timer ticks of the current search; OneTask stops the search once the count goes
	 * past 15, and writing 15 ends the search on the next tick.
	 */
	int newbtdevice = 0;
	/**
	 * A single shared String constant that serializes changes to the device list between the
	 * receiver, the click listener and SearchDevice.
	 */
	private static final String lock = "lock";
	/**
	 * While this is true, ACTION_FOUND broadcasts are ignored, so a list that is being rebuilt or
	 * has been picked from does not change.
	 */
	boolean isStop = true;// 停止搜索蓝牙设备
	/**
	 * Blocks a second selection while one is in progress; every failure path sets it back to
	 * false.
	 */
	boolean isOnClick = false;// 是否已点击设备
	private MyBroadcastReceiver mReceiver;

	/**
	 * 自定义广播接收器，用来接收蓝牙及连接状态广播
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Read for every action but checked for null only in the ACTION_FOUND branch.
			BluetoothDevice mBluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				synchronized (lock) {
					if (isStop || mBluetoothDevice == null || mBluetoothDevice.getName() == null) {
						return;
					}
					// Devices are matched by name, not by address, so two devices with the same
					// name appear only once, and a bonded device also hides a found device with
					// the same name.
					for (DeviceInfo2 deviceInfo : mBluetoothDeviceBeans) {
						if (deviceInfo.device.getName().equals(mBluetoothDevice.getName())) {
							return;
						}
					}
					// enabled is left unset here, unlike bonded entries, so clicking a found
					// device goes to the pairing branch.
					DeviceInfo2 deviceInfo = new DeviceInfo2();
					deviceInfo.device = mBluetoothDevice;
					mBluetoothDeviceBeans.add(deviceInfo);
					fullListView();
				}
			}

			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 搜索结束
				setProgressBarIndeterminateVisibility(false);
				// Marks the search as done so the next timer tick pushes the count past 15 and
				// stops the timer.
				newbtdevice = 15;// 搜索完成
				progressBar.setVisibility(View.GONE);
				isStop = true;
			}

			if (action.equals("com.yogia.aplpay.link")) {
				// parseInt throws if the extra is missing or not a number; the value 0 means the
				// link is up, and any other value counts as a failure.
				int lin = Integer.parseInt(intent.getStringExtra("link"));
				if (lin == 0) {// 连接蓝牙
					callMiniPosCMD();
					isOnClick = false;
				} else {
					isOnClick = false;
					// 连接失败
					DialogToast.dismissDialog();
					DialogToast.showToast(ConnectDeviceActivity.this,
							getString(R.string.pos_bluetooth_connect_fail));
				}
			}
			if (action.equals("com.yogia.aplpay.connectlost")) {
				isOnClick = false;
				DialogToast.dismissDialog();
				DialogToast.showToast(ConnectDeviceActivity.this, getString(R.string.pos_bluetooth_connect_fail));
			}

			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// Not null-checked; BOND_BONDED finishes the pairing started by a click by
				// connecting, and BOND_NONE releases the click guard.
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDING:
					break;
				case BluetoothDevice.BOND_BONDED:
					connectDevice(device);
					break;
				case BluetoothDevice.BOND_NONE:
					isOnClick = false;
					DialogToast.dismissDialog();
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * poS回调
	 */
	private PosCallback successCallBack = new PosCallback() {

		@Override
		public int sendData(byte[] buff, int counts) {
			// Sends the bytes on an async task and reports all counts as written right away,
			// whatever the result of the send.
			new PrinterClient.SendTask().execute(buff);
			return counts;
		}

		@Override
		public void startSuccessActivity(Context context, PosResponseParser parser) {
		}

	};

	@Override
	public void deviceInfoCallBack(DeviceInfo devinfo) {
		// Stores the device serial number on the order, then sends it together with the account
		// mobile as JSON through sendCancel; on an exception only the dialog is dismissed.
		super.deviceInfoCallBack(devinfo);
		Logger.log("设备信息");
		// 设置SN号了
		tsCardPayInfoBean.serialNumber = devinfo.getSn();
		try {
			JSONObject obj = new JSONObject();
			obj.put("implementSerialNumber", tsCardPayInfoBean.serialNumber);
			obj.put("mobile", tsCardPayInfoBean.mobile);
			kposOpen.sendCancel(obj.toString());

		} catch (Exception e) {
			e.printStackTrace();
			DialogToast.dismissDialog();
		}
	}

	/**
	 * 接收命令结果回调
	 */
	@Override
	public void stateCallBack(int state, int id) {
		super.stateCallBack(state, id);
		// For state -1, the ids are connection outcomes and 10000 leads to a device-info query.
		// For state 1, id 0 opens the swipe screen and other ids are only logged. For state -2, id
		// 0 sends the payment request and other ids show a verification failure.
		switch (state) {
		case -1:
			isOnClick = false;
			if (id == 10000) {// 连接成功
				kposOpen.queryDeviceInfo(); // 查询设备信息
				Logger.log("设备已连接");
			} else if (id == 10003) {// 连接失败
				DialogToast.showToast(this, "设备连接失败");
				DialogToast.dismissDialog();
			}
			break;
		case 1:
			DialogToast.dismissDialog();
			if (0 == id) {
				onStartSwipCard();
			} else if (1 == id) {
				Logger.log("签到失败，算法不支持");
			} else if (2 == id) {
				Logger.log("签到失败，密钥不存在");
			} else if (-1 == id) {
				Logger.log("数据异常");
			} else if (-2 == id) {
				Logger.log("系统错误");
			} else {
				Logger.log("签到失败，其它错误");
			}
			break;
		case -2:
			if (0 == id) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("implementSerialNumber", tsCardPayInfoBean.serialNumber);
					kposOpen.sendPayment(obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
					DialogToast.dismissDialog();
				}
			} else {
				DialogToast.dismissDialog();
				DialogToast.showToast(this, "账户验证失败");
			}
			break;
		default:
			DialogToast.dismissDialog();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_link_layout);
		initComponent();
		initData();
		SearchDevice();
	}

	/**
	 * 初始化 界面控件
	 */
	private void initComponent() {
		initTitle();
		progressBar = (ProgressBar) findViewById(R.id.bluetooth_link_refresh_progress);
		deviceList = (ListView) findViewById(R.id.bluetooth_link_device_list);
		deviceList.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 初始化 默认数据
	 */
	private void initData() {
		// A missing payment type makes the equals calls below throw.
		payType = getIntent().getStringExtra("paymentType");
		tsCardPayInfoBean = (GoodsDetail) getIntent().getSerializableExtra("soleCardPayInfoBean");
		if (tsCardPayInfoBean == null) {
			finish();
		} else {
			// 收款账户的手机号（登录账号）
			tsCardPayInfoBean.mobile = AccountApi.getInstance().getSession().name;
		}
		// A PosManager is created and given the listener only for XGDPOS, and only when none
		// exists yet.
		if (payType.equals("XGDPOS") && kposOpen == null) {
			kposOpen = PosManager.getInstance();
			kposOpen.setStateCallback(kposListener);
		}
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bts = BluetoothConnector.getInstance(getApplicationContext());
		// Sends the PrinterClient's outgoing bytes through successCallBack.
		PrinterClient.setCallback(successCallBack);
		mReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.yogia.aplpay.link");
		filter.addAction("com.yogia.aplpay.connectlost");
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Registered here and unregistered in onDestroy; these two calls must stay paired.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.pos_link_device);
		((LinearLayout) findViewById(R.id.title_left_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout right_view = (LinearLayout) findViewById(R.id.title_right_image_layout);
		right_view.setVisibility(View.VISIBLE);
		right_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchDevice();
			}
		});
		((ImageView) findViewById(R.id.title_right_image)).setBackgroundResource(R.drawable.pos_load_icon);
	}

	/**
	 * Runs every second on the Timer thread. It restarts discovery if it has stopped and counts
	 * ticks. After a reset to 0 the sixteenth tick makes the count 16, which is past 15, so it
	 * cancels discovery, the task and the timer.
	 */
	public class OneTask extends TimerTask {
		@Override
		public void run() {
			try {
				if (!mBluetoothAdapter.isDiscovering())// 如果当前不是正在搜索设备，则开始搜索设备
					mBluetoothAdapter.startDiscovery();
				newbtdevice++;
				if (newbtdevice > 15) {// 搜索超过15秒时则停止搜索
					mBluetoothAdapter.cancelDiscovery();
					cancel();
					timer.purge();
					timer.cancel();
					// The progress bar is a view, so it has to be changed on the UI thread, not
					// the Timer thread.
					runOnUiThread(new Runnable() {

						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBluetoothDeviceBeans != null) {
			mBluetoothDeviceBeans.clear();
		}
		unregisterReceiver(mReceiver);
		try {
			// Errors from stopping the command session are only printed, so teardown still
			// finishes.
			CommandSession.getInstance().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen starts a new search, so the list is fresh.
		SearchDevice();
	}

	private void callMiniPosCMD() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Converts the amount to a whole number of hundredths and pads it to 12 digits, so an
		// amount of 12.5 becomes 1250 and then "000000001250".
		params.put("AMOUNT", String.format("%012d", CommonUtil.multiplyToInt(tsCardPayInfoBean.amount, 100d)));
		callMiniPosCMD(1, params);
	}

	/**
	 * 连接设备
	 * 
	 * @param device
	 */
	final void connectDevice(BluetoothDevice device) {
		// Shows the progress dialog only if none is showing, so dialogs do not stack.
		if (!DialogToast.isDialogShowing()) {
			DialogToast.showDialog(ConnectDeviceActivity.this, false, false, null);
		}

		isOnClick = false;
		// The payment type picks the transport; any other value shows the dialog and does nothing
		// else.
		if (payType.equals("TSPOS")) {
			PrinterClient.connect(device, ConnectDeviceActivity.this.getApplicationContext());
		} else if (payType.equals("XGDPOS")) {
			kposOpen.connect(device);
		}
	}

	@Override
	public void onStartSwipCard() {
		isOnClick = false;
		DialogToast.dismissDialog();
		Intent mIntent = new Intent();
		mIntent.setClass(this, SwipingCardActivity.class);
		mIntent.putExtra("tsCardPayInfoBean", tsCardPayInfoBean);
		mIntent.putExtra("payType", payType);
		startActivity(mIntent);
	}

	@Override
	public boolean verifyBuletoothService() {
		// Returns false and starts a new search when the transport is not connected. Any payType
		// other than TSPOS or XGDPOS always gets false, and XGDPOS also needs
		// PosManager.getState() to be 10000.
		boolean isConnect = true;
		if (payType.equals("TSPOS")) {
			if (!BluetoothConnector.getInstance(this).isConnected()) {
				DialogToast.dismissDialog();
				SearchDevice();
				isConnect = false;
			}
		} else if (!payType.equals("XGDPOS") || PosManager.getState() != 10000) {
			DialogToast.dismissDialog();
			SearchDevice();
			isConnect = false;
		}

		return isConnect;
	}

	@Override
	public void onShowErrorMessage(String errorMessage) {
		DialogToast.dismissDialog();
		DialogToast.showToast(this, errorMessage);
		isOnClick = false;

	}

	@Override
	public void verifyMposMerchant(String serialNumber, String merchantid, String posid) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both 1 and 2 map to the same flag; any type not listed falls back to the default flag.
		switch (mposCMDType) {
		case 1:
			params.put("flag", "020022");
			break;
		case 2:
			params.put("flag", "020022");
			break;
		case 3:
			params.put("flag", "020023");
			break;
		case 4:
			params.put("flag", "020001");
			break;
		case 7:
			params.put("flag", "0800364");
			break;
		default:
			params.put("flag", "0800003");
			break;
		}
		Logger.log("phone:" + tsCardPayInfoBean.mobile);
		params.put("user", tsCardPayInfoBean.mobile);
		params.put("mid", merchantid);
		params.put("tid", posid);
		params.put("sn", serialNumber);
		// Kept on the order so that later steps of the payment can use them.
		this.tsCardPayInfoBean.serialNumber = serialNumber;
		this.tsCardPayInfoBean.merchantId = merchantid;
		callNetSendMessage("/MposApp/keyIssued.action", params, -99);
	}

	/**
	 * 点击选择设备
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {

				// The guard is set before taking the lock, so taps made during a connection are
				// dropped until a result or a failure clears it.
				if (!isOnClick) {
					isOnClick = true;
					synchronized (lock) {
						// Checks the position because the list may have changed since it was
						// drawn; an out-of-range tap just releases the guard.
						if (position < mBluetoothDeviceBeans.size()) {// 防止意外
							mBluetoothAdapter.cancelDiscovery();
							// Ends the search the same way that ACTION_DISCOVERY_FINISHED does.
							newbtdevice = 15;// 搜索完成
							progressBar.setVisibility(View.GONE);
							isStop = true;
							DeviceInfo2 deviceInfo = mBluetoothDeviceBeans.get(position);
							if (deviceInfo.enabled) {
								connectDevice(mBluetoothDeviceBeans.get(position).device);
							} else {
								// 未配对的设备先发起配对
								try {
									// createBond is called by reflection, and the result comes
									// back later as ACTION_BOND_STATE_CHANGED, which calls
									// connectDevice.
									Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
									createBondMethod.invoke(deviceInfo.device);
								} catch (Exception e) {
									e.printStackTrace();
									DialogToast.dismissDialog();
									isOnClick = false;
								}
							}
						} else {
							ConnectDeviceActivity.this.isOnClick = false;
							DialogToast.dismissDialog();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ConnectDeviceActivity.this.isOnClick = false;
				DialogToast.dismissDialog();
			}
		}
	};

	@SuppressLint({ "NewApi", "DefaultLocale" })
	final void SearchDevice() {
		try {
			synchronized (lock) {
				isStop = true;
				if (mBluetoothAdapter.isEnabled()) {// 打开为真，关闭为假
					mBluetoothAdapter.cancelDiscovery();
					newbtdevice = 15;// 搜索完成
					mBluetoothDeviceBeans.clear();
					// The list is empty at this point, so this only tells an existing adapter to
					// clear what it shows.
					fullListView();
					if (bts.isConnected() && bts.device != null) {
						DeviceInfo2 deviceInfo = new DeviceInfo2();
						deviceInfo.device = bts.device;
						deviceInfo.enabled = true;
						deviceInfo.connected = true;
						mBluetoothDeviceBeans.add(deviceInfo);
					}
					Set<BluetoothDevice> listDevice = mBluetoothAdapter.getBondedDevices();
					DeviceInfo2 deviceInfo = null;
					for (BluetoothDevice mBluetoothDevice : listDevice) {
						if (mBluetoothDevice != null && mBluetoothDevice.getName() != null) {
							if (bts.isConnected() && bts.device != null) {
								// 已连接的设备已在列表中
								if (mBluetoothDevice.getName().equals(bts.device.getName())) {
									continue;
								}
								deviceInfo = new DeviceInfo2();
								deviceInfo.device = mBluetoothDevice;
								deviceInfo.enabled = true;
								mBluetoothDeviceBeans.add(deviceInfo);
							} else {
								deviceInfo = new DeviceInfo2();
								deviceInfo.device = mBluetoothDevice;
								deviceInfo.enabled = true;
								mBluetoothDeviceBeans.add(deviceInfo);
							}
						}
					}

					fullListView();
					isStop = false;
					// A new Timer is made for each search; with a 1000 ms delay and period, the
					// first tick comes one second after the count is reset to 0.
					timer = new Timer();
					newbtdevice = 0;
					timer.schedule(new OneTask(), 1000, 1000);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					// Bluetooth is off, so nothing is searched and only a toast is shown.
					DialogToast.showToast(this, getString(R.string.pos_bluetooth_open));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************************************
	 * 刷新列表
	 ****************************************/
	private void fullListView() {
		synchronized (lock) {
			if (deviceList != null && mBluetoothDeviceBeans.size() > 0) {// 如果列表不为空
				// The adapter is created the first time the list is not empty and is then reused.
				if (blueToothDeviceAdapter == null) {
					blueToothDeviceAdapter = new BlueToothDeviceAdapter(this);
					blueToothDeviceAdapter.setData(mBluetoothDeviceBeans);
					deviceList.setAdapter(blueToothDeviceAdapter);
				} else {
					blueToothDeviceAdapter.notifyDataSetChanged();
				}
				// Sizes the list to fit every row, each 70dp plus one pixel; if 70dp is 210px,
				// three devices give 211 × 3 = 633px.
				deviceList.getLayoutParams().height = (CommonUtil.dpToPx(this, 70) + 1)
						* mBluetoothDeviceBeans.size();
			} else if (blueToothDeviceAdapter != null) {
				blueToothDeviceAdapter.notifyDataSetChanged();
			}
		}
	}

}
