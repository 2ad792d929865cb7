package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * Questionnaire availability: code 10000 with show 1 means open.
 */
public class IsSupportQuestionnaireResponse extends BasePostResponse {
    private int show;

    public int getShow() {
        return show;
    }
}
