package com.minobex.organ.newstandard.login.bean;

/**
 * The logged-in account's sensitive data (getSensitiveAccount): its phone number.
 */
public class AccountBean {
    public String phone;

    public String getPhone() {
        return phone;
    }
}
