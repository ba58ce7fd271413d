/*
 * Base for tests that run against a ShopBackend: before each test it clears the push receiver's
 * handler list and starts the backend on the port named by the test.proxy.port system property,
 * and after each test it stops it. Subclasses log a user in through the app's stored preferences,
 * build activities, read TextViews, and wait on the main looper for the replies the app's
 * background threads post, then for the activities those replies start.
 */
package ren.xinfa.ddle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrelio.app.PushApplication;
import com.selrelio.baidupush.client.PushMessageReceiver;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopBackend;

/** Runs the shop backend stand-in on the port the proxy setting names, and waits for the app's threads. */
public abstract class BackendTest {
    protected ShopBackend backend;

    @Before
    public void startBackend() throws Exception {
        PushMessageReceiver.ehList.clear();
        backend = new ShopBackend().start(Integer.getInteger("test.proxy.port"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores a user's profile as a login does. */
    protected ShopBackend.User loggedIn(int credit) {
        // Registers the user on the backend first so its uid exists, then writes uid, name,
        // credit, password MD5 and ac token into the app's preferences, so the app starts as that
        // user without going through the login screen.
        ShopBackend.User u = backend.addUser("13900000001", "lele", "secret", credit);
        PushApplication.getInstance().getSpUtil().setDdleUserId(u.uid + "");
        PushApplication.getInstance().getSpUtil().setDdleUseName(u.username);
        PushApplication.getInstance().getSpUtil().setDdleUserCred(credit + "");
        PushApplication.getInstance().getSpUtil().setDdleUserPassWrodMd5(ShopBackend.md5(u.password));
        PushApplication.getInstance().getSpUtil().setDdleAc(ShopBackend.ac(u));
        return u;
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper, its clock moving 50 ms a turn, until the condition holds; replies arrive
     * from the app's own threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s of wall-clock time; each turn advances the looper's clock 50 ms,
        // checks the condition, then sleeps 20 ms so background threads can post. A condition that
        // first holds on the third turn returns after 150 ms of looper time.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
        }
        fail("timed out");
    }

    protected static Intent nextStarted() throws Exception {
        // A one-element array lets the lambda hand back what it read; getNextStartedActivity
        // removes the intent it returns, so successive calls yield successive starts.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void assertStarts(Class<?> c, Intent intent) {
        // Only the target class name is compared, not the extras.
        assertEquals(c.getName(), intent.getComponent().getClassName());
    }
}
