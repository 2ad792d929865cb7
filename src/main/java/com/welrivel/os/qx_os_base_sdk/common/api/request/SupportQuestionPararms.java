package com.welrivel.os.qx_os_base_sdk.common.api.request;

/**
 * Asks whether the questionnaire is open to a user's role on a server.
 */
public class SupportQuestionPararms {
    private String pay_channel;
    private String user_id;
    private String server_id;

    public SupportQuestionPararms(String payChannel, String userId, String serverId) {
        this.pay_channel = payChannel;
        this.user_id = userId;
        this.server_id = serverId;
    }
}
