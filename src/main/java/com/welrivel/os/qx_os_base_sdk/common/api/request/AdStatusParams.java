/*
 * Carries five int fields for the ad-status request. ApiManager.post sends each under its own
 * field name, and because ints are never null, all five always appear, 0 when unset.
 */
package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Ad-status request: the server answers from these whether an ad is due.
 */
public class AdStatusParams {
    private int lv;
    private int condition;
    private int staget_id;
    private int game_start;
    private int game_interval;

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setStaget_id(int staget_id) {
        this.staget_id = staget_id;
    }

    public void setGame_start(int game_start) {
        this.game_start = game_start;
    }

    public void setGame_interval(int game_interval) {
        this.game_interval = game_interval;
    }
}
