/*
 * Callback for what follows a payment for the content numbered who: doUnlock to grant it,
 * doDismiss to close without granting.
 */
package com.velletra.game.payment;

/**
 * Told the outcome of a payment for the content numbered who.
 */
public interface NextStepHandler {
    void doUnlock(int who);

    void doDismiss(int who);
}
