package com.welrivel.os.qx_os_sdk.entry;

/**
 * A logged-in (or saved) user session.
 */
public class Session {
    public String userId;
    public String userName;
    public String password;
    public String sessionId;
    /** 1 = temporary visitor. */
    public int visitorState;
    /** 1 = register a new account once on the next login screen. */
    public int startNewGameType;
    /** 1 = real name verified. */
    public int realNameStatus;
    public int age;
    /** true when this login created the account. */
    public boolean newAccount;

    public Session() {
    }
}
