/*
 * Reports a logout outcome: success, error, or cancellation.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();

    void onError();

    void onCancel();
}
