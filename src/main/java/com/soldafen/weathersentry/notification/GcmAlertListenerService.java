/*
 * Receives GCM push messages and turns each one into a system notification that opens
 * AlertReceiverActivity; deletion, sent and send-error callbacks only show toasts.
 * onMessageReceived strips HTML from the message, reads id, type and title from the JSON metadata,
 * and passes all four to showNotification, which builds the notification and its PendingIntent. A
 * static counter shared by every instance supplies each notification's id and request code.
 */
package com.soldafen.weathersentry.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmListenerService;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmAlertListenerService extends GcmListenerService
{
  private static final String TAG = "GcmAlertListenerService";
  private static final String KEY_INTENT_NOTIFICATIONMESSAGE = "KEY_INTENT_NOTIFICATIONMESSAGE";

  private Context context = WeatherApplication.getAppContext();

  /**
   * Used both as the notification id and as the PendingIntent request code, so each alert gets its
   * own notification and its own intent extras instead of replacing the previous ones.
   */
  private static int notificationCounter = 0;

  @Override
  public void onMessageReceived(String from, Bundle data) {
    String message = data.getString("message");
    String metadata = data.getString("metadata");

    AndroidLog.d(TAG, "onMessage: " + message + " " + metadata);

    String id = null;
    String type = null;
    String title = null;

    // If either string is empty the metadata is skipped: id, type and title stay null and the
    // message is passed on unchanged.
    if (!CommonUtil.isEmpty(message) && !CommonUtil.isEmpty(metadata)) {
      message = Html.fromHtml(message).toString();

      try {
        // Every backslash is stripped so escaped quotes in the metadata become plain quotes the
        // JSON parser accepts; backslashes inside values are dropped too.
        if(metadata.contains("\\")) {
          metadata = metadata.replace("\\", "");
        }

        JSONObject jsonObj = new JSONObject(metadata);
        if (jsonObj.has("id")) {
          id = jsonObj.getString("id");
        }
        if (jsonObj.has("type")) {
          type = jsonObj.getString("type");
        }
        if (jsonObj.has("title")) {
          title = Html.fromHtml(jsonObj.getString("title")).toString();
        }
      } catch (JSONException e) {
        // On a parse error, any fields read before the failure keep their values and the
        // notification is still shown.
        AndroidLog.printStackTrace(TAG, e);
      }
    }

    showNotification(id, type, title, message);
  }

  @Override
  public void onDeletedMessages()
  {
    toast("Message has been deleted by the server");
  }

  @Override
  public void onMessageSent(String msgId)
  {
    toast("Message sent by the server: " + msgId);
  }

  @Override
  public void onSendError(String msgId, String error)
  {
    AndroidLog.e(TAG, "onError() " + error);
    toast(msgId + ": " + error);
  }

  /** GCM calls back on a worker thread without a looper: the toast is shown from the main thread. */
  private void toast(final String text)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
      }
    });
  }

  private void showNotification(String id, String type, String title, String message)
  {
    AndroidLog.i(TAG, "showNotification() - alertId: " + id);
    // Resets once the counter reaches Integer.MAX_VALUE: an id of MAX_VALUE - 1 is used and then
    // bumped to MAX_VALUE, and the next call starts again at 0, so the post-increment below never
    // overflows.
    if(notificationCounter >= Integer.MAX_VALUE)
    {
      notificationCounter = 0;
    }

    // activity
    Intent intent = new Intent(context, AlertReceiverActivity.class);
    // setFlags replaces any earlier flags before CLEAR_TOP is added; with CLEAR_TOP, an
    // AlertReceiverActivity already in the task has the activities above it cleared.
    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("alertId", id);
    intent.putExtra("alertType", type);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra(KEY_INTENT_NOTIFICATIONMESSAGE, message);
    // FLAG_UPDATE_CURRENT rewrites the extras of an existing PendingIntent with the same request
    // code, which the per-notification counter value keeps apart.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationCounter, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    // sound
    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    // build the notification
    NotificationCompat.Builder weatherSentryNotify = new NotificationCompat.Builder(context);
    weatherSentryNotify.setSmallIcon(R.drawable.icon);
    weatherSentryNotify.setWhen(System.currentTimeMillis());
    weatherSentryNotify.setContentText(message);
    weatherSentryNotify.setAutoCancel(true);
    weatherSentryNotify.setSound(sound);
    weatherSentryNotify.setContentIntent(pendingIntent);
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationCounter++, weatherSentryNotify.build());
  }
}
