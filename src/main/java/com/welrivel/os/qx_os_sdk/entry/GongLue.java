package com.welrivel.os.qx_os_sdk.entry;

/**
 * A game guide ("攻略") article row.
 */
public class GongLue {
    public String title;
    public String readNum;
    public String datetime;
}
