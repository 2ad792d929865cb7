/*
 * Starts the in-process StubServer, opens CustomerServiceActivity and checks that its hot-topic
 * and guide lists show the data held in CustomerRoutes. It then uses the feedback tab: submitting
 * without a type is refused with a toast, and after a type is picked, the submission is stored by
 * the server and a sent toast follows.
 */
package com.welrivel.os.qx_os_sdk.customer_service;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiser.Billionaire.R;
import com.welrivel.os.qx_os_sdk.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CustomerRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Test
    public void listsHotTopicsAndGuidesAndSendsFeedback() throws Exception {
        StubServer.start(18080);
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        ListView hot = activity.findViewById(R.id.welrivel_cs_hot_list);
        ListView guides = activity.findViewById(R.id.welrivel_cs_guide_list);
        // The adapters are only set once the server's answers arrive, so the test waits for both.
        LoginActivityTest.await(() -> hot.getAdapter() != null && guides.getAdapter() != null);
        ListAdapter hotAdapter = hot.getAdapter();
        assertEquals(CustomerRoutes.hotTopics.size(), hotAdapter.getCount());
        // A null convertView makes the adapter inflate a fresh row.
        TextView title = hotAdapter.getView(0, null, hot).findViewById(R.id.welrivel_tv_title);
        assertEquals(CustomerRoutes.hotTopics.get(0).get("title"), title.getText().toString());
        assertEquals(CustomerRoutes.guides.get(1).get("readNum"),
                ((TextView) guides.getAdapter().getView(1, null, guides).findViewById(R.id.welrivel_reader)).getText().toString());

        activity.findViewById(R.id.welrivel_cs_tab_feedback).performClick();
        ((EditText) activity.findViewById(R.id.welrivel_cs_feedback_content)).setText("Top-up not received");
        activity.findViewById(R.id.welrivel_cs_feedback_submit).performClick();
        // The content is filled but no type is chosen, so the no-type toast appears and nothing is
        // sent.
        assertEquals(activity.getString(R.string.ks_cs_feedback_no_type), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.welrivel_cs_feedback_type).performClick();
        // The type picker is the latest dialog, with its ListView as the first child of the
        // content frame.
        ViewGroup frame = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView types = (ListView) frame.getChildAt(0);
        // Position 1 selects "充值问题", which is sent as type "2".
        types.performItemClick(null, 1, 1);
        assertEquals("充值问题", ((TextView) activity.findViewById(R.id.welrivel_cs_feedback_type)).getText().toString());
        int before = CustomerRoutes.feedback.size();
        activity.findViewById(R.id.welrivel_cs_feedback_submit).performClick();
        LoginActivityTest.await(() -> CustomerRoutes.feedback.size() == before + 1);
        // The new entry sits at the old size as its index.
        assertEquals("2", CustomerRoutes.feedback.get(before).get("type"));
        // the server stores the feedback before it answers; the toast follows the answer
        LoginActivityTest.await(() -> ShadowToast.showedToast(activity.getString(R.string.ks_cs_feedback_sent)));
    }
}
