/*
 * Turns a push message into a status-bar notification or a direct screen switch, based on
 * key/value pairs packed into the message's extra text. showNotification builds a custom
 * RemoteViews layout found by resource name and parses the payload into a map. It then branches on
 * the payload's type value: a payment-complete message with an order id either opens the payment
 * success screen at once or posts a notification that leads to PushActivity, while a token-failure
 * message clears the session and starts BaseService. Nothing is handled while AccountApi reports a
 * logout. The NotificationManager is cached on the first showNotification call and reused by
 * cancelAll.
 */
package com.dravavel.seller.yhj.activity.base;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.service.BaseService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@TargetApi(16)
public class NotificationHelper {

  /**
   * Single shared instance, created lazily by getInstance with a double null check under a lock.
   */
  private static NotificationHelper instance;

  /**
   * Set by the first showNotification call; cancelAll does nothing until then.
   */
  private NotificationManager notificationManager;
  /**
   * Seeded with the clock; supplies both the PendingIntent request codes and the notification ids.
   */
  private static final Random random = new Random(System.currentTimeMillis());
  // 推送消息类型
  private final String typeKey = "type";
  // 商城支付完成
  private final String paymentCompleteAction = "mallPaymentComplete";
  // token过期
  private final String tokenFailureAction = "tokenIdFailure";
  /**
   * Payload key whose value travels on as the orderId extra to PushActivity or PaySucceeActivity.
   */
  private final String orderIdKey = "orderId";

  public static NotificationHelper getInstance() {
    if (instance == null) {
      synchronized ("lock") {
        if (instance == null) {
          instance = new NotificationHelper();
        }
      }
    }
    return instance;
  }

  /**
   * 显示Notification
   * 
   * @param ctx 上下文
   * @param toActivity 通知的tag
   * @param title 通知标题（未使用）
   * @param tickerText 通知标题及滚动提示
   * @param msgText 通知内容
   * @param time 通知时间（未使用）
   * @param more 自定义内容
   */
  public void showNotification(Context ctx, String toActivity, String title, String tickerText,
      String msgText, String time, String more) {
    if (notificationManager == null) {
      notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    String packageName = ctx.getPackageName();
    // The layout and view ids are looked up by name at run time, so renaming notifacation_view or
    // the yeepay_push ids in XML breaks this view without any compile error.
    int layout = ctx.getResources().getIdentifier("notifacation_view", "layout", packageName);
    RemoteViews view = new RemoteViews(packageName, layout);
    int text = ctx.getResources().getIdentifier("yeepay_push_title", "id", packageName);
    int icon = ctx.getResources().getIdentifier("yeepay_push_icon", "id", packageName);
    int content = ctx.getResources().getIdentifier("yeepay_push_content", "id", packageName);
    int txttime = ctx.getResources().getIdentifier("yeepay_push_time", "id", packageName);
    int drawable = ctx.getResources().getIdentifier("icon", "drawable", ctx.getPackageName());

    view.setTextViewText(text, tickerText);
    // Shows the posting time as hour-dash-minute, e.g. 14:05 becomes "14-05".
    view.setTextViewText(txttime, new SimpleDateFormat("HH-mm").format(new Date()));
    view.setImageViewResource(icon, drawable);
    view.setTextViewText(content, msgText);

    Notification notification =
        new Notification.Builder(ctx).setContentTitle(tickerText).setContentText(msgText)
            .setSmallIcon(drawable).build();

    notification.icon = drawable;
    notification.tickerText = tickerText;
    // DEFAULT_ALL turns on the default sound, vibration and lights, and FLAG_AUTO_CANCEL makes the
    // notification remove itself when tapped.
    notification.defaults = Notification.DEFAULT_ALL;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    // The custom layout becomes the expanded view on API 16 and later, and the collapsed view on
    // older systems.
    if (Build.VERSION.SDK_INT >= 16) {
      notification.bigContentView = view;
    } else {
      notification.contentView = view;
    }

    Intent intent = new Intent();
    intent.setClass(ctx, PushActivity.class);
    // 解析payload部分
    Map<String, String> map = new HashMap<String, String>();
    if (more != null && !"".equals(more)) {
      // Pairs are separated by "*#;" and key from value by "*#="; e.g.
      // "type*#=mallPaymentComplete*#;orderId*#=88" gives type=mallPaymentComplete and orderId=88.
      // A pair with no value maps to "", and a repeated key keeps its last value.
      String[] keyValues = more.split("\\*#;");
      for (String keyValue : keyValues) {
        String[] kvv = keyValue.split("\\*#=");
        map.put(kvv[0], kvv.length > 1 ? kvv[1] : "");
      }
    }

    boolean showIcon = false;
    // While logged out, neither message type is handled and nothing is posted.
    if (!AccountApi.loggedOut) {
      String action = map.get(typeKey);
      if (action != null && action.equals(paymentCompleteAction)) {
        // 支付完成
        String orderId = map.get(orderIdKey);
        if (orderId != null && !"".equals(orderId)) {
          // 判断当前页面
          Class Activity = BaseActivity.getCurrentActivityName(ctx);
          if (Activity == null) {
            intent.putExtra(orderIdKey, orderId);
            showIcon = true;
          } else {
            // With PayGatheringActivity open, the success screen opens at once and no notification
            // is posted; otherwise the notification carries the order id, plus a "clear" extra
            // when the current or main activity is open.
            if (BaseActivity.IsActivityOpened(BaseActivity.getCurrentActivityName(ctx))) {
              if (BaseActivity.IsActivityOpened(PayGatheringActivity.class)) {
                ctx.startActivity(new Intent(ctx, PaySucceeActivity.class).putExtra(orderIdKey,
                    orderId));
                showIcon = false;
              } else {
                intent.putExtra(orderIdKey, orderId).putExtra("clear", "clear");
                showIcon = true;
              }
            } else if (BaseActivity.IsActivityOpened(MainActivity.class)) {
              intent.putExtra(orderIdKey, orderId).putExtra("clear", "clear");
              showIcon = true;
            } else {
              showIcon = true;
              intent.putExtra(orderIdKey, orderId);
            }
          }
        }
      } else if (action != null && action.equals(tokenFailureAction)) {
        // Token failure clears the session and passes "status"="token" to BaseService; showIcon
        // stays false, so no notification is shown.
        AccountApi.getInstance().clearSession(ctx);
        Intent intentToAccount = new Intent();
        intentToAccount.setClass(ctx, BaseService.class);
        intentToAccount.putExtra("status", "token");
        ctx.startService(intentToAccount);
      }

      if (showIcon) {
        PendingIntent pendingIntent =
            PendingIntent.getActivity(ctx, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.setLatestEventInfo(ctx, tickerText, msgText, pendingIntent);
        // The tag is the toActivity argument and the id is random, so each call adds a new
        // notification instead of replacing an earlier one.
        notificationManager.notify(toActivity, random.nextInt(), notification);
      }
    }
  }

  /**
   * 注销所有通知
   */
  public void cancelAll() {
    // Guards the case where no notification was ever shown, since the manager is only fetched
    // inside showNotification.
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }
}
