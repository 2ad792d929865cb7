/*
 * Demo screen that asks the ad SDK whether an ad may be shown under conditions the user types in.
 * onCreate binds the input fields and wires the button to validate, and init then fills in and
 * locks the game and package ids from manifest meta-data. validate parses every field into the int
 * fields and clears old errors. It stops at the first bad field with an inline error; otherwise it
 * calls NafCommonSdk.getAdStatus with the condition code mapped by getAdConditionType. The
 * listener writes either the boolean result or the failure reason into the status text and stops
 * the spinner.
 */
package com.welrivel.os.sdk.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConditionType;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdConditionListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;

public class AdStatusActivity extends FragmentActivity {

    private TextInputLayout tlGameId;
    private TextInputLayout tlFromId;
    private TextInputLayout tlLv;
    private TextInputLayout tlCondition;
    private TextInputLayout tlStageId;
    private TextInputLayout tlGameStart;
    private TextInputLayout tlGameInterval;

    private TextInputEditText teGameId;
    private TextInputEditText teFromId;
    private TextInputEditText teLv;
    private TextInputEditText teCondition;
    private TextInputEditText teStageId;
    private TextInputEditText teGameStart;
    private TextInputEditText teGameInterval;

    private AppCompatTextView tvStatus;
    private ContentLoadingProgressBar progressBarStatus;
    private AppCompatButton btnStatus;

