package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * Role-data upload answer.
 */
public class SubmitDataResponse extends BasePostResponse {
}
