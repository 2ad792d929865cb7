package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * Whether an ad is due now.
 */
public class AdStatusResponse extends BasePostResponse {
    private boolean game_ad;

    public boolean isGame_ad() {
        return game_ad;
    }
}
