package com.welrivel.os.qx_os_sdk.entry;

/**
 * One floating-menu entry of the init reply: its two icons (normal, and with a new-item mark).
 */
public class FloatMenu {
    private String icon;
    private String icon2;

    public FloatMenu(String icon, String icon2) {
        this.icon = icon;
        this.icon2 = icon2;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon2() {
        return icon2;
    }
}
