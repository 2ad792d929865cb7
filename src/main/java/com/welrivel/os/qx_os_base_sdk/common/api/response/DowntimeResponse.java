package com.welrivel.os.qx_os_base_sdk.common.api.response;

/**
 * The server's maintenance window (empty times when none) and its notice text.
 */
public class DowntimeResponse extends BasePostResponse {
    private String start_time;
    private String end_time;
    private String content;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
