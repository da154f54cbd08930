/*
 * SMS payment: doPayment registers a one-shot broadcast receiver for a private action, then sends
 * the text with a pending intent that fires that action when the system reports the send. The
 * receiver maps the result code to PAID or FAILED and passes it to the listener, together with the
 * content number.
 */
package com.velletra.game.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

import com.velletra.game.AbstractGameManager;

/**
 * Pays by sending a text to the short code. Only the system's report that the SMS was sent
 * (RESULT_OK on the sent intent) counts as paid.
 */
public class SMSPayer {

    /**
     * This action string is what ties the pending intent to the receiver registered for the same
     * payment.
     */
    private static final String SENT = "com.velletra.game.payment.SMS_SENT";

    private final PaymentListener listener;

    private final String shortcode;

    private final String smsText;

    private final AbstractGameManager manager;

    public SMSPayer(PaymentListener listener, String shortcode, String smsText, AbstractGameManager manager) {
        this.listener = listener;
        this.shortcode = shortcode;
        this.smsText = smsText;
        this.manager = manager;
    }

    public void doPayment(final int who) {
        final Activity activity = manager.activity;
        // The receiver is registered before the message is sent, so the sent report cannot arrive
        // before anyone is listening.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself on the first report, so each doPayment produces
                // exactly one result.
                activity.unregisterReceiver(this);
                int resultCode = getResultCode();
                Log.i(SMSPayer.class.getSimpleName(), "SMS sent result -> " + resultCode);
                // Any code other than RESULT_OK, such as a generic failure or no service, counts
                // as FAILED.
                listener.onPaidResult(resultCode == Activity.RESULT_OK ? PaymentResult.PAID : PaymentResult.FAILED, who);
            }
        }, new IntentFilter(SENT));
        PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(SENT), 0);
        // No delivery intent is given, so only the send report matters and delivery to the
        // recipient is never awaited.
        SmsManager.getDefault().sendTextMessage(shortcode, null, smsText, sentIntent, null);
    }
}
