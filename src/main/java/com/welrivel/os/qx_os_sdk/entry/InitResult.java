/*
 * Parses the channel init reply into one object through parseJson, the only place its fields get
 * set. The nested notice, menus and ad are built by their own types. Callers get either a fully
 * parsed result or null.
 */
package com.welrivel.os.qx_os_sdk.entry;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel init reply: code and message, agreement and help URLs, the notice, the floating
 * menus and their ad, and the visitor real-name switch.
 */
public class InitResult {
    private int code;
    private String message;
    private String agreementUrl;
    private String helpUrl;
    private String login_real_name_cfg;
    private InitNotice initNotice;
    private List<FloatMenu> floatMenus;
    private FloatAd floatAd;

    /** Null when the text is empty or not JSON. */
    public static InitResult parseJson(String json) {
        // An empty string is what ApiClient delivers when the server could not be reached.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            InitResult r = new InitResult();
            // code is the one required key: getInt throws when it is missing or not a number, and
            // the catch turns that into null.
            r.code = o.getInt("code");
            // The other strings use optString and read as empty when absent.
            r.message = o.optString("msg");
            r.agreementUrl = o.optString("agreement_url");
            r.helpUrl = o.optString("help_url");
            r.login_real_name_cfg = o.optString("login_real_name_cfg");
            JSONObject notice = o.optJSONObject("notice");
            // An absent notice, menu list or ad leaves its field null rather than empty.
            if (notice != null) {
                r.initNotice = InitNotice.parse(notice);
            }
            JSONArray menus = o.optJSONArray("float_menus");
            if (menus != null) {
                r.floatMenus = new ArrayList<>();
                for (int i = 0; i < menus.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which discards the
                    // whole result, not just that menu.
                    JSONObject m = menus.getJSONObject(i);
                    r.floatMenus.add(new FloatMenu(m.optString("icon"), m.optString("icon2")));
                }
            }
            JSONObject ad = o.optJSONObject("float_ad");
            if (ad != null) {
                r.floatAd = new FloatAd(ad.optString("menu_ad_image_url"));
            }
            return r;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getLogin_real_name_cfg() {
        return login_real_name_cfg;
    }

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }

    public FloatAd getFloatAd() {
        return floatAd;
    }

    @Override
    public String toString() {
        // Logs only whether a notice came and how many menus there are, with 0 when the list is
        // null.
        return "InitResult{code=" + code + ", message=" + message + ", notice=" + (initNotice != null)
                + ", floatMenus=" + (floatMenus == null ? 0 : floatMenus.size()) + "}";
    }
}
