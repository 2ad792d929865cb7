package com.welrivel.os.qx_os_sdk.base;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_sdk.WelrivelService;

/**
 * Presenter base: the logged-in user's id (WelrivelService.mSession), the game id (WFConfigs
 * ks_game_id) and the channel's name, id and version (NafCommonSdk).
 */
public class BasePresenter {

    public String getUserId() {
        return WelrivelService.mSession == null ? "" : WelrivelService.mSession.userId;
    }

    public String getGameId() {
        return AssetUtil.getSDKParams() == null ? "" : AssetUtil.getSDKParams().get("ks_game_id");
    }

    public String getChannelName() {
        return NafCommonSdk.getInstance().getChannelName();
    }

    public int getChannelId() {
        return NafCommonSdk.getInstance().getChannelId();
    }

    public String getChannelVersion() {
        return NafCommonSdk.getInstance().getChannelVersion();
    }
}
