/*
 * Lists ad trigger conditions, each with a fixed int code from 0 to 5 that getValue() returns,
 * e.g. MISSION_FAILED gives 3.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

/**
 * 广告触发条件，getValue()为发送给广告状态接口的condition
 */
public enum AdConditionType {
    NON(0),
    GAME_START(1),
    MISSION_COMPLETED(2),
    MISSION_FAILED(3),
    AFTER_LOGIN(4),
    NO_ACTION(5);

    private final int value;

    AdConditionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
