/*
 * Receives the channel SDK's init outcome: result parameters on success, or a message on failure.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

import java.util.Map;

/**
 * 渠道sdk初始化结果回调
 */
public interface IinitListener {

    void initSuc(Map<String, String> params);

    void initFailed(String errMsg);
}
