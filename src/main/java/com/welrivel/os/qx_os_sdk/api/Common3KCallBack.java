package com.welrivel.os.qx_os_sdk.api;

/**
 * Type of WelrivelService.commonCallBack (the "3K" identification-code callback).
 */
public interface Common3KCallBack {
}
