/*
 * Reports a login outcome: success, an error text, or cancellation.
 */
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    void onSuccess();

    void onError(String error);

    void onCancel();
}
