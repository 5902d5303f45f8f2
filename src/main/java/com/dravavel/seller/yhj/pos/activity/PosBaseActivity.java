/*
 * Base activity for screens that drive a Bluetooth mPOS terminal. Commands go out through
 * callMiniPosCMD to the presenter PosManager singleton. Device events come back through one static
 * MyDeviceCallBack, which packs them into a Bundle and posts them with BaseActivity.UIPostMe under
 * the POS_CALLBACK_* codes; dealHandleMessage then sends each one to an overridable hook. Server
 * requests go through callNetSendMessage: replies of type -99 drive the device flow here (key
 * writing, next step, re-sent command), and all other replies go to the subclass. Device firmware
 * versions are compared with the server's, and the user is offered a task or kernel update.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.util.Logger;
import com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector;
import com.dravavel.seller.yhj.pos.core.util.KeyEncryptor;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.pos.callback.DeviceCallback;
import com.dravavel.seller.yhj.pos.model.VersionInfo;
import com.dravavel.seller.yhj.pos.mpos.PosManager;
import com.dravavel.seller.yhj.pos.parser.CommandSession;

import com.dravavel.seller.yhj.pos.presenter.TradeListener;
import com.dravavel.seller.yhj.pos.task.HttpRequestTask;
import com.dravavel.seller.yhj.pos.task.ResultCallback;
import com.dravavel.seller.yhj.pos.task.ServiceTask;
import com.dravavel.seller.yhj.pos.task.VersionCheckTask;
import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;

import java.util.Map;

import org.json.JSONObject;

public class PosBaseActivity extends BaseActivity {

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in the static field so the static kposListener can reach a screen;
        // onResume stores it again, so the screen that last came to the front receives device
        // callbacks.
        posBaseActivity=this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        posBaseActivity=this;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
    
    /** 调用pos 之前需要 连接网络验证 */
    public void callNetSendMessage(String url,Map<String, Object> params,int type) {
        // With no network, any open progress dialog is closed and no request is sent, so neither
        // reply handler is ever called for this call.
        if(!verifyNetWorkService()) {
            DialogToast.dismissDialog();
            return;
        }
        new HttpRequestTask().start(getApplicationContext(), url, params, false,type, new ResultCallback() {
            @Override
            public void callback(Map<String, Object> result,int type) {
               // The type handed back to the callback picks the handler: -99 marks replies to
               // requests made for the mPOS flow, and any other value is passed to the subclass
               // through getNetMessageCallBack.
               if(type==-99) {//mpos 内部请求
                   getNetMessageCallBackForMposInternal(result, type);
               }else {//需要重写 方法
                   getNetMessageCallBack(result, type);
               }
            }
        });
    }
      /** 需要各自业务页面进行实现接口*/
    public void getNetMessageCallBack(Map<String, Object> result, int type) {}
    
    
    //----------------------------------------------------------------------------------------------------------------------------MINIPOS-->
    /** Mpos 业务数据，子类可根据需要取用   tsCardPayInfoBean*/
    public GoodsDetail tsCardPayInfoBean;

    public  static PosManager kposOpen;
    
    public String payType ;
    
    /**
     * One static listener is shared by all instances and holds no activity. Each event is
     * forwarded only as a message code plus Bundle through BaseActivity.UIPostMe, and this class
     * handles those messages in dealHandleMessage.
     */
    private static MyDeviceCallBack deviceCallBack=new MyDeviceCallBack();
    /**
     * Stays null until callMiniPosCMD runs on this instance; the mpos reply handler and the
     * version-check callback both call it, so they rely on a command having been sent first.
     */
    com.dravavel.seller.yhj.pos.presenter.PosManager mMiniPosG1;//MINIPOS  
    
    /**
     * Holds the type of the most recent command sent through callMiniPosCMD, for subclasses to
     * read.
     */
    public int mposCMDType;
    
    public static PosBaseActivity posBaseActivity;
    
    /**
     * Turns TradeListener events into message codes. In onTradeCallBack the type argument chooses
     * the code: 0 means the trade finished, 1 carries device versions and 2 carries merchant data;
     * any other type posts nothing.
     */
    private static class MyDeviceCallBack implements TradeListener{
        @Override
        public void onTradeCallBack(boolean isSuccess,Map<String, Object> data, int orderType,int type) {
            Bundle bundle=new Bundle();
            switch (type) {
                case 0: {
                    Logger.log("交易完成："+data.toString());
                    bundle.putBoolean("isSuccess", isSuccess);
                    BaseActivity.UIPostMe(POS_CALLBACK_VERIFY_NOTHING, "",bundle);
                    break;
                }
                case 1: {
                    Logger.log("验证MPOS版本："+data.toString());
                    // A failed query brings an empty map: the versions are then "null" and no check runs.
                    String taskVersion=String.valueOf(data.get("TaskVersion"));
                    String coreVersion=String.valueOf(data.get("CoreVersion"));
                    bundle.putBoolean("isSuccess", isSuccess);
                    bundle.putString("taskVersion", taskVersion);
                    bundle.putString("coreVersion", coreVersion);
                    BaseActivity.UIPostMe(POS_CALLBACK_VERIFY_VERSION, "",bundle);
                    break;
                }
                case 2: {
                    Logger.log("验证商户信息："+data.toString());
                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference, so verifyMposMerchant can receive that literal string.
                    String MerchantNo=String.valueOf(data.get("MerchantNo"));
                    String TerminalNo=String.valueOf(data.get("TerminalNo"));
                    String SnNo=String.valueOf(data.get("SnNo"));
                    bundle.putString("MerchantNo", MerchantNo);
                    bundle.putString("TerminalNo", TerminalNo);
                    bundle.putString("SnNo", SnNo);
                    BaseActivity.UIPostMe(POS_CALLBACK_VERIFY_MERCHANT, "",bundle);
                    break;
                }
                default:{
                    break;
                }
            }
        }
    
        @Override
        public void onStartSwipCard(Map<String, Object> data, int orderType) {
            // The card data is only logged; the posted message carries no payload.
            Logger.log("开始刷卡："+data.toString());
            BaseActivity.UIPostMe(POS_CALLBACK_START_SWIPCARD);
        }
    
        @Override
        public void onCompleteSwipCard() {
            Logger.log("结束刷卡");
            BaseActivity.UIPostMe(POS_CALLBACK_END_SWIPCARD);
        }
    
        @Override
        public void onShowErrorMessage(String errorMessage) {
            Logger.log("刷卡异常："+errorMessage);
            // The error text travels as msg.obj, and dealHandleMessage reads it back with
            // msg.obj.toString().
            BaseActivity.UIPostMe(POS_CALLBACK_ERROR,errorMessage);
        }
    
        @Override
        public void onStartLogin() {
            Logger.log("开始签到");
            BaseActivity.UIPostMe(POS_CALLBACK_START_LOGIN);
        }
        @Override
        public void onCompleteLogin() {
            Logger.log("结束签到");
            BaseActivity.UIPostMe(POS_CALLBACK_END_LOGIN);
        }
    
        @Override
        public void onStartGetDeviceInfo() {
            Logger.log("获取设备信息");
            BaseActivity.UIPostMe(POS_CALLBACK_GET_DEVICE_INFO);
        }
    
        @Override
        public void onStartGetMTSNoInfo() {
            Logger.log("获取商户号等信息");
            BaseActivity.UIPostMe(POS_CALLBACK_GET_MTSNO_INFO);
        }
    }
    /**
     * Each call stores the command type, fetches the presenter singleton and runs init again
     * before checking connectivity, so the presenter is initialised even when the command is then
     * dropped.
     */
    public void callMiniPosCMD(int type,Map<String,Object> params) {//向 MINIPOS 下发命令
        mposCMDType=type;
        mMiniPosG1= com.dravavel.seller.yhj.pos.presenter.PosManager.getInstance();
        mMiniPosG1.init(getApplicationContext(), true);
        // Because && short-circuits, the Bluetooth check runs only when the network is up; that
        // check can finish the activity on its own when the device is not connected.
        if(verifyNetWorkService() && verifyBuletoothService()) {
            mMiniPosG1.startTrade(type, params, deviceCallBack);
        }else {
            DialogToast.dismissDialog();
        }
    }
    /** 处理 mpos 内部请求（type 为 -99）的服务器返回*/
    final void getNetMessageCallBackForMposInternal(Map<String, Object> result,int type) {
        // The reply map must contain "_SUCCESS_" (read as a boolean) and "_RESULT_" (the response
        // body). A missing key makes toString fail outside the try block.
        boolean state=Boolean.parseBoolean(result.get("_SUCCESS_").toString());
        String msg=result.get("_RESULT_").toString();
        if(state) {
            try {
                // The body is parsed twice, because its "resultMap" field is itself a JSON string.
                // For example, {"resultMap":"{\"code\":0,\"msg\":\"ok\"}"} yields code 0 and msg
                // "ok".
                JSONObject res=new JSONObject(msg);
                String resultMap=res.getString("resultMap");
                res =new JSONObject(resultMap);
                int code=res.getInt("code");
                msg=res.getString("msg");
                Logger.log("返回数据："+res.toString());
                
                switch (code) {
                    case 3:{//下发秘钥
                        // Code 3: the server's tmk value is decrypted with the terminal key from
                        // AppConfigManager, then written to the device together with the mid and
                        // tid fields.
                        String encrptrTmkKey=KeyEncryptor.decrypt(res.get("tmk").toString(), AppConfigManager.getInstance().getTerminalKey());
                        mMiniPosG1.writeKeys(res.get("mid").toString(),res.get("tid").toString(), encrptrTmkKey);
                        break;
                    }
                    case 0:{
                        // Code 0 moves the device flow on to step 2.
                        mMiniPosG1.runStep(2);
                        break;
                    }
                    case 4:{
                        // Code 4 sends command 7 through callMiniPosCMD. That repeats the network
                        // and Bluetooth checks and sets mposCMDType to 7.
                        callMiniPosCMD(7, null);
                        break;
                    }
                    default:{
                        // Any other code ends the flow here and shows the server's msg text to the
                        // user.
                        DialogToast.dismissDialog();
                        DialogToast.showToast(PosBaseActivity.this, msg);
                        break;
                    }
                }
            } catch (Exception e) {
                // A parse error or missing field only closes the dialog; no message is shown.
                DialogToast.dismissDialog();
            }
        }else {
            // A failed request shows the generic server-down text instead of anything from the
            // body.
            DialogToast.showToast(PosBaseActivity.this, getString(R.string.generic_server_down));
            DialogToast.dismissDialog();
        }
    }
    /**
     * These codes are the msg.what values posted by MyDeviceCallBack. Their distinct values
     * (100000 to 100009) are what let the switch in dealHandleMessage tell the events apart.
     */
    private final static int POS_CALLBACK_VERIFY_VERSION=100000;//验证MPOS版本
    private final static int POS_CALLBACK_VERIFY_MERCHANT=100001;//验证MPOS商户号 
    private final static int POS_CALLBACK_VERIFY_NOTHING=100002;//不需要做什么操作 
    
    private final static int POS_CALLBACK_START_SWIPCARD=100003;//开始刷卡 
    private final static int POS_CALLBACK_END_SWIPCARD=100004;//刷卡结束
    
    private final static int POS_CALLBACK_ERROR=100005;//异常返回
    
    private final static int POS_CALLBACK_START_LOGIN=100006;//开始签到 
    private final static int POS_CALLBACK_END_LOGIN=100007;//签到结束
    
    private final static int POS_CALLBACK_GET_DEVICE_INFO=100008;//获取设备信息 
    private final static int POS_CALLBACK_GET_MTSNO_INFO=100009;//获取商户号等信息
    @Override
    public void dealHandleMessage(Message msg) {
        // The progress dialog is closed for every message, including codes this switch does not
        // handle. A hook that opens a new dialog therefore keeps it open.
        DialogToast.dismissDialog();
        Bundle bundle=msg.getData();
        boolean isSuccess;//回调是否成功 
        switch (msg.what) {
            case POS_CALLBACK_END_SWIPCARD:{//刷卡结束
                onCompleteSwipCard();
                break;
            }case POS_CALLBACK_ERROR:{//异常返回
                onShowErrorMessage(msg.obj.toString());
                break;
            }
            case POS_CALLBACK_START_LOGIN:{//开始签到 
                onStartLogin();
                break;
            }
            case POS_CALLBACK_END_LOGIN:{//签到结束
                onCompleteLogin();
                break;
            }
            case POS_CALLBACK_START_SWIPCARD:{//开始刷卡
                onStartSwipCard();
                break;
            }
            case POS_CALLBACK_GET_DEVICE_INFO:{//获取设备信息  
                onStartGetDeviceInfo();
                break;
            }
            case POS_CALLBACK_GET_MTSNO_INFO:{//获取商户号等信息  
                onStartGetMTSNoInfo();
                break;
            }
            case POS_CALLBACK_VERIFY_VERSION:{//验证MPOS版本 
                isSuccess=bundle.getBoolean("isSuccess");//mpos 验证版本是否成功
                String taskVersion=bundle.getString("taskVersion");//设备上的 task 版本
                String coreVersion=bundle.getString("coreVersion");//设备上的核心版本
                // Passing true makes the version check start with 1. When the device is up to
                // date, the flow continues with runStep(1) only if the task reports 1 back.
                verifyMposVersion(isSuccess,taskVersion, coreVersion,true);
                break;
            }
            case POS_CALLBACK_VERIFY_MERCHANT:{//需要验证商户信息的
                String MerchantNo=bundle.getString("MerchantNo");
                String TerminalNo=bundle.getString("TerminalNo");
                String SnNo=bundle.getString("SnNo");
                verifyMposMerchant(SnNo, MerchantNo, TerminalNo);
                break;
            }case POS_CALLBACK_VERIFY_NOTHING:{//不需要做什么操作 
                isSuccess=bundle.getBoolean("isSuccess");//mpos 验证是否成功
                // A finished trade reaches the subclass only through getDeviceMessageCallBack.
                getDeviceMessageCallBack(isSuccess);
                break;
            }
        }
    }
    /** 设备交易完成的回调结果，子类根据业务需要进行实现*/
    protected void getDeviceMessageCallBack(boolean isSuccess) {
        
    }
    /** 可根据业务实现一些结束操作（如 关闭当前页面）*/
    public void onShowErrorMessage(String errorMsg) {
        // By default an error stops the device session, returns to PayGatheringActivity and
        // finishes this screen. Subclasses that override this method replace all of it.
        DialogToast.dismissDialog();
        DialogToast.showToast(PosBaseActivity.this, errorMsg);
        try {
            // A failure while stopping the session is only printed, so the return to
            // PayGatheringActivity still happens.
            CommandSession.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExitToActivityBefore(PayGatheringActivity.class);
        finish();
    }
    /** 以下实现 接口 供子类选择  回调 调用*/
    public void onStartSwipCard() {
        
    }
    public void onCompleteSwipCard() {
        
    }
    public void verifyMposMerchant(String snno,String merchantNo,String terminalNo) {//子类可以进行重写
        
    }
    public void onStartLogin() {
        
    }
    public void onCompleteLogin() {
        
    }
    public void onStartGetDeviceInfo() {
        
    }
    public void onStartGetMTSNoInfo() {
        
    }
    
    
    
    
    //------------------------------------------>以下是版本验证---------------------------------
    String taskVersion;
    String coreVersion;
    /**
     * task and kernel hold the device's numbers, and task1 and kernel1 the server's. Each is the
     * version text with its first three characters removed, so "xyz105" becomes 105.
     */
    long task;
    long kernel;
    long task1;
    long kernel1;
    /**
     * These flags compare the full version texts for inequality, not the numbers. The dialog's
     * confirm button downloads each part whose text differs from the device's.
     */
    boolean isUpdateTask;
    boolean isUpdateKernel;
/** 获取服务器上最新的版本号并与设备版本比较，设备版本较低时提示更新*/
    protected void verifyMposVersion(boolean isSuccess, String taskVersion, String coreVersion,boolean isShowIfNeedUpgrate) {
        // When the version query failed, nothing happens here; the dialog was already closed in
        // dealHandleMessage, so the flow simply stops.
        if(isSuccess) {//表示验证MPOS版本成功
            this.taskVersion=taskVersion;
            this.coreVersion=coreVersion;
            try{
                // A version shorter than three characters, or one whose tail is not a number,
                // throws here. The outer catch swallows it, so no server check starts; "null"
                // becomes "l" and fails this way.
                task=Long.parseLong(taskVersion.substring(3));
                kernel=Long.parseLong(coreVersion.substring(3));
                new VersionCheckTask().start((isShowIfNeedUpgrate ? 1 : 0) ,new ResultCallback() {
                    @Override
                    public void callback( Map<String, Object> value,int isCommand) {
                        // Starts as true, so a reply without a usable TASK entry lets the flow go
                        // on as if the device were current.
                        boolean isNotUpdate=true;
                        try {
                            VersionInfo version = (VersionInfo) value.get("TASK");
                            task1=Long.parseLong(version.getTask().substring(3));
                            kernel1=Long.parseLong(version.getKernel().substring(3));
                            isUpdateTask=(version.getTask().equals(PosBaseActivity.this.taskVersion)) ? false : true;
                            isUpdateKernel=(version.getKernel().equals(PosBaseActivity.this.coreVersion)) ? false :true;
                            // Example: device task 105 and kernel 210, server task 106 and kernel
                            // 210. Then 105 >= 106 is false, isNotUpdate is false, and the update
                            // dialog opens.
                            isNotUpdate=task>=task1&& kernel>=kernel1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(isNotUpdate) {//设备版本不低于服务器版本
                            if(isCommand==1) {
                                // The device moves on only when the task reports a command value
                                // of 1.
                                mMiniPosG1.runStep(1);
                            }
                        }else {
                            PosBaseActivity.this.mPosTaskKernelUpdate();
                        }
                    }
                });
            }catch(Exception ex){
                
            }
        }
    }
    /**
     * Shows a dialog with only a confirm button. On confirm, the task download and the kernel
     * download each start if their flag is set, so both may run at once.
     */
    final void mPosTaskKernelUpdate() {//版本更新的弹出框
        AlertDialog dialog = new AlertDialog.Builder(PosBaseActivity.this)
                .setMessage("发现固件新版本,请更新")
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0,
                                    int arg1) {
                                if(isUpdateTask) {
                                    
                                    ServiceTask ss= new ServiceTask(AppConfigManager.getInstance().getBaseUrl());
                                    ss.start(getApplicationContext(),"/app/task" , "task", true, 
                                            new ResultCallback() {                                        
                                                @Override
                                                public void callback( Map<String, Object> value,int isCommand) {
                                                    // Here success is the integer 0, unlike the boolean
                                                    // "_SUCCESS_" in the mpos reply handler. On success
                                                    // the device is reset, and the file is then synced
                                                    // over Bluetooth.
                                                    if(Integer.parseInt(value.get("_SUCCESS_").toString())==0) {
                                                        CommandSession.getInstance().sendReset();
                                                        try {
                                                            // The sleep blocks the callback's thread so the file
                                                            // sync starts one second after the reset command.
                                                            Thread.sleep(1000);
                                                            String[] commandTypes= {"task"};
                                                            BluetoothConnector.FileSyncThread mfst= new BluetoothConnector.FileSyncThread(commandTypes,getApplicationContext());
                                                            mfst.start();
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                    });
                                }
                                if(isUpdateKernel) {       
                                    // Same sequence as the task download, for the kernel file at
                                    // "/app/kernel".
                                    ServiceTask ss= new ServiceTask(AppConfigManager.getInstance().getBaseUrl());
                                    ss.start(getApplicationContext(),"/app/kernel" , "kernel", true, 
                                            new ResultCallback() {                                        
                                        @Override
                                        public void callback( Map<String, Object> value,int isCommand) {
                                            if(Integer.parseInt(value.get("_SUCCESS_").toString())==0) {
                                                CommandSession.getInstance().sendReset();
                                                try {
                                                    Thread.sleep(1000);
                                                    String[] commandTypes= {"kernel"};
                                                    BluetoothConnector.FileSyncThread mfst= new BluetoothConnector.FileSyncThread(commandTypes,getApplicationContext());
                                                    mfst.start();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }).create();
        dialog.show();
    }
    
    
    /** 验证网络是否连接*/
    private boolean verifyNetWorkService() {
        return CommonUtil.isNetworkAvailable(PosBaseActivity.this.getApplicationContext());
    }
    /** 可使用此方法中 验证蓝牙是否连接，如果没有连接 提示连接失败的话 再使用*/
    public boolean verifyBuletoothService() {
        // If the device is not connected, a toast is shown and the activity is finished before
        // false is returned, so the calling screen closes.
        boolean isConnected=BluetoothConnector.getInstance(PosBaseActivity.this.getApplicationContext()).isConnected();
        if(!isConnected) {
            DialogToast.showToast(PosBaseActivity.this, getString(R.string.pos_bluetooth_connect_fail));
            finish();
        }
        return isConnected;
    }
    /** MINIPOS G1 设备回调，转到当前页面的 UI 线程处理*/
    public static DeviceCallback kposListener=new DeviceCallback() {
        @Override
        public void deviceInfoCallBack(final DeviceInfo deviceInfo) {
            // Reads the static field when the callback arrives and does nothing if no screen has
            // been stored. The Runnable then posts the call onto that activity's UI thread.
            if(posBaseActivity!=null)
                posBaseActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The field is read again when the Runnable runs, so a screen stored in
                        // the meantime gets the call.
                        posBaseActivity.deviceInfoCallBack(deviceInfo);
                    }
                });
            
        }
        
        @Override
        public void stateCallBack(final int state, final int extra) {
            if(posBaseActivity!=null)
                posBaseActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        posBaseActivity.stateCallBack(state, extra);
                    }
                });
            
        }
        
        @Override
        public void MACCallBack(final int state, final Map<String, String> map) {
            if(posBaseActivity!=null)
                posBaseActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        posBaseActivity.MACCallBack(state, map);
                    }
                });
            
        }
    };
    /**
     * Empty by default; subclasses override these three hooks to receive kposListener events on
     * the UI thread.
     */
    public void deviceInfoCallBack(DeviceInfo deviceInfo) {
        
    }

    public void stateCallBack(int state, int extra) {
        
    }

    public void MACCallBack(int state, Map<String, String> map) {
        
    }
    //----------------------------------------------------------------------------------------------------------------------------MINIPOS-end-->
}
