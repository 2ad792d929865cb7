/*
 * Parses the bind-status answer: code and msg from BasePostResponse plus a list of type and state
 * pairs.
 */
package com.welrivel.os.qx_os_base_sdk.common.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's third-party bind states: type 1 = Facebook, state 1 = bound.
 */
public class QueryOtherBindStatusListResponse extends BasePostResponse {
    /**
     * Starts as an empty list, so an answer without statuses, such as ApiManager's {code: -1, msg}
     * failure object, yields an empty list rather than null.
     */
    private List<QueryOtherBindStatus> statuses = new ArrayList<>();

    public List<QueryOtherBindStatus> getStatuses() {
        return statuses;
    }

    public static class QueryOtherBindStatus {
        private int type;
        private int state;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            // Prints e.g. {type=1, state=1}, for logging the list.
            return "{type=" + type + ", state=" + state + "}";
        }
    }
}
