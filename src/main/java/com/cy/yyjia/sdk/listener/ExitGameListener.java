/*
 * Receives the exit dialog's answer: confirm gives onSuccess, cancel gives onCancel.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onCancel();

    void onSuccess();
}
