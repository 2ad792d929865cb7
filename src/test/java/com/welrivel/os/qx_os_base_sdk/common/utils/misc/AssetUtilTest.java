/*
 * Checks that AssetUtil, once given the Robolectric application, reads the SDK parameters shipped
 * with the test assets and returns them as a string map keyed by the ks_ names.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilTest {

    @Test
    public void readsTheShippedWFConfigs() {
        AssetUtil.init(RuntimeEnvironment.getApplication());
        Map<String, String> params = AssetUtil.getSDKParams();
        assertEquals("http://127.0.0.1:18080", params.get("ks_server_url"));
        assertEquals("com.welrivel.os.qx_os_sdk.SdkCenterManger", params.get("ks_channel_module"));
        assertEquals("1001", params.get("ks_game_id"));
        // Every value comes back as a string, so the debug flag is compared with "true" and not
        // with a boolean.
        assertEquals("true", params.get("ks_debugMode"));
    }
}
