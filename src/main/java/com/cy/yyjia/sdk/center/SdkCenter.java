/*
 * Process-wide singleton shared by SdkManager and the dialogs.
 */
package com.cy.yyjia.sdk.center;

import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

/**
 * 会话状态与游戏设置的回调
 */
public class SdkCenter {
    private static final SdkCenter instance = new SdkCenter();

    /**
     * Set to true by LoginDialog after the session is stored and cleared by SdkManager.logout.
     */
    public boolean loggedIn;

    /**
     * Package-private, so SdkManager in this package fills them through its setters, while other
     * packages read them through the getters below.
     */
    InitListener initListener;
    LoginListener loginListener;
    LogoutListener logoutListener;
    PayListener payListener;
    ExitGameListener exitGameListener;

    public static SdkCenter getInstance() {
        return instance;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }
}
