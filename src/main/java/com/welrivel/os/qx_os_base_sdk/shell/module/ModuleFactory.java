package com.welrivel.os.qx_os_base_sdk.shell.module;

import android.content.Context;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Makes the channel module named by "ks_channel_module" in WFConfigs, once, and hands the same
 * object to every caller.
 */
public class ModuleFactory {

    private static final ModuleFactory instance = new ModuleFactory();

    private ICommonInterface channelModule;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        return instance;
    }

    /**
     * Uses the class's static getInstance() when it has one, else its no-arg constructor.
     * Returns null when the class is not configured or cannot be made.
     */
    public synchronized ICommonInterface getChannelModule(Context context) {
        if (channelModule != null) {
            return channelModule;
        }
        if (AssetUtil.getSDKParams() == null) {
            AssetUtil.init(context);
        }
        String className = AssetUtil.getSDKParams() == null ? null : AssetUtil.getSDKParams().get("ks_channel_module");
        if (TextUtils.isEmpty(className)) {
            FLogger.e("naf_sdk", "ModuleFactory: ks_channel_module is not set in WFConfigs");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            Object module;
            Method getInstance = null;
            try {
                getInstance = clazz.getMethod("getInstance");
            } catch (NoSuchMethodException e) {
                // no singleton accessor: use the constructor
            }
            if (getInstance != null && Modifier.isStatic(getInstance.getModifiers())) {
                module = getInstance.invoke(null);
            } else {
                module = clazz.getDeclaredConstructor().newInstance();
            }
            channelModule = (ICommonInterface) module;
        } catch (Exception e) {
            FLogger.e("naf_sdk", "ModuleFactory: cannot make " + className + ": " + e);
        }
        return channelModule;
    }
}
