// Stand-in for Google Play services' GcmListenerService: a plain Service that treats each start
// intent as an arriving GCM push and hands its extras to the callbacks below (on the thread that
// starts the service, i.e. the main thread).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                Bundle data = intent.getExtras();
                if (data == null) {
                    data = new Bundle();
                }
                String messageType = data.getString("message_type");
                if ("deleted_messages".equals(messageType)) {
                    onDeletedMessages();
                } else if ("send_event".equals(messageType)) {
                    onMessageSent(data.getString("google.message_id"));
                } else if ("send_error".equals(messageType)) {
                    onSendError(data.getString("google.message_id"), data.getString("error"));
                } else {
                    String from = data.getString("from");
                    data.remove("from");
                    data.remove("message_type");
                    onMessageReceived(from, data);
                }
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }
}
