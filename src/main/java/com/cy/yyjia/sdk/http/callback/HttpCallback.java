/*
 * Receives HttpUtils.post results on the main thread; onFailure's exception is null for a nonzero
 * server code.
 */
package com.cy.yyjia.sdk.http.callback;

public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(int code, String msg, Exception e);
}
