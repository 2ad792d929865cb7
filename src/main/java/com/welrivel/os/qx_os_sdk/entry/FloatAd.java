package com.welrivel.os.qx_os_sdk.entry;

/**
 * The floating menu's ad of the init reply.
 */
public class FloatAd {
    private String menuAdImageUrl;

    public FloatAd(String menuAdImageUrl) {
        this.menuAdImageUrl = menuAdImageUrl;
    }

    public String getMenuAdImageUrl() {
        return menuAdImageUrl;
    }
}
