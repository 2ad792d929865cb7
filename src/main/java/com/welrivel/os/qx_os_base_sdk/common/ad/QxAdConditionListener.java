/*
 * Receives an ad-status query result: whether an ad should show, or why the query failed.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 广告状态查询结果
 */
public interface QxAdConditionListener {

    /**
     * @param status 按规则是否展示广告
     */
    void onFinish(boolean status);

    void onFailed(String reason);
}
