/*
 * Opens RoomActivity for service gh_sale as waiter kf1 and waits for three list children: one
 * leading child and two chats. The tests cover the row labels and Up navigation, deleting a chat
 * through the stub, the failure tip when the stub has nothing to delete, an empty refresh that
 * clears the rows, and a tap that hands the row's chat JSON to ChatActivity.
 */
package com.norvovio.mobile.fullcustomerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norvovio.mobile.fullcustomerservice.activity.ChatActivity;
import com.norvovio.mobile.fullcustomerservice.activity.RoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubsite.StubSite;

public class RoomActivityTest extends StubSiteTest {
    private RoomActivity activity;
    private RecyclerView list;

    @Before
    public void openRoom() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("jsonid", "gh_sale").putExtra("openid", "kf1").putExtra("title", "售前咨询");
        activity = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list_room);
        await(() -> list.getChildCount() == 3);
    }

    private TextView label(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void showsTheWaitersChatsAndGoesBack() {
        assertEquals("当前:售前咨询", activity.getTitle());
        assertEquals("张三", label(1, R.id.lbl_title).getText());
        assertEquals("在吗？", label(1, R.id.lbl_word).getText());
        // Row 1 shows a clock time and row 2 a date, so the date label's format depends on each
        // chat's lasttime.
        assertTrue(label(1, R.id.lbl_date).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2", label(1, R.id.lbl_read).getText());
        assertTrue(label(2, R.id.lbl_date).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        // Row 2's read label is GONE rather than blank, so the layout keeps no space for it.
        assertEquals(View.GONE, label(2, R.id.lbl_read).getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheTappedChatOrShowsFailure() throws Exception {
        // Deleting row 2 leaves only the first chat, both on screen and in the stub.
        label(2, R.id.btn_handle).performClick();
        await(() -> list.getChildCount() == 2);
        assertEquals("张三", label(1, R.id.lbl_title).getText());
        assertEquals("kh1", StubSite.chats.get(0).get("khopenid"));
        assertEquals(1, StubSite.chats.size());

        // With the stub emptied, the next delete fails on the site, so the list keeps both
        // children while the failure tip shows.
        StubSite.chats.clear();
        label(1, R.id.btn_handle).performClick();
        await(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void emptyRoomClearsTheOldChats() throws Exception {
        StubSite.chats.clear();
        ((XRecyclerView) list).refresh();
        await(() -> list.getChildCount() == 1);
    }

    @Test
    public void tapOpensChatWithItsRoomData() {
        list.getChildAt(2).findViewById(R.id.layout_row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is the row's chat as JSON with quoted keys, which ChatActivity parses back
        // into its chat row.
        assertTrue(intent.getStringExtra("room_data").contains("\"khopenid\":\"kh2\""));
    }
}
