/*
 * Controls one ad unit: loading it, showing it at a named placement, hiding, destroying and
 * checking readiness.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 一个广告单元的控制接口
 */
public interface AdManager {

    void load();

    /**
     * @param placement 广告位名称
     */
    void show(String placement);

    void hide();

    void destroy();

    boolean isReady();
}
