/*
 * Groups ad settings; BannerConfig chooses whether a banner sits at the top or the bottom.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 广告配置
 */
public class AdConfig {

    /**
     * 横幅广告位置
     */
    public enum BannerConfig {
        TOP,
        BOTTOM
    }
}
