/*
 * Holds one saved account's name and password exactly as given; they never change after
 * construction, and nothing checks them for null or empty.
 */
package com.welrivel.os.qx_os_sdk.entry;

/**
 * A saved account of the user file.
 */
public class UserInfo {
    private String userName;
    private String userPassword;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
