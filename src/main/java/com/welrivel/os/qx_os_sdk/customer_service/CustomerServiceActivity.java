/*
 * A customer-service screen with three pages (hot topics, guides and a feedback form), switched by
 * matching tabs. onCreate wires the views, opens the page named by the intent extra and starts
 * both list requests at once. Each list reply is checked by success and, if the screen is still
 * open, fed to a Gson-built adapter. Feedback needs a type picked from a dialog list and non-empty
 * text before it is posted with the user's id.
 */
package com.welrivel.os.qx_os_sdk.customer_service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.adapter.GongLueAdapter;
import com.welrivel.os.qx_os_sdk.adapter.HotAdapter;
import com.welrivel.os.qx_os_sdk.adapter.ListDialogAdapter;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.entry.GongLue;
import com.welrivel.os.qx_os_sdk.entry.Hotspot;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服中心: hot topics, game guides (攻略) and a feedback form whose type is picked from a list.
 */
public class CustomerServiceActivity extends Activity {

    /**
     * Page numbers carried by the "page" extra and passed to showPage.
     */
    public static final int PAGE_HOT = 0;
    public static final int PAGE_GUIDE = 1;
    public static final int PAGE_FEEDBACK = 2;

    private View[] pages;
    private View[] tabs;
    private TextView feedbackType;
    private EditText feedbackContent;
    private EditText feedbackContact;
    private List<String> feedbackTypes;
    /**
     * Position in feedbackTypes, or -1 until the user picks one.
     */
    private int selectedType = -1;

    public static void lauch(Context context) {
        lauch(context, PAGE_HOT);
    }

    /** Opens the centre on the feedback form. */
    public static void lauchFeedback(Context context) {
        lauch(context, PAGE_FEEDBACK);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
     * context, hence the check.
     */
    private static void lauch(Context context, int page) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        intent.putExtra("page", page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIdManger.getResId(this, "layout", "welrivel_customer_service"));
        // Kept in the same order as the PAGE_ constants, because showPage relies on index i
        // meaning page i in both arrays.
        pages = new View[]{find("welrivel_cs_hot_list"), find("welrivel_cs_guide_list"), find("welrivel_cs_feedback")};
        tabs = new View[]{find("welrivel_cs_tab_hot"), find("welrivel_cs_tab_guide"), find("welrivel_cs_tab_feedback")};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so that each listener keeps its own tab index.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        find("welrivel_cs_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackType = (TextView) find("welrivel_cs_feedback_type");
        feedbackContent = (EditText) find("welrivel_cs_feedback_content");
        feedbackContact = (EditText) find("welrivel_cs_feedback_contact");
        // Loaded once. A type's list position is both what the dialog shows and, plus one, what is
        // sent.
        feedbackTypes = Arrays.asList(getResources().getStringArray(ResIdManger.getResId(this, "array", "welrivel_feedback_types")));
        feedbackType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFeedbackType();
            }
        });
        find("welrivel_cs_feedback_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        // The extra defaults to the hot page when it is absent.
        showPage(getIntent().getIntExtra("page", PAGE_HOT));
        // Both lists load in the background whichever page is showing, so switching tabs needs no
        // further request.
        loadHot();
        loadGuides();
    }

    private View find(String idName) {
        return findViewById(ResIdManger.getResId(this, "id", idName));
    }

    /**
     * Shows the page and selects the tab at the given index, and hides the rest; an index outside
     * 0..2 hides every page.
     */
    private void showPage(int page) {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == page);
        }
    }

    private String string(String name) {
        // ResUtils maps the name to a string resource id.
        return getResources().getString(ResUtils.getInstance().getStringResByName(name));
    }

    /** The reply as JSON if it is a success, else null after telling the user why. */
    private JSONObject success(String response) {
        // A missing code counts as failure through the -1 default. The empty reply that ApiClient
        // gives when the server is unreachable is not JSON, so it shows the network-error text.
        try {
            JSONObject result = new JSONObject(response);
            if (result.optInt("code", -1) == 0) {
                return result;
            }
            ToastUitl.ToastMessage(this, result.optString("msg"));
        } catch (JSONException e) {
            ToastUitl.ToastMessage(this, string("ks_login_network_error"));
        }
        return null;
    }

    private void loadHot() {
        ApiClient.getInstance(this).post("customer/hot", new HashMap<String, String>(), new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                JSONObject result = success(response);
                // Replies arrive on the main thread, possibly after the user has closed the
                // screen; the isFinishing check skips filling a list that is going away.
                if (result != null && !isFinishing()) {
                    // Gson maps each entry of the reply's list array onto Hotspot fields by name.
                    List<Hotspot> list = new Gson().fromJson(result.optJSONArray("list").toString(),
                            new TypeToken<List<Hotspot>>() { }.getType());
                    ((ListView) pages[PAGE_HOT]).setAdapter(new HotAdapter(CustomerServiceActivity.this, list));
                }
            }
        });
    }

    private void loadGuides() {
        ApiClient.getInstance(this).post("customer/guides", new HashMap<String, String>(), new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                JSONObject result = success(response);
                // Follows the same flow as loadHot, with guide rows and their adapter.
                if (result != null && !isFinishing()) {
                    List<GongLue> list = new Gson().fromJson(result.optJSONArray("list").toString(),
                            new TypeToken<List<GongLue>>() { }.getType());
                    ((ListView) pages[PAGE_GUIDE]).setAdapter(new GongLueAdapter(CustomerServiceActivity.this, list));
                }
            }
        });
    }

    private void pickFeedbackType() {
        // A fresh dialog is built on each tap. The adapter marks the current choice, or nothing
        // when selectedType is -1.
        final Dialog dialog = new Dialog(this);
        final ListView listView = new ListView(this);
        final ListDialogAdapter adapter = new ListDialogAdapter(this, feedbackTypes);
        adapter.setSelectPosition(selectedType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the choice and shows its text before closing, since sendFeedback reads
                // selectedType.
                selectedType = position;
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                feedbackType.setText(feedbackTypes.get(position));
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }

    private void sendFeedback() {
        String content = feedbackContent.getText().toString().trim();
        // The type is checked before the content, so when both are missing the user is told only
        // about the type.
        if (selectedType < 0) {
            ToastUitl.ToastMessage(this, string("ks_cs_feedback_no_type"));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUitl.ToastMessage(this, string("ks_cs_feedback_no_content"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Server types start at 1: the first list entry is sent as "1".
        params.put("type", String.valueOf(selectedType + 1));
        params.put("content", content);
        // Contact is optional and may be sent empty; user_id is empty when there is no session.
        params.put("contact", feedbackContact.getText().toString().trim());
        params.put("user_id", WelrivelService.mSession == null ? "" : WelrivelService.mSession.userId);
        ApiClient.getInstance(this).post("customer/feedback", params, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                if (success(response) != null) {
                    ToastUitl.ToastMessage(CustomerServiceActivity.this, string("ks_cs_feedback_sent"));
                    // Only the text is cleared on success; the chosen type and the contact stay
                    // for another message.
                    feedbackContent.setText("");
                }
            }
        });
    }
}
