package com.norvovio.mobile.fullcustomerservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.norvovio.mobile.fullcustomerservice.activity.MainActivity;
import com.norvovio.mobile.fullcustomerservice.activity.Url;
import com.norvovio.mobile.fullcustomerservice.model.entity.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubsite.StubSite;

/** One stub site for the whole run (ApiProxy keeps its first client), seeded anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubSiteTest {
    static String site;

    @Before
    public void seedSite() throws Exception {
        if (site == null) {
            site = "http://127.0.0.1:" + StubSite.start(0).getAddress().getPort() + "/";
        }
        StubSite.seed();
        Url.commentToUrl(config());
        MainActivity.Storeid = Url.ucid;
    }

    static String config() {
        return "{\"uniacid\":\"7\",\"acid\":2,\"version\":\"1.0\",\"siteroot\":\"" + site + "app/index.php\",\"m\":\"qidong_app\"}";
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Saves waiter kf1 of the stub as the signed-in user. */
    static void signIn() {
        User user = new Gson().fromJson("{openid:kf1,name:小王,mobile:'13800000001',webcall:'4008001234',"
                + "website:'http://shop.example/',status:true}", User.class);
        user.setConfig(config());
        app().saveUser(user);
    }

    /** Runs the main looper until done, as the app's Rx calls land there. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
