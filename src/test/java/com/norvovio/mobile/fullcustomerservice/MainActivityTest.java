/*
 * Checks both startup paths of MainActivity and its two tabs against the stub site. Without a
 * saved user it opens login and finishes. With one, it restores Url.siteroot and Storeid from the
 * saved config even after they are cleared, shows the services list and opens RoomActivity for a
 * tapped service. The account-tab tests switch to the second tab and cover the status switch,
 * logout, and the call and web buttons.
 */
package com.norvovio.mobile.fullcustomerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.norvovio.mobile.fullcustomerservice.activity.LoginActivity;
import com.norvovio.mobile.fullcustomerservice.activity.MainActivity;
import com.norvovio.mobile.fullcustomerservice.activity.RoomActivity;
import com.norvovio.mobile.fullcustomerservice.activity.Url;
import com.norvovio.mobile.fullcustomerservice.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubsite.StubSite;

public class MainActivityTest extends StubSiteTest {

    @Test
    public void withoutSavedUserOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedUserSeesServicesOfSameSiteAndOpensRoom() throws Exception {
        signIn();
        // Clearing both values shows that MainActivity itself, not seedSite, restores them from
        // the saved config.
        Url.siteroot = null;
        MainActivity.Storeid = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(site, Url.siteroot);
        assertEquals("7", MainActivity.Storeid);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ServiceFragment);

        RecyclerView list = activity.findViewById(R.id.list_service);
        // Three children are expected for the seeded services: the first service sits at child 1
        // after one leading child, and child 2 is the second service.
        await(() -> list.getChildCount() == 3);
        assertEquals("售前咨询", ((TextView) list.getChildAt(1).findViewById(R.id.lbl_title)).getText());
        // Tapping the second service must pass its jsonid, the saved user's openid and its title
        // to RoomActivity.
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gh_care", intent.getStringExtra("jsonid"));
        assertEquals("kf1", intent.getStringExtra("openid"));
        assertEquals("售后服务", intent.getStringExtra("title"));
    }

    private MainActivity accountTab() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        // Selecting tab 1 only queues the fragment transaction; idling the main looper runs it, so
        // the account views exist before the tests use them.
        bar.selectTab(bar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void accountSwitchStoresStatusOnSiteAndUser() throws Exception {
        MainActivity activity = accountTab();
        assertEquals("小王", ((TextView) activity.findViewById(R.id.lbl_name)).getText());
        ((Switch) activity.findViewById(R.id.sth_status)).performClick();
        // Both the saved user's status and the stub's record of waiter kf1 must change, so the
        // switch updates the site and the local copy together.
        await(() -> !app().getCurrentUser().isStatus());
        assertEquals("忙碌", StubSite.waiters.get(0).get("status"));
    }

    @Test
    public void logoutClearsUserAndOpensLogin() throws Exception {
        MainActivity activity = accountTab();
        activity.findViewById(R.id.btn_logout).performClick();
        await(() -> app().getCurrentUser() == null);
        assertEquals("0", StubSite.waiters.get(0).get("status"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callDialsAndWebOpensTheSite() {
        MainActivity activity = accountTab();
        // The dial number and the web address come from signIn's webcall and website, which
        // MainActivity copies into LoginActivity's statics.
        activity.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        activity.findViewById(R.id.btn_web).performClick();
        assertEquals("http://shop.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
