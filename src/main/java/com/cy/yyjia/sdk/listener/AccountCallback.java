/*
 * Single notification that the current account changed.
 */
package com.cy.yyjia.sdk.listener;

public interface AccountCallback {
    void onAccountChanged();
}
