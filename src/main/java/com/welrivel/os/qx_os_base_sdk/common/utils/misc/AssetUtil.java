/*
 * Loads the WFConfigs asset as key=value lines into a static map, which other SDK code reads
 * through getSDKParams. init must run before any reader, or getSDKParams returns null.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AssetUtil {
    private static HashMap<String, String> params;

    public static void init(Context context) {
        try (InputStreamReader inreader = new InputStreamReader(context.getAssets().open("WFConfigs"));
             BufferedReader reader = new BufferedReader(inreader)) {
            params = new HashMap<>();
            while (true) {
                String res = reader.readLine();
                // Reading stops at end of file or at the first line without '=', so later lines
                // are ignored.
                if (res == null || !res.contains("=")) {
                    break;
                }
                // The split limit of 2 keeps any further '=' in the value: "a=b=c" gives key "a"
                // and value "b=c".
                String[] kv = res.split("=", 2);
                params.put(kv[0], kv[1]);
            }
            // parseBoolean is true only for "true" in any letter case; a missing key gives false.
            if (Boolean.parseBoolean(params.get("ks_debugMode"))) {
                FLogger.e("naf_sdk", "AssetUtil SDKParams:" + params.toString());
            }
        } catch (Exception e) {
            // On failure params stays null if the asset could not be opened, or holds the lines
            // read before the error.
            FLogger.e("naf_sdk", "AssetUtil Error:" + e.toString());
        }
    }

    public static HashMap<String, String> getSDKParams() {
        return params;
    }
}
