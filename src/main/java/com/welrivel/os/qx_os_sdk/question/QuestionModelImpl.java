/*
 * Decides whether the questionnaire can be offered, and builds its page address from the SDK asset
 * parameters, the session and the saved role. isSupportQuestion stores the game, SDK game and
 * channel it is given. getQuestionUrl reads them back later, and falls back to the asset's
 * ks_game_id and ks_channel when none were stored. The role lives in shared preferences, so it
 * outlasts this instance.
 */
package com.welrivel.os.qx_os_sdk.question;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.Map;

/**
 * The questionnaire is for the logged-in user's role: the role the game reported last, kept in
 * preferences by {@link #saveRole}. Its page is ks_server_url + "/naf/questionnaire_page" with the
 * game, channel, user and role as query parameters.
 */
public class QuestionModelImpl implements QuestionContract.QuestionModel {

    private static final String PREFS = "welrivel_questionnaire";

    private Context context;
    private String gameId;
    private String sdkGameId;
    private String channel;

    public QuestionModelImpl(Context context) {
        // The application context is kept so that the model does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static void saveRole(Context context, String roleId, String roleName, String serverId, String serverName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("role_id", roleId)
                .putString("role_name", roleName)
                .putString("server_id", serverId)
                .putString("server_name", serverName)
                .apply();
    }

    /** It can be offered to a logged-in user of a known game and channel. */
    @Override
    public void isSupportQuestion(String gameId, String sdkGameId, String channel, QuestionContract.isSupportQuestionListener listener) {
        // These are stored before the checks, so even a refused call sets the values
        // getQuestionUrl will use.
        this.gameId = gameId;
        this.sdkGameId = sdkGameId;
        this.channel = channel;
        if (WelrivelService.mSession == null || !WelrivelService.isLogin) {
            listener.noSupport(context.getString(ResIdManger.getStringResByName(context, "ks_questionnaire_no_user")));
        } else if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(channel)) {
            listener.noSupport(context.getString(ResIdManger.getStringResByName(context, "ks_questionnaire_no_game")));
        } else {
            listener.support();
        }
    }

    @Override
    public String getQuestionUrl() {
        SharedPreferences role = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<String, String> sdk = AssetUtil.getSDKParams();
        // No session, no asset parameters or no saved role id gives null, the case the contract
        // allows for. For example, before the game has reported a role, role_id is missing and the
        // page can't be built.
        if (WelrivelService.mSession == null || sdk == null || TextUtils.isEmpty(role.getString("role_id", null))) {
            return null;
        }
        // Uri.Builder encodes each value. A null sdkGameId becomes an empty parameter, and a
        // missing role name or server falls back to an empty string.
        return Uri.parse(sdk.get("ks_server_url") + "/naf/questionnaire_page").buildUpon()
                .appendQueryParameter("game_id", gameId == null ? sdk.get("ks_game_id") : gameId)
                .appendQueryParameter("sdk_game_id", sdkGameId == null ? "" : sdkGameId)
                .appendQueryParameter("channel", channel == null ? sdk.get("ks_channel") : channel)
                .appendQueryParameter("user_id", WelrivelService.mSession.userId)
                .appendQueryParameter("role_id", role.getString("role_id", ""))
                .appendQueryParameter("role_name", role.getString("role_name", ""))
                .appendQueryParameter("server_id", role.getString("server_id", ""))
                .appendQueryParameter("server_name", role.getString("server_name", ""))
                .build().toString();
    }

    @Override
    public void onDestory() {
        context = null;
    }
}
