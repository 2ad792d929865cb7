/*
 * Base type for modules; a module only reports its name.
 */
package com.welrivel.os.qx_os_base_sdk.shell.module;

/**
 * 模块基础接口
 */
public interface IModule {

    String getModuleName();
}
