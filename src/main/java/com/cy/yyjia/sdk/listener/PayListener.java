/*
 * Reports a payment; onSuccess gets the platform order id first, then the game's.
 */
package com.cy.yyjia.sdk.listener;

public interface PayListener {
    void onSuccess(String orderId, String cpOrderId);

    void onError();

    void onCancel();
}
