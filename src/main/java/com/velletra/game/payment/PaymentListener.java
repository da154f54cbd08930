/*
 * Callback that SMSPayer calls once per payment attempt, with the outcome and the content number.
 */
package com.velletra.game.payment;

/**
 * Receives the result of a payment.
 */
public interface PaymentListener {
    void onPaidResult(PaymentResult result, int who);
}
