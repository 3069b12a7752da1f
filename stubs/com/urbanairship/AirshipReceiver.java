package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

/**
 * Stand-in for the push SDK's receiver: the push service's broadcasts (ACTION_* below, with the EXTRA_* values)
 * become the app's callbacks.
 */
public abstract class AirshipReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_POSTED = "com.urbanairship.push.NOTIFICATION_POSTED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_CHANNEL_CREATED = "com.urbanairship.push.CHANNEL_CREATED";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.CHANNEL_ID";

    /** A notification as the push service shows it. */
    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationInfo info = new NotificationInfo(new PushMessage(intent.getStringExtra(EXTRA_ALERT)),
                intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
        switch (String.valueOf(intent.getAction())) {
            case ACTION_NOTIFICATION_POSTED:
                onNotificationPosted(context, info);
                break;
            case ACTION_NOTIFICATION_OPENED:
                // The return value of onNotificationOpened is dropped here; in the push SDK, false
                // lets the SDK open the app's launch activity, which this stub never does.
                onNotificationOpened(context, info);
                break;
            case ACTION_CHANNEL_CREATED:
                onChannelCreated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            default:
                break;
        }
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected void onChannelCreated(Context context, String channelId) {
    }
}
