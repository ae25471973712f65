/*
 * One sub-account row parsed by SubsidiaryAccountDialog from the server list; nickname may be
 * empty there, and no value changes after construction.
 */
package com.cy.yyjia.sdk.bean;

public class SubsidiaryInfo {
    private String uid;
    private String nickname;
    private String status;

    public SubsidiaryInfo(String uid, String nickname, String status) {
        this.uid = uid;
        this.nickname = nickname;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStatus() {
        return status;
    }
}
