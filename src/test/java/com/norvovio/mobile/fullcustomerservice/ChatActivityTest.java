/*
 * Drives ChatActivity against the stub site seeded by StubSiteTest. Setup opens the first seeded
 * chat as the waiter signed in by signIn, then waits until both history rows show and the stub has
 * recorded the read mark. The tests then check the title and first row, the tip for an empty send,
 * a sent reply reappearing through the reloaded history, and a transfer that finishes the activity
 * and records the new waiter on the stub.
 */
package com.norvovio.mobile.fullcustomerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvovio.mobile.fullcustomerservice.activity.ChatActivity;
import com.norvovio.mobile.fullcustomerservice.ui.dialog.CustomerListDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubsite.StubSite;

public class ChatActivityTest extends StubSiteTest {
    private ChatActivity activity;
    private ListView messages;
    /**
     * The stub's own record of the first chat, read after requests to see what they changed.
     */
    private Map<String, Object> chat;

    @Before
    public void openChat() throws Exception {
        signIn();
        chat = StubSite.chats.get(0);
        // Lenient JSON without quotes; kh1 and gh_sale must match the stub's first seeded chat for
        // the requests to find it.
        Intent intent = new Intent().putExtra("room_data", "{khopenid:kh1,khname:张三,jsonid:gh_sale,ifread:2}");
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        messages = activity.findViewById(R.id.list_view);
        // Two rows and ifread 0 together mean both the history load and the read-mark call have
        // come back.
        await(() -> messages.getCount() == 2 && chat.get("ifread").equals(0));
    }

    @Test
    public void showsHistoryOfTheCustomer() {
        assertEquals("张三", activity.getTitle());
        assertEquals("张三：你好", messages.getItemAtPosition(0));
    }

    @Test
    public void sendsReplyUnlessEmpty() throws Exception {
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText text = activity.findViewById(R.id.txt_msg);
        text.setText("您好");
        activity.findViewById(R.id.btn_send).performClick();
        // A third row means the reload after a successful send has replaced the list.
        await(() -> messages.getCount() == 3);
        assertEquals("小王：您好", messages.getItemAtPosition(2));
        assertEquals("", text.getText().toString());
        // The stub also stores the reply as the chat's last word.
        assertEquals("您好", chat.get("lastword"));
    }

    @Test
    public void handsCustomerToPickedWaiter() throws Exception {
        activity.findViewById(R.id.btn_transfer).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomerListDialog);
        ListView waiters = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("在线", ((TextView) waiters.getAdapter().getView(0, null, waiters).findViewById(R.id.lbl_status)).getText());
        assertEquals("离线", ((TextView) waiters.getAdapter().getView(1, null, waiters).findViewById(R.id.lbl_status)).getText());
        // Picks the second waiter (position 1), whose openid the stub should then record on the
        // chat.
        waiters.performItemClick(null, 1, 1);
        await(activity::isFinishing);
        assertEquals("kf2", chat.get("kfopenid"));
        // The dialog is no longer showing once the chat has finished.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
