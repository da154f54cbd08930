/*
 * The two outcomes SMSPayer reports: PAID when the SMS went out, FAILED otherwise.
 */
package com.velletra.game.payment;

public enum PaymentResult {
    PAID, FAILED
}
