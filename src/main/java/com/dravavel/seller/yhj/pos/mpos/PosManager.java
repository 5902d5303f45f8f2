/*
 * Single entry point for the mPOS. Callers set a DeviceCallback, connect over Bluetooth and start
 * a sale; after that, the shared MessageStateHandler advances the later stages on its own from
 * each device reply, through dispatchStage and dispatchError. Network requests go through PosApi
 * with PosCallbackAdapter, and a successful key fetch feeds updateKeys. Both handlers reach back
 * into this class through its package-private fields and the static access methods.
 */
package com.dravavel.seller.yhj.pos.mpos;

import android.bluetooth.BluetoothDevice;

import com.dravavel.seller.yhj.pos.callback.DeviceCallback;
import com.dravavel.seller.yhj.pos.callback.MessageListener;
import com.dravavel.seller.yhj.pos.callback.ResultCallback;
import com.dravavel.seller.yhj.pos.network.PosApi;
import com.dravavel.seller.yhj.pos.support.BluetoothService;
import com.dravavel.seller.yhj.pos.support.RequestResult;
import com.nexgo.oaf.datahub.device.mpos.WorkingKeys;
import com.nexgo.oaf.datahub.util.ByteUtils;

public class PosManager {

    private static PosManager instance;

    private PosController posController;
    private BluetoothService bluetooth;
    private String amount;
    /**
     * Both adapters receive this instance in field initialisers, before the constructor body runs;
     * they only use it once messages arrive.
     */
    private ResultCallback commandCallback = new PosCallbackAdapter(this);

    /**
     * Must be set before connecting or starting a sale, because MessageStateHandler calls it for
     * every reply.
     */
    DeviceCallback stateCallback; // 设备相关的回调，供外部调用者使用
    MessageListener posCallback = new MessageStateHandler(this); // 内部逻辑的回调

    private PosManager() {
        posController = PosController.getInstance();
        // Creating the manager replaces the controller's listener, so from then on every device
        // reply goes through posCallback.
        posController.setListener(posCallback);
    }

    public static PosManager getInstance() {
        if (instance == null) {
            instance = new PosManager();
        }
        return instance;
    }

    public void setStateCallback(DeviceCallback callback) {
        this.stateCallback = callback;
    }

    // 通用接口区

    public void connect(BluetoothDevice device) {
        bluetooth = BluetoothService.getInstance();
        // The Bluetooth service reports its connection result to posCallback as what -1, which
        // leads to onConnectResult.
        bluetooth.setListener(posCallback);
        bluetooth.connect(device);
    }

    public static void disconnect() {
        BluetoothService.getInstance().disconnect();
    }

    public static int getState() {
        return BluetoothService.getInstance().getState();
    }

    public void queryDeviceInfo() {
        posController.queryDeviceInfo();
    }

    // 调用sign接口
    public void sendPayment(String data) {
        // Each call creates a new PosApi that shares one callback adapter; the request code in the
        // reply decides how it is handled.
        new PosApi(commandCallback).sign(data);
    }

    // 调用checkAvailable接口
    public void sendCancel(String data) {
        new PosApi(commandCallback).checkAvailable(data);
    }

    // 内部逻辑接口区

    // 第1步：开始交易
    public void startTransaction(String totalPrice, String number) {
        posController.startTransaction(totalPrice, number);
        this.amount = totalPrice;
    }

    // 第2步： 请求输入pin码
    public void requestPin() {
        posController.requestPin();
    }

    // 启动PBOC
    public void startPboc() {
        posController.startPboc();
    }

    // 计算mac
    public void calculateMac() {
        posController.calculateMac();
    }

    // 完成一笔交易，重置mpos
    public void resetMPos() {
        posController.resetMPos();
    }

    // 以下为内部回调的辅助函数，一般情况下不需要外部使用者
    // 控制各阶段之间的跳转
    private void dispatchStage(int stage) {
        // stage is the arg1 that PosController set for the card-check reply; any other value does
        // nothing.
        switch (stage) {
            case 0:
                resetMPos();
                break;
            case 1:
                requestPin();
                break;
            case 2:
                startPboc();
                break;
        }
    }

    private void dispatchError(int result) {
        // result is the arg1 of a PIN or PBOC reply: 0 goes on to the MAC, 1 and -1 reset the
        // device, and other values do nothing.
        switch (result) {
            case 0:
                calculateMac();
                break;
            case 1:
                resetMPos();
                break;
            case -1:
                resetMPos();
                break;
        }
    }

    // 初始化IO数据流
    final void onConnectResult(int returnCode) {
        // Only return code 10000 wires the Bluetooth streams into the controller; for any other
        // code the IO stays unregistered.
        if (10000 == returnCode) {
            posController.initIO(bluetooth.getInputStream(), bluetooth.getOutputStream());
        }
    }

    private void updateKeys(RequestResult resultBean) {
        // The hex keys and check values from the server reply become two working keys, pin first
        // and mac second; the device answers through onReceiveUpdateWorkingKey as what 1.
        byte[] pinKey = ByteUtils.hexString2ByteArray(resultBean.getZpk());
        byte[] pinKeyCheck = ByteUtils.hexString2ByteArray(resultBean.getZpkCheckValue());

        byte[] macKey = ByteUtils.hexString2ByteArray(resultBean.getZak());
        byte[] macKeyCheck = ByteUtils.hexString2ByteArray(resultBean.getZakCheckValue());

        WorkingKeys.WorkingKey[] workingKeyArray = new WorkingKeys.WorkingKey[2];
        workingKeyArray[0] = new WorkingKeys.WorkingKey(1, 0, pinKey, pinKeyCheck);   // pin密钥
        workingKeyArray[1] = new WorkingKeys.WorkingKey(2, 0, macKey, macKeyCheck);   // mac密钥
        posController.updateWorkingKeys(workingKeyArray);
    }

    /**
     * These static methods let MessageStateHandler and PosCallbackAdapter call the private steps
     * of a given manager.
     */
    static void access$1800(PosManager manager, RequestResult resultBean) {
        manager.updateKeys(resultBean);
    }

    static void access$2000(PosManager manager, int stage) {
        manager.dispatchStage(stage);
    }

    static void access$2100(PosManager manager, int result) {
        manager.dispatchError(result);
    }

}
