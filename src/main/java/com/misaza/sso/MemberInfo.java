/*
 * Holds a member's int userId plus nickName, phone and headPhotoUrl strings. It is Serializable so
 * a session holding it can be serialized along with it.
 */
package com.misaza.sso;

import java.io.Serializable;

/**
 * The logged-in member that the SSO interceptors keep in the session.
 */
public class MemberInfo implements Serializable {
    /**
     * A plain int, so a member never set reads as 0.
     */
    private int userId;
    private String nickName;
    private String phone;
    private String headPhotoUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadPhotoUrl() {
        return headPhotoUrl;
    }

    public void setHeadPhotoUrl(String headPhotoUrl) {
        this.headPhotoUrl = headPhotoUrl;
    }
}
