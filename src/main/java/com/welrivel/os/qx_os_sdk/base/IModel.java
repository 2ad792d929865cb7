/*
 * MVP model contract: implementations release their resources in onDestory.
 */
package com.welrivel.os.qx_os_sdk.base;

/**
 * MVP model.
 */
public interface IModel {
    void onDestory();
}
