/*
 * Holds the server endpoints; every field stays null until SdkConfig.load calls init.
 */
package com.cy.yyjia.sdk.config;

public class ApiUrls {
    public static String initUrl;
    public static String loginUrl;
    public static String subsidiaryListUrl;
    public static String modifyNicknameUrl;
    public static String uploadRoleUrl;
    public static String realNameUrl;
    public static String payUrl;

    /**
     * The server value is prefixed as given, so it must end with its own separator: a base ending
     * in a slash yields base plus sdk/init.
     */
    static void init(String server) {
        initUrl = server + "sdk/init";
        loginUrl = server + "sdk/login";
        subsidiaryListUrl = server + "sdk/subsidiary/list";
        modifyNicknameUrl = server + "sdk/subsidiary/nickname";
        uploadRoleUrl = server + "sdk/role";
        realNameUrl = server + "sdk/realname";
        payUrl = server + "sdk/pay";
    }
}
