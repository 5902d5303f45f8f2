/*
 * Base class for the app's activities that keeps process-wide UI state in statics: a list of live
 * activities in creation order, the most recently created, started or resumed one, and a count of
 * started activities. When that count moves between 0 and 1, the app is coming to the foreground
 * or going to the background. UIPostMe lets any thread deliver a message to the current activity's
 * main-looper handler. There, dealHandleMessage handles the forced re-login and update-prompt
 * messages. Static helpers finish activities above a given class, shut the whole app down, and
 * poll Bluetooth connection state.
 */
package com.dravavel.seller.yhj.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.StartActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.activity.user.UserLoginActivity;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.push.PushManager;
import com.dravavel.seller.yhj.jni.JniUtil;
import com.dravavel.seller.yhj.data.app.model.InfoRecord;
import com.dravavel.seller.yhj.service.BaseService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Name a connected Bluetooth device must have for blueToothStatus to become true; while it is
     * null, isBlueToothLink returns false.
     */
    public static String blueToothName;//蓝牙名称
    /**
     * Written by isBlueToothLink and by BluetoothConnectListener's asynchronous callback, so it
     * holds the result of the last completed check.
     */
    public static boolean blueToothStatus = false;//蓝牙状态
    /**
     * Appended in onCreate and removed in onDestroy, so the last element is the newest live
     * activity; the exit helpers walk it from the end.
     */
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();
    public static BaseActivity gCurrentActivity;
    public static Bitmap titleBackground = null;
    /**
     * Incremented in onStart and decremented in onStop across every subclass. Android starts the
     * new activity before stopping the old one, so opening B over A goes 1, 2, 1 and never reaches
     * 0. Pressing Home stops B and takes the count to 0.
     */
    public static int startActivityCount = 0;
    public MessageHandler mOsHandler = null;
    /**
     * Set only on the activity whose onStop took the count to 0, and cleared on the one whose
     * onStart took it to 1; the update prompt is not shown while it is true.
     */
    public boolean isGotoBack = false;
    String updateUrl;
    Dialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
        // Bound to the main looper, so messages posted through UIPostMe from any thread are
        // handled on the UI thread.
        mOsHandler = new MessageHandler(Looper.getMainLooper());
        BaseActivity.gCurrentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startActivityCount += 1;
        if (startActivityCount == 1) {
            // 从后台切换前台
            GotoFront();
        }
        BaseActivity.gCurrentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.gCurrentActivity = this;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        startActivityCount -= 1;
        if (startActivityCount == 0) {
            // 从前台切换到后台
            GotoBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityList != null) {
            if (activityList.contains(this)) {
                activityList.remove(this);
            }
        }
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            dealHandleMessage(msg);
            super.handleMessage(msg);
        }
    }

    public void dealHandleMessage(Message msg) {
        switch (msg.what) {
            // 需要重新登录
            case 1537:
                DialogToast.dismissDialog();
                // Acts only while AccountApi reports not logged out. It clears the session and,
                // when StartActivity is still open, finishes every activity above it. Then it
                // opens the login screen with status token.
                if (!AccountApi.loggedOut) {
                    AccountApi.getInstance().clearSession(this);
                    if (activityList.size() > 0) {
                        ExitToActivityBefore(StartActivity.class);
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, UserLoginActivity.class);
                    intent.putExtra("status", "token");
                    startActivity(intent);
                }
                break;
            // 版本更新提示
            case 1539:
                try {
                    // Skipped while this activity is in the background. A prompt already on screen
                    // is kept, and only updateUrl is refreshed.
                    if (!isGotoBack) {
                        if (msg.obj != null) {
                            InfoRecord info = (InfoRecord) msg.obj;
                            updateUrl = info.tag;
                            if (updateDialog != null && updateDialog.isShowing()) {
                                return;
                            }
                            // Title MUST gives a single-button dialog with confirm only; any other
                            // title also offers cancel. An exception here, such as a null title,
                            // is caught below and no dialog appears.
                            if (info.title.equals("MUST")) {
                                updateDialog = new SingleButtonDialog(this, info.idNo,
                                        getString(R.string.confirm), confirmClickListener);
                                updateDialog.show();
                            } else {
                                updateDialog = new DoubleButtonDialog(this, info.idNo,
                                        confirmClickListener, cancelClickListener);
                                updateDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    /**
     * Field initialisers run before onCreate, so both listeners exist before any update message
     * can arrive.
     */
    private View.OnClickListener confirmClickListener = new ConfirmUpdateListener(this);
    private View.OnClickListener cancelClickListener = new CancelUpdateListener(this);

    @Override
    public void onClick(View arg0) {

    }

    // 退出指定Activity
    public static boolean ExitToActivityBefore(Class _class) {
        // activityList栈，向栈底遍历
        boolean bBack = false;
        if (IsActivityOpened(_class)) {
            bBack = true;
            // Walks down from the top, finishing activities until it meets _class, so that
            // activity ends up on top; index 0 is never finished. With [Start, Main, Detail, Pay]
            // and Main, Pay and Detail are finished and removed, and the loop stops at Main.
            // Removing at i leaves lower indices unchanged, so counting down stays correct.
            for (int i = activityList.size() - 1; i > 0; i--) {
                if (activityList.get(i) != null) {
                    if (_class.equals(activityList.get(i).getClass())) {
                        break;
                    } else {
                        activityList.get(i).finish();
                        activityList.remove(i);
                    }
                }
            }
        }
        return bBack;
    }

    // 判断Android应用当前进行的界面， 是否为指定类
    public static Boolean IsActivityOpened(Class _class) {
        // Returns true if any live activity in the list has exactly this class; subclasses do not
        // match.
        Boolean bIsOpened = false;
        if (activityList != null) {
            int iSize = activityList.size();
            if (iSize > 0) {
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    if (_class.equals(activityList.get(i).getClass())) {
                        bIsOpened = true;
                        break;
                    }
                }
            }
        }
        return bIsOpened;
    }

    /**
     * @param context
     * @return 当前显示的页面
     */
    public static Class getCurrentActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task and reads its top activity; returns null when the class named
        // there cannot be loaded.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        Class clasz = null;
        ActivityManager.RunningTaskInfo runningTaskInfo = null;
        if (task != null && task.size() > 0) {
            runningTaskInfo = task.get(0);
        }
        ComponentName cn = null;
        if (runningTaskInfo != null) {
            cn = runningTaskInfo.topActivity;
        }
        try {
            clasz = Class.forName(cn.getClassName());
            Log.d("GETCURRENT_ACTIVITY",
                    String.format("class name %s", cn.getClassName()));
        } catch (ClassNotFoundException e) {
        }
        return clasz;
    }

    // exit application
    public static void ExitAllActivity(boolean exitCurrent) {
        // Each shutdown step sits in its own try, so a failure in one still lets the rest run.
        try {
            PushManager.getInstance().control(1);
        }catch (Exception e){
            e.printStackTrace();
        }
        //1. stop service
        try {
            Intent i = new Intent();
            i.setClass(gCurrentActivity, BaseService.class);
            gCurrentActivity.stopService(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //2. clear activity
        try {
            if (activityList != null) {
                // Finishes from the top down but leaves the list entries for onDestroy to remove.
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    if (activityList.get(i) != null) {
                        activityList.get(i).finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JniUtil.jniMethod.Mini_release();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 销毁进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // 结束
        System.exit(0);
    }

    public void closeInputMethod() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static void UIPostMe(int what) {
        // Passes Integer 0 as the object, which selects the (what, object, bundle) overload with a
        // null bundle; arg1 ends up 0.
        UIPostMe(what, Integer.valueOf(0), null);
    }

    public static void UIPostMe(int what, Object object) {
        UIPostMe(what, 0, object, new Bundle());
    }

    public static void UIPostMe(int what, Object object, Bundle bundle) {
        UIPostMe(what, 0, object, bundle);
    }

    public static void UIPostMe(int what, int arg1, Object object, Bundle data) {
        // Messages are dropped silently when no activity has been created yet.
        if ((BaseActivity.gCurrentActivity == null)
                || (BaseActivity.gCurrentActivity.mOsHandler == null)) {
            return;
        }

        Message msg = BaseActivity.gCurrentActivity.mOsHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = object;
        msg.setData(data);
        msg.sendToTarget();
    }

    protected void GotoBack() {
        isGotoBack = true;
    }

    protected void GotoFront() {
        isGotoBack = false;
    }

    public void hiddenFragment(Intent intent) {

    }

    public void showFragment(Intent intent) {

    }

    // 判断该手机蓝牙是否连接.必须注册蓝牙 blueToothName
    public static boolean isBlueToothLink() {
        // Reports the previous check's outcome, not the current one. The flag is reset to false.
        // If a device is connected on A2DP, headset or health, checked in that order, the old
        // value is put back and a proxy for that profile is requested; its callback sets true when
        // a device name matches. The first call with a matching headset returns false, and a later
        // call returns true. With none of those profiles connected, it returns false at once.
        boolean lastStatus = blueToothStatus;
        blueToothStatus = false;
        if (blueToothName != null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (bluetoothAdapter != null) {
                int a2dp = bluetoothAdapter
                        .getProfileConnectionState(BluetoothProfile.A2DP);
                int headSet = bluetoothAdapter
                        .getProfileConnectionState(BluetoothProfile.HEADSET);
                int health = bluetoothAdapter
                        .getProfileConnectionState(BluetoothProfile.HEALTH);
                int temp = -1;
                if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                    temp = BluetoothProfile.A2DP;
                } else if (headSet == BluetoothProfile.STATE_CONNECTED) {
                    temp = BluetoothProfile.HEADSET;
                } else if (health == BluetoothProfile.STATE_CONNECTED) {
                    temp = BluetoothProfile.HEALTH;
                }
                if (temp != -1) {
                    blueToothStatus = lastStatus;
                    bluetoothAdapter.getProfileProxy(gCurrentActivity,
                            new BluetoothConnectListener(), temp);
                }
            }
        }
        return blueToothStatus;
    }


}
