/*
 * Manages one serial-port-profile RFCOMM link to a selected remote Bluetooth device. Discovery
 * reports named devices to a DeviceListener, and selectDevice or setDevice picks the target.
 * connect opens the socket and starts a background thread that copies every received byte into a
 * 4096-byte ring buffer. Each send clears that buffer and writes a command; a receive method then
 * pops bytes one at a time and runs a small state machine until a length-checked frame appears or
 * the timeout passes. A failed connect, read or send tears the link down through disconnect, and
 * the next send reconnects while connected is false.
 */
package com.aldavio.card;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BluetoothLink {

	private static final String TAG = "BluetoothClient";

	/** 获取BluetoothAdapter对象，代表本机蓝牙设备 */
	public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set by startDiscovery and cleared by release; a non-null value means eventReceiver is
	 * registered on it.
	 */
	private Context context = null;
	/**
	 * Receives onDeviceFound and onDiscoveryFinished from eventReceiver without a null check, so
	 * startDiscovery must supply it before any broadcast arrives.
	 */
	DeviceListener listener = null;

	/** 配对请求广播动作 */
	public final String pairingRequestAction = "android.bluetooth.device.action.PAIRING_REQUEST";

	/** SPP串口服务的UUID */
	private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	/** 接收块缓冲区 */
	private byte[] ringBuffer = new byte[BUFFER_SIZE];
	/**
	 * Only the write lock is ever taken, because both pushing and popping change the positions and
	 * the count; it serialises the read thread against the receive methods.
	 */
	private ReentrantReadWriteLock bufferLock = new ReentrantReadWriteLock(); // 缓冲区锁
	/**
	 * Both stay within 0..BUFFER_SIZE-1 by wrapping with modulo; bytes are written at writePos and
	 * read at readPos.
	 */
	private int writePos, readPos; // 读写位置
	/**
	 * Number of unread bytes, from 0 to BUFFER_SIZE; it tells full from empty, since writePos
	 * equals readPos in both cases.
	 */
	private int count; // 有效数据字节数
	private static final int BUFFER_SIZE = 4096; // 缓冲区大小

	/**
	 * Set true only after socket.connect returns, and false by disconnect or when the read thread
	 * fails; sendBytes reconnects while it is false.
	 */
	boolean connected = false;
	private boolean deviceSelected = false; // 是否选中打印机设备

	private BluetoothDevice device = null;
	private BluetoothSocket socket = null;
	private OutputStream outputStream = null;
	InputStream inputStream = null; // 从BluetoothSocket获得字节流，用来从打印机读取数据

	private String lastMessage = ""; // 最后的操作状态说明信息
	/**
	 * Set by disconnect before the streams are closed, so the read thread, whose blocked read then
	 * throws, treats that exception as a normal exit instead of calling disconnect again.
	 */
	boolean disconnecting = false; // 正在断开连接

	public boolean isBluetoothEnabled() {
		return adapter.isEnabled();
	}

	public void setBluetoothEnabled(boolean flag) {
		if (flag)
			adapter.enable();
		else
			adapter.disable();
	}

	/**
	 * 开始扫描
	 * 
	 * @param contextIn
	 *            上下文
	 * @param linsteners
	 *            监听者
	 **/
	public void startDiscovery(Context contextIn, DeviceListener linsteners) {
		this.context = contextIn;
		this.listener = linsteners;

		// 注册事件监听器
		IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The same receiver is registered once for each action, so onReceive has to dispatch on
		// the action string.
		this.context.registerReceiver(eventReceiver, intent);// 状态改变事件
		intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.context.registerReceiver(eventReceiver, intent);// 发现设备事件
		intent = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.context.registerReceiver(eventReceiver, intent);// 搜索完成事件
		intent = new IntentFilter(pairingRequestAction);
		this.context.registerReceiver(eventReceiver, intent);// 配对请求事件
		// This only starts the scan; found devices and the end of the scan arrive later through
		// eventReceiver.
		adapter.startDiscovery(); // 开始搜索蓝牙设备
	}

	/**
	 * 释放外部资源
	 **/
	public void release() {
		// 释放广播对象
		if (context != null) {
			// Runs once per startDiscovery, since context is cleared afterwards and a second
			// release skips unregistering.
			context.unregisterReceiver(eventReceiver);
			context = null;
		}
		// 取消搜索蓝牙
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery(); // 停止扫描设备
		}
	}

	/**
	 * 处理蓝牙状态改变、蓝牙搜索到打印机设备、蓝牙搜索完成等广播消息的广播接收器
	 * 
	 **/
	private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing EXTRA_STATE defaults to ERROR, which matches no case and is ignored.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_ON:
					Log.d(TAG, "蓝牙打开成功!");
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					Log.d(TAG, "蓝牙正在打开...");
					break;
				case BluetoothAdapter.STATE_OFF:
					Log.d(TAG, "蓝牙关闭成功!");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					Log.d(TAG, "蓝牙正在关闭...");
					break;
				}
			} else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d(TAG, "蓝牙设备: " + device.getName() + ", 地址: "
						+ device.getAddress() + "");
				// Devices that report no name are logged but not passed to the listener.
				if (device.getName() != null) {
					listener.onDeviceFound(device);
				}
			} else if (action
					.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Log.d(TAG, "蓝牙搜索完成!");
				listener.onDiscoveryFinished();
			} else if (action.equals(pairingRequestAction)) {
				// 配对请求不做处理
			}
		}
	};

	/**
	 * 打印机设备是否已选择
	 * 
	 **/
	public boolean isDeviceSelected() {
		return deviceSelected;
	}

	/**
	 * 选择打印机设备
	 * 
	 * @param deviceName
	 *            设备蓝牙地址
	 **/
	public boolean selectDevice(String deviceName) {
		// The argument is a Bluetooth hardware address, looked up through the adapter rather than
		// among discovery results.
		device = adapter.getRemoteDevice(deviceName); // 动态获取
		if (device == null) {
			deviceSelected = false;
			return false;
		}
		deviceSelected = true;
		return true;
	}

	/**
	 * 选择打印机设备
	 * 
	 * @param theDevice
	 *            设备对象
	 **/
	public void setDevice(BluetoothDevice theDevice) {
		device = theDevice;
		deviceSelected = true;
	}

	/**
	 * 已选择的设备地址是否与指定地址匹配
	 * 
	 **/
	public boolean matchesAddress(String address) {
		// Requires a selected device, because device is dereferenced directly; the comparison is
		// exact and case-sensitive.
		return device.getAddress().equals(address);
	}

	/**
	 * 返回已选择的设备名称
	 * 
	 **/
	public String getDeviceName() {
		return device.getName();
	}

	/**
	 * 返回已选择的设备地址
	 * 
	 **/
	public String getDeviceAddress() {
		return device.getAddress();
	}

	/**
	 * 返回最后的操作状态说明信息
	 **/
	public String getLastMessage() {
		return lastMessage;
	}

	/**
	 * 返回当前打印机的连接状态
	 * 
	 * @return 连接状态: true--已连接; false--未连接
	 **/
	public boolean isConnected() {
		return connected;
	}

	/**
	 * 连接打印机
	 **/
	public boolean connect() {
		boolean result = true;

		try {
			// 取消搜索蓝牙
			if (adapter.isDiscovering()) {
				Log.i(TAG, "取消搜索蓝牙!");
				// Discovery is stopped first because an active scan slows down connection setup.
				adapter.cancelDiscovery();
			}

			// 建立SPP连接
			Log.v(TAG, "开始连接蓝牙...");
			socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
			// Blocks until the link is up or throws, so everything after it runs only on success.
			socket.connect();
			connected = true;
			Log.i(TAG, "蓝牙连接成功!");

			// 获取输入输出流
			outputStream = socket.getOutputStream();
			// Both streams must exist before the read thread starts, because that thread reads
			// inputStream as soon as it runs.
			inputStream = socket.getInputStream();

			// 启动接收线程
			startReadThread();
		} catch (Exception e) {
			e.printStackTrace();

			// Closes whatever was opened before the failure and resets connected, so a later send
			// retries through reconnect.
			disconnect();
			lastMessage = "蓝牙连接失败, 错误信息: " + e.toString();
			Log.e(TAG, lastMessage);
			result = false;
		}

		return result;
	}

	/**
	 * 启动蓝牙数据接收线程
	 **/
	private void startReadThread() {
		Log.v(TAG, "启动蓝牙数据接收线程...");

		Thread readThread = new Thread() {
			@Override
			public void run() {
				// Reads up to 1024 bytes at a time and pushes each byte separately; pushByte drops
				// any byte that does not fit in the ring buffer.
				byte[] data = new byte[1024];

				// Cleared at start so that only a disconnect during this thread's run marks its
				// exit as normal.
				disconnecting = false;
				Log.i(TAG, "蓝牙接收线程启动成功!");
				try {
					while (true) {
						// 读取数据
						int len = inputStream.read(data, 0, 1024);
						if (len > 0) {
							for (int i = 0; i < len; i++)
								pushByte(data[i]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					connected = false;
					if (disconnecting) {
						// 正常退出
						disconnecting = false;
						Log.i(TAG, "蓝牙接收线程退出!");
					} else {
						// 异常退出(由于数据接收异常)
						Log.e(TAG, "蓝牙接收线程发生异常!");
						// An unexpected failure closes the link here, leaving connected false so
						// the next send reconnects.
						disconnect(); // 关闭已经打开的连接
					}
				}
			}
		};

		readThread.start();
	}

	/**
	 * Closes the output stream, the input stream and the socket in that order, each in its own try
	 * so that a failure on one does not skip the others; does nothing when no socket is open.
	 */
	public void disconnect() {
		if (socket != null) {
			disconnecting = true; // 正在断开连接
			try {
				// 关闭输出流
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// 关闭输入流
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// 关闭蓝牙连接
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			connected = false;
		}
	}

	/**
	 * 重新连接
	 * 
	 * @return 连接状态: true--已连接; false--未连接
	 **/
	public boolean reconnect() {
		try {
			// Drops any old link, waits 500 ms, then connects afresh; true only when connect
			// succeeds, and connect reports its own errors through lastMessage.
			Log.v(TAG, "蓝牙正在重连...");

			// 关闭已经打开的连接
			disconnect();

			// 延时500毫秒
			SystemClock.sleep(500);

			// 连接打印机
			if (connect()) {
				Log.i(TAG, "蓝牙重连成功!");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();

			lastMessage = "蓝牙重连失败!";
			Log.e(TAG, lastMessage);
		}

		return false;
	}

	/**
	 * 向接收缓冲区加入一个字节
	 * 
	 * @param d
	 *            要加入的字节
	 **/
	private void pushByte(byte d) {
		// When count already equals BUFFER_SIZE the new byte is discarded, so the oldest unread
		// data is kept and newer data is lost; the lock is released on both paths.
		bufferLock.writeLock().lock(); // 加写者锁

		// 防止缓冲区溢出
		if (count >= BUFFER_SIZE) {
			Log.e(TAG, "蓝牙接收缓冲溢出!");
			bufferLock.writeLock().unlock();
			return;
		}

		// Example: with writePos at 4095 the byte lands at index 4095 and writePos wraps to 0.
		ringBuffer[writePos++] = d;
		writePos %= BUFFER_SIZE;
		count++;

		bufferLock.writeLock().unlock();
	}

	/**
	 * Sleeps at most 500 ms, ending just past deadline at the latest, so the caller reads the
	 * buffer once more before timing out. Returns false once deadline has passed.
	 */
	private static boolean pauseUntil(long deadline) {
		// Example: with 120 ms left it sleeps 121 ms, so the caller pops once more and the next
		// call sees a negative remainder and returns false.
		long remaining = deadline - SystemClock.uptimeMillis();
		if (remaining < 0)
			return false;
		SystemClock.sleep(Math.min(500, remaining + 1));
		return true;
	}

	/**
	 * 从接收缓冲区弹出一个字节
	 * 
	 * @param d
	 *            要弹出的字节
	 * @return 操作状态: true--弹出成功; false--缓冲区没有数据
	 **/
	private boolean popByte(byte[] d) {
		// Pops into d[0], so d needs at least one element; when the buffer is empty d is left
		// untouched and false is returned.
		bufferLock.writeLock().lock(); // 加写者锁

		// 防止没有数据
		if (count != 0) {
			d[0] = ringBuffer[readPos++];
			readPos %= BUFFER_SIZE;
			count--;
			bufferLock.writeLock().unlock();
			return true;
		}

		bufferLock.writeLock().unlock();
		return false;
	}

	/**
	 * 清空接收缓冲区
	 **/
	private void clearBuffer() {
		// Resetting the positions discards all unread bytes; the array contents stay and are
		// overwritten by later pushes.
		bufferLock.writeLock().lock(); // 加写者锁
		writePos = 0;
		readPos = 0;
		count = 0;
		bufferLock.writeLock().unlock();
	}

	/**
	 * 向打印机发送数据
	 * 
	 * @param data
	 *            要发送的数据
	 * 
	 **/
	public boolean send(byte[] data) {
		// Sends the whole array through sendBytes.
		return sendBytes(data, 0, data.length);
	}

	public boolean sendBytes(byte[] data, int start, int length) {
		boolean result = false;

		try {
			// While BluetoothCardReader.initState is -1, nothing is written and false is returned.
			if(BluetoothCardReader.initState == -1)
			{
				Log.e(TAG, "蓝牙连接主动断开, 发送失败, mInitOk==-1!");
			}
			else
			{
				// 检查打印机连接状态
				if (!connected) {
					// 重连
					if (!reconnect())
						return false;
				}

				// Discarding earlier bytes means the receive that follows only sees data arriving
				// from here on, so stale bytes are not taken for the response.
				clearBuffer(); // 清空接收缓冲区

				// 向打印机发送指令
				outputStream.write(data, start, length);
				outputStream.flush();

				Log.i(TAG, "蓝牙数据发送成功!");
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

			// A write failure closes the link and sets connected false, so the next call goes
			// through reconnect; this call returns false.
			disconnect(); // 关闭已经打开的连接
			lastMessage = "蓝牙发送失败, 错误信息: " + e.toString();
		}

		return result;
	}

	/**
	 * 接收一帧打印机响应数据（帧头0x04，帧尾0x06，数据前8字节填充“UUUUUUUU”）
	 * 
	 * @param data
	 *            接收缓冲区
	 * @param timeout
	 *            接收超时
	 * @return 数据长度: > 0--接收到的有效数据长度; 0--接收超时
	 **/
	public int receiveHeaderFrame(byte[] data, int timeout) {
		// timeout is in milliseconds. An empty buffer causes a sleep of at most 500 ms that ends
		// just after the deadline at the latest, and the buffer is read again before timing out.
		long currentTime = SystemClock.uptimeMillis() + timeout;
		byte[] temp = new byte[1];
		int state = 0;
		// Frame bytes are stored from index 8 on, leaving data[0..7] for the padding written on
		// success.
		int length = 8;

		while (true) {
			// 读取一个字节的数据
			if (!popByte(temp)) {
				if (!pauseUntil(currentTime))
					break;
				continue;
			}

			switch (state) {
			// 查找帧头
			case 0:
				// Bytes before the 0x04 header are skipped.
				if (temp[0] == 0x04) {
					data[length++] = temp[0];
					state = 1;
				}
				break;

			// 查找帧尾
			case 1:
				// If the frame outgrows data, the partial frame is dropped and the header search
				// starts over at index 8.
				if (length >= data.length) {
					Log.e(TAG, "recv blue data length illegal!");
					state = 0;
					length = 8;
					break;
				}
				data[length++] = temp[0];
				// A 0x06 ends the frame only when the count matches the little-endian length L at
				// data[9..10]: 8 padding bytes, header, 2 length bytes, L payload bytes and
				// trailer give 12 + L. Example: L = 3 completes at length 15 with the trailer at
				// data[14]; any other 0x06 is kept as payload.
				if (temp[0] == 0x06) {
					// 对比数据长度
					if (length > 10 && length == 12 + (data[9] & 0xFF) + (data[10] & 0xFF) * 256) {

						data[0] = 'U';
						data[1] = 'U';
						data[2] = 'U';
						data[3] = 'U';
						data[4] = 'U';
						data[5] = 'U';
						data[6] = 'U';
						data[7] = 'U';
						// The returned length counts the eight padding bytes.
						return length;
					}
				}
				break;
			}
		}

		Log.e(TAG, "接收蓝牙打印机数据超时...");
		// On timeout 0 is returned, and any partial frame bytes stay in data.
		return 0;
	}

	/**
	 * 接收一帧以0x02开头、0x03结尾并带CRC校验的数据
	 **/
	public int receiveCrcFrame(byte[] data, int timeout) {
		// Deadline in uptime milliseconds, waited on through pauseUntil in the same way as
		// receiveHeaderFrame.
		long currentTime = timeout + SystemClock.uptimeMillis();
		byte[] temp = new byte[1];
		int state = 0;
		int length = 0;
		int total_length = 0;
		char crcvalue;

		while (true) {
			// Checked before every byte, so setting the shared flag to -1 ends a pending receive
			// within one pause of at most 500 ms.
			if (BluetoothCardReader.initState == -1) {
				Log.e(TAG, "蓝牙连接主动断开, 接收返回！");
				return 0;
			}

			// 读取一个字节的数据
			if (!popByte(temp)) {
				if (!pauseUntil(currentTime))
					break;
				continue;
			}

			switch (state) {
			// 查找帧头
			case 0:
				if (temp[0] == (byte) 0x02) {
					data[length++] = temp[0];
					state = 1;
				}

				break;

			// 查找帧尾
			case 1:
				// Overlong input discards the partial frame and goes back to looking for 0x02 at
				// index 0.
				if (length >= data.length) {
					Log.e(TAG, "recv blue data length illegal!");
					state = 0;
					length = 0;
					break;
				}
				data[length++] = temp[0];
				// Layout is 0x02, length L low then high, L payload bytes, CRC low then high, then
				// 0x03, for a total of L + 6. Example: L = 2 gives 8 bytes, with payload at
				// data[3..4], CRC at data[5..6] and 0x03 at data[7]. A 0x03 that fails the length
				// or CRC check is kept as data and collection goes on.
				if (temp[0] == (byte) 0x03) {
					if (length <= 2) {
						Log.e(TAG, "recv blue data length illegal!");
						break;
					}

					// 计算数据总长度
					total_length = (data[1] & 0xFF) + (data[2] & 0xFF) * 256
							+ 6;

					// 对比数据长度
					if (length != total_length) {
						Log.e(TAG, "recv blue data length illegal!");
						break;
					}

					// The CRC starts from 0 and covers only the L payload bytes from data[3].
					crcvalue = Crc16.calcCrc16(data, 3, 0, total_length - 6);

					if (data[length - 3] != (byte) (crcvalue & 0xFF)
							|| data[length - 2] != (byte) ((crcvalue >> 8) & 0xFF)) {
						Log.e(TAG, "recv blue data crc illegal!");
						break;
					}

					Log.d(TAG, "recv blue data ok!");
					// Returns the full frame length, header through trailer.
					return length;
				}

				break;
			}
		}

		Log.e(TAG, "接收蓝牙打印机数据超时...");
		return 0;
	}

	/**
	 * 接收一帧以0x7E开头、0x7F结尾并带CRC校验的数据
	 **/
	public int receiveLengthPrefixedFrame(byte[] data, int timeout) {
		long currentTime = timeout + SystemClock.uptimeMillis();
		byte[] temp = new byte[1];
		int state = 0;
		int length = 0;
		int total_length = 0;

		while (true) {
			if (BluetoothCardReader.initState == -1) {
				Log.e(TAG, "蓝牙连接主动断开, 接收返回！");
				return 0;
			}

			// 读取一个字节的数据
			if (!popByte(temp)) {
				if (!pauseUntil(currentTime))
					break;
				continue;
			}

			switch (state) {
			// 查找帧头
			case 0:
				// Bytes before the 0x7E header are skipped, and the frame is stored from index 0.
				if (temp[0] == (byte) 0x7E) {
					data[length++] = temp[0];
					state = 1;
				}

				break;

			// 查找帧尾
			case 1:
				if (length >= data.length) {
					Log.e(TAG, "recv blue data length illegal!");
					state = 0;
					length = 0;
					break;
				}
				data[length++] = temp[0];
				// The total is L + 8, with L taken from data[3] low and data[4] high, and the CRC
				// low and high bytes sit just before the 0x7F trailer; a 0x7F that fails either
				// check is kept as data.
				if (temp[0] == (byte) 0x7F) {
					// At least five bytes are needed before data[3..4] can be read, so a shorter
					// frame keeps collecting.
					if (length <= 4) {
						Log.e(TAG, "recv blue data length illegal!");
						break;
					}

					// 计算数据总长度
					total_length = (data[3] & 0xFF) + (data[4] & 0xFF) * 256
							+ 8;

					// 对比数据长度
					if (length != total_length) {
						Log.e(TAG, "recv blue data length illegal!");
						break;
					}

					// The CRC covers L + 4 bytes from data[1]. For example, L = 2 gives total 10,
					// a CRC over data[1..6], and the check bytes at data[7..8].
					char crcvalue = Crc16.calcCrc16(data, 1, 0,
							total_length - 8 + 4);
					if (data[length - 3] != (byte) (crcvalue & 0xFF)
							|| data[length - 2] != (byte) ((crcvalue >> 8) & 0xFF)) {
						Log.e(TAG, "recv blue data crc illegal!");
						break;
					}

					Log.d(TAG, "recv blue data ok!");
					return length;
				}

				break;
			}
		}

		Log.e(TAG, "接收蓝牙打印机数据超时...");
		return 0;
	}

	/**
	 * 向打印机发送指令并且接收响应数据
	 * 
	 * @param sendData
	 *            要发送的数据
	 * @param recvBuf
	 *            接收缓冲区
	 * @param timeout
	 *            接收超时
	 * @return 数据长度: > 0--接收到的有效数据长度; = -1--发送失败
	 **/
	public int sendAndReceive(byte[] sendData, byte[] recvBuf, int timeout) {
		// -1 means the send failed or an exception escaped, 0 means the receive timed out, and any
		// other value is the frame length including the 8 padding bytes.
		int size = -1;

		try {
			// 发送数据
			if (send(sendData)) {
				// 接收数据
				size = receiveHeaderFrame(recvBuf, timeout);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return size;
	}

	/**
	 * Parses the reply as a 0x02...0x03 frame with a CRC check; returns -1 when sending fails, and
	 * 0 on timeout or when the shared flag becomes -1.
	 */
	public int sendAndReceiveCrc(byte[] sendData, byte[] recvBuf, int timeout) {
		int size = -1;

		try {
			// 发送数据
			if (send(sendData)) {
				// 接收数据
				size = receiveCrcFrame(recvBuf, timeout);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return size;
	}
}
