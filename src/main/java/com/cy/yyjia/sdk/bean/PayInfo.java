/*
 * Order details for one payment, built by SdkManager.pay and passed to the payment screen inside
 * an Intent, which being Serializable makes possible. Fields are fixed at construction and have
 * only getters. amount stays a string and is passed on unchanged.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String serverId;
    private String roleId;
    private String productName;
    private String productDesc;
    private String amount;
    private String orderId;
    private String extra;

    /**
     * Argument order is server, role, name, description, amount, order id, extra.
     */
    public PayInfo(String serverId, String roleId, String productName, String productDesc, String amount,
                   String orderId, String extra) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.amount = amount;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }
}
