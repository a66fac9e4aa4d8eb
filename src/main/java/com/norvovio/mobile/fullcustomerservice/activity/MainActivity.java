/*
 * Restores the global site state before any tab loads. It re-parses the saved config into Url,
 * copies Url.ucid into the static Storeid, and copies the user's webcall and website into
 * LoginActivity's statics. Each tab owns one fragment created once in onCreate, and selecting a
 * tab swaps that fragment into the content view.
 */
package com.norvovio.mobile.fullcustomerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;

import com.norvovio.mobile.fullcustomerservice.App;
import com.norvovio.mobile.fullcustomerservice.model.entity.User;
import com.norvovio.mobile.fullcustomerservice.ui.fragment.AccountFragment;
import com.norvovio.mobile.fullcustomerservice.ui.fragment.ServiceFragment;

import org.json.JSONException;

/**
 * The launcher: sends a signed-out waiter to LoginActivity, otherwise shows the services and
 * account tabs against the site and store that the saved user signed in to.
 */
public class MainActivity extends BaseActivity {

    /**
     * The global store id that ChatActivity's and LoginActivity's requests pass to the site; it is
     * set here or at login.
     */
    public static String Storeid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = ((App) getApplication()).getCurrentUser();
        // Finishing right after starting login keeps this screen off the back stack and skips the
        // tab setup.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        try {
            // A bad saved config is only logged, and startup carries on.
            Url.commentToUrl(user.getConfig());
        } catch (JSONException e) {
            Log.e("main", "saved config", e);
        }
        Storeid = Url.ucid;
        LoginActivity.webcall = user.getWebcall();
        LoginActivity.website = user.getWebsite();

        ActionBar bar = getSupportActionBar();
        // The first tab added becomes the selected one, so the services fragment shows without a
        // tap.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText("服务").setTabListener(new Tab(new ServiceFragment())));
        bar.addTab(bar.newTab().setText("我的").setTabListener(new Tab(new AccountFragment())));
    }

    class Tab implements ActionBar.TabListener {
        private final Fragment fragment;

        Tab(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // replace, not add, keeps only the selected tab's fragment in the content view, so the
            // unselect and reselect callbacks have nothing to do.
            ft.replace(android.R.id.content, fragment);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
