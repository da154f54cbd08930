/*
 * Runs a single one-time purchase paid by SMS. launchSinglePayment checks a paid flag in shared
 * preferences and, if unpaid and no dialog is open, shows a confirmation dialog and counts the
 * showing. Buy shows a progress dialog and calls SMSPayer.doPayment. The payer reports back
 * through onPaidResult, which stores the paid flag on success, calls doUnlock or doDismiss on the
 * NextStepHandler and shows a result dialog. The static VISIBLE flag, shared by every instance,
 * keeps a second dialog from opening until the flow ends.
 */
package com.velletra.game.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;

import com.talvoro.hr.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.PersistManager;

public class PaymentManager implements PaymentListener {

    private static final String HAS_BEEN_SHOWN_COUNTER_NAME = "_HAS_BEEN_SHOWN_NAME_";

    private static final String SINGLE_CONTENT_PAID_NAME = "_SINGLE_CONTENT_PAID_NAME_";

    private static final String TAG = PaymentManager.class.getSimpleName();

    private ProgressDialog progressDialog;

    private Resources resources;

    private SMSPayer smsPayer;

    private AbstractGameManager manager;

    private static boolean VISIBLE = false;

    private NextStepHandler unlockManager;

    /**
     * manager.activity must already be set; AbstractGameManager assigns it before building this
     * object. The SMS short code and message text come from string resources.
     */
    public PaymentManager(AbstractGameManager manager, NextStepHandler unlockManager) {
        this.resources = manager.activity.getResources();
        this.smsPayer = new SMSPayer(this, resources.getString(R.string.shortcode), resources.getString(R.string.smstext), manager);
        this.manager = manager;
        this.unlockManager = unlockManager;

    }

    public int hasBeenShownCounter() {
        return ((SharedPreferences) manager.activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)).getInt(HAS_BEEN_SHOWN_COUNTER_NAME, 0);
    }

    public boolean isPaid() {
        return manager.activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getBoolean(SINGLE_CONTENT_PAID_NAME, false);
    }

    /**
     * Returns the paid state read before any dialog opens. false means either a dialog was just
     * shown or one is already open, and the real outcome arrives later through the
     * NextStepHandler.
     */
    public boolean launchSinglePayment(final int who) {
        boolean isPaid = manager.activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getBoolean(SINGLE_CONTENT_PAID_NAME, false);

        if (!isPaid && !VISIBLE) {
            VISIBLE = true;
            showSinglePaymentDialog(who);
        }

        return isPaid;
    }

    /**
     * Called directly, this skips the VISIBLE check. VISIBLE stays true after Buy until the result
     * dialog's button is pressed, and Cancel clears it after calling doDismiss.
     */
    public void showSinglePaymentDialog(final int who) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity);
        builder.setTitle(resources.getString(R.string.payment_screen_title));
        builder.setMessage(Html.fromHtml(resources.getString(R.string.payment_screen_text)));
        builder.setCancelable(false);
        builder.setPositiveButton(resources.getString(R.string.buy_button_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                progressDialog = ProgressDialog.show(manager.activity, resources.getString(R.string.progressbar_title),
                        resources.getString(R.string.progressbar_text));
                smsPayer.doPayment(who);
                VISIBLE = true;
            }
        });

        builder.setNegativeButton(resources.getString(R.string.cancel_button_name), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                unlockManager.doDismiss(who);
                dialog.dismiss();
                VISIBLE = false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        SharedPreferences settings = manager.activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Each showing adds one to the counter; for example, a stored 2 becomes 3, which
        // hasBeenShownCounter then returns.
        int currentHasBeenShownCounter = settings.getInt(HAS_BEEN_SHOWN_COUNTER_NAME, 0);
        editor.putInt(HAS_BEEN_SHOWN_COUNTER_NAME, ++currentHasBeenShownCounter);
        editor.commit();
        Log.i(TAG, "Saved currentHasBeenShownCounter -> " + currentHasBeenShownCounter);

    }

    @Override
    public void onPaidResult(PaymentResult paymentResult, final int who) {
        Log.i(TAG, "onPaidResult invoked");
        final String message;
        // Any result other than PAID counts as failure and calls doDismiss. The unlock or dismiss
        // call runs on whichever thread invoked this method.
        if (paymentResult == PaymentResult.PAID) {
            message = (resources.getString(R.string.payment_status_text_ok));
            SharedPreferences settings = manager.activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(SINGLE_CONTENT_PAID_NAME, true);
            editor.commit();
            unlockManager.doUnlock(who);
        } else {
            message = resources.getString(R.string.payment_status_text_failed);
            unlockManager.doDismiss(who);
        }
        // The result dialog is posted to the UI thread so this callback works from any thread. The
        // progress dialog is dismissed right after posting, without waiting for the dialog to
        // appear.
        manager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity);
                builder.setTitle(resources.getString(R.string.progressbar_title));
                builder.setMessage(Html.fromHtml(message));
                builder.setCancelable(false);
                builder.setNeutralButton(resources.getString(R.string.next_button_name), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        VISIBLE = false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