    /**
     * Parsed inputs, overwritten on each validate call and read only within that same call, so
     * nothing carries over from an earlier tap.
     */
    private int gameId;
    private int fromId;
    private int lv;
    private AdConditionType type;
    private int condition;
    private int stageId;
    private int gameStart;
    private int gameInterval;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_actions_context_menu_row);

        tlGameId = findViewById(R.id.text);
        tlFromId = findViewById(R.id.swipe_refresh);
        tlLv = findViewById(R.id.restart);
        tlCondition = findViewById(R.id.stop);
        tlStageId = findViewById(R.id.span);
        tlGameStart = findViewById(R.id.split);
        tlGameInterval = findViewById(R.id.sl);

        teGameId = findViewById(R.id.listview);
        teFromId = findViewById(R.id.list_item);
        teLv = findViewById(R.id.ll_content);
        teCondition = findViewById(R.id.listView);
        teStageId = findViewById(R.id.masked);
        teGameStart = findViewById(R.id.ll_action);
        teGameInterval = findViewById(R.id.ll);

        btnStatus = findViewById(R.id.clip_horizontal);
        tvStatus = findViewById(R.id.status);
        progressBarStatus = findViewById(R.id.welrivel_et_newPassword);

        // Every tap re-reads all fields, so edits made between taps take effect without any extra
        // state.
        btnStatus.setOnClickListener(v -> validate());

        init();
    }

    private void init() {

        // The spinner starts determinate; validate switches it to indeterminate while a query
        // runs, and either listener callback switches it back.
        progressBarStatus.setIndeterminate(false);
        // Both ids come from manifest meta-data as ints, so String.valueOf always yields digit
        // text that validate can pass to Integer.parseInt. Disabling the two fields keeps the user
        // from changing that text.
        teGameId.setText(String.valueOf(ManifestUtil.getMetaInt(this, "ks_game_id")));
        teFromId.setText(String.valueOf(ManifestUtil.getMetaInt(this, "ks_package_id")));

        teGameId.setEnabled(false);
        teFromId.setEnabled(false);

        // Focus starts on the level field, the first editable one.
        tlLv.getEditText().setFocusable(true);
        tlLv.getEditText().setFocusableInTouchMode(true);
        tlLv.getEditText().requestFocus();

    }

    private void showError(TextInputLayout target, String errorMsg) {

        // A null target is ignored, so a missing layout cannot crash the error path.
        if (target == null) return;
        target.setError(errorMsg);
        // getEditText returns null when the layout holds no edit text, so focus moves only when
        // there is one, leaving the cursor on the field to correct.
        if (target.getEditText() != null) {
            target.getEditText().setFocusable(true);
            target.getEditText().setFocusableInTouchMode(true);
            target.getEditText().requestFocus();
        }

    }

    /**
     * An empty field counts as 0. Otherwise the trimmed text goes through Integer.parseInt; text
     * that is not a number in int range gives -1, which validate rejects for that field. For
     * example "12 " gives 12, "" gives 0 and "-" gives -1.
     */
    private int validNull(TextInputEditText te) {
        try {
            return !TextUtils.isEmpty(te.getText()) ? Integer.parseInt(te.getText().toString().trim()) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Maps a condition code from 0 to 5 to an AdConditionType; for example 3 gives MISSION_FAILED.
     * Any other value throws, but validate checks the 0 to 5 range first, so a call from there
     * never reaches the default branch.
     */
    private AdConditionType getAdConditionType(int value) {

        AdConditionType type;

        switch (value) {
            case 0:
                type = AdConditionType.NON;
                break;

            case 1:
                type = AdConditionType.GAME_START;
                break;

            case 2:
                type = AdConditionType.MISSION_COMPLETED;
                break;

            case 3:
                type = AdConditionType.MISSION_FAILED;
                break;

            case 4:
                type = AdConditionType.AFTER_LOGIN;
                break;

            case 5:
                type = AdConditionType.NO_ACTION;
                break;

            default:
                throw new RuntimeException("value is not valid");
        }

        return type;
    }

    private void validate() {

        // These two are parsed without the -1 fallback and rely on init having written digit text
        // into the locked fields.
        gameId = Integer.parseInt(teGameId.getText().toString().trim());
        fromId = Integer.parseInt(teFromId.getText().toString().trim());
        lv = validNull(teLv);
        stageId = validNull(teStageId);
        gameStart = validNull(teGameStart);
        gameInterval = validNull(teGameInterval);
        // Errors from the previous tap are cleared before any check, so only this tap's first
        // failing field shows an error.
        for (TextInputLayout field : new TextInputLayout[]{tlCondition, tlLv, tlStageId, tlGameStart, tlGameInterval}) {
            field.setError(null);
        }

        // The condition is checked first and must be 0 to 5. An empty field gives 0 (NON); "7"
        // gives 7 and "abc" gives -1, and both of those are rejected.
        condition = validNull(teCondition);
        if (condition < 0 || condition > 5) {
            showError(tlCondition, "只能为0-5的数字");
            return;
        }

        // The remaining fields only need to be non-negative, so the -1 from unparseable text fails
        // here. Each check returns at the first failure, so later fields are not marked on the
        // same tap.
        if (lv < 0) {
            showError(tlLv, "数值错误");
            return;
        }

        if (stageId < 0) {
            showError(tlStageId, "数值错误");
            return;
        }

        if (gameStart < 0) {
            showError(tlGameStart, "数值错误");
            return;
        }

        if (gameInterval < 0) {
            showError(tlGameInterval, "数值错误");
            return;
        }

        // Set before the call so the spinner runs until onFinish or onFailed resets it.
        progressBarStatus.setIndeterminate(true);

        NafCommonSdk.getInstance().getAdStatus(lv, getAdConditionType(condition), stageId, gameStart, gameInterval,
                new QxAdConditionListener() {
                    @Override
                    public void onFinish(boolean status) {
                        // 这个结果是按照规则后返回的结果
                        tvStatus.setText(String.valueOf(status));
                        // The spinner is stopped in both callbacks, so it ends after either
                        // outcome.
                        progressBarStatus.setIndeterminate(false);
                    }

                    @Override
                    public void onFailed(String reason) {
                        tvStatus.setText(reason);
                        progressBarStatus.setIndeterminate(false);
                    }
                });

    }

    /**
     * Starts this screen from any context with no extras; all input comes from the fields.
     */
    public static void launch(Context context) {
        Intent incent = new Intent(context, AdStatusActivity.class);
        context.startActivity(incent);
    }

}
