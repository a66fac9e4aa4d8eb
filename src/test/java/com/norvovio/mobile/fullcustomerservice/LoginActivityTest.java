/*
 * Fills in and submits the login form, then checks three paths. A correct password saves kf1 with
 * its raw config and starts MainActivity; a non-JSON config fails before any request; a wrong
 * password shows the site's message and saves nothing. A last test pins down how Url.commentToUrl
 * turns a config into the site path and fills Url's statics.
 */
package com.norvovio.mobile.fullcustomerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.norvovio.mobile.fullcustomerservice.activity.LoginActivity;
import com.norvovio.mobile.fullcustomerservice.activity.MainActivity;
import com.norvovio.mobile.fullcustomerservice.activity.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StubSiteTest {

    /**
     * Builds a fresh activity on each call, so one test can try several submissions.
     */
    private LoginActivity login(String config, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txt_config)).setText(config);
        ((EditText) activity.findViewById(R.id.txt_mobile)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.txt_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordSavesUserAndOpensMain() throws Exception {
        LoginActivity activity = login(config(), "123456");
        await(activity::isFinishing);
        assertEquals("kf1", app().getCurrentUser().getOpenid());
        assertEquals(config(), app().getCurrentUser().getConfig());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badConfigOrWrongPasswordShowsTipAndSavesNothing() throws Exception {
        login("not json", "123456");
        // No await is needed, because the bad config is rejected synchronously in login before any
        // request is made.
        assertEquals("站点配置不正确", ShadowToast.getTextOfLatestToast());
        login(config(), "wrong");
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(app().getCurrentUser());
    }

    @Test
    public void configBecomesSiteAddressWithOrWithoutAcid() throws Exception {
        // uniacid becomes i and acid becomes j: for example, 7 and 2 give i=7&j=2 in the path.
        assertEquals("app/index.php?c=entry&a=phoneapp&i=7&j=2&version=1.0&m=qidong_app", Url.commentToUrl(config()));
        // With no acid key j is 0, while version and m are copied through as given.
        assertEquals("app/index.php?c=entry&a=phoneapp&i=9&j=0&version=2&m=x",
                Url.commentToUrl("{\"uniacid\":\"9\",\"version\":\"2\",\"siteroot\":\"http://s/app/index.php\",\"m\":\"x\"}"));
        // The parse also leaves uniacid in Url.ucid, and the site root with app/index.php cut off
        // in Url.siteroot.
        assertEquals("9", Url.ucid);
        assertEquals("http://s/", Url.siteroot);
    }
}
