package com.calrabex.dopplet.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrabex.dopplet.utils.LogM;

/**
 * Dispatches billing broadcasts by action string. Any other action is only logged as a warning.
 */
public class BillingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may return null. Each equals check is called on the literal, so a null action
        // falls through to the warning instead of throwing.
        String action = intent.getAction();
        LogM.v("action::"+action);

        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            purchaseStateChanged(context, intent);
        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            notify(context, intent);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            responseCode(context, intent);
        } else {
            Log.w(getClass().getSimpleName(), "Unexpected action: " + action);
        }
    }
    /**
     * Reads the signed purchase data and its signature from the broadcast; nothing is done with them.
     *
     * @param context A {@link android.content.Context}.
     * @param intent  The {@link Intent} of the incoming broadcast.
     */
    private void purchaseStateChanged(Context context, Intent intent) {
        String signedData = intent.getStringExtra("inapp_signed_data");
        String signature = intent.getStringExtra("inapp_signature");
    }

    /**
     * Reads the notification id from the broadcast; nothing is done with it.
     *
     * @param context A {@link Context}.
     * @param intent  The {@link Intent} of the incoming broadcast.
     */
    private void notify(Context context, Intent intent) {
        String notificationId = intent.getStringExtra("notification_id");
    }

    /**
     * Reads the request id and response code from the broadcast; nothing is done with them.
     *
     * @param context A {@link Context}.
     * @param intent  The {@link Intent} of the incoming broadcast.
     */
    private void responseCode(Context context, Intent intent) {
        // Defaults are -1 when request_id is absent and 0 when response_code is absent.
        long requestId = intent.getLongExtra("request_id", -1);
        int responseCode = intent.getIntExtra("response_code", 0);
    }


}
