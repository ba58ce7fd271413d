/*
 * Robolectric tests of app behaviour that needs no server: BottomActivity routing to login or to
 * the main tabs by the stored user id, the exit paths, the login form's field checks, the
 * pull-refresh sound switch and the offline bar. Each test builds real activities, drives them
 * through clicks, new intents or broadcasts, and checks through Robolectric's shadows which
 * intents they start. The push receiver's static handler list is emptied before every test, so
 * each test begins with it empty.
 */
package ren.xinfa.ddle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.selrelio.app.PushApplication;
import com.selrelio.baidupush.client.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ren.xinfa.ddle.reg.LoginActivity;

/** What needs no server: start and route, the login form's checks, settings, network changes. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void clearHandlers() {
        PushMessageReceiver.ehList.clear();
    }

    @Test
    public void startRoutesByStoredUser() {
        // With no user id stored yet, setup sends BottomActivity straight to LoginActivity.
        ActivityController<BottomActivity> c = Robolectric.buildActivity(BottomActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        // Storing an id and then delivering a new intent reruns the routing, which now picks
        // MainActivity.
        PushApplication.getInstance().getSpUtil().setDdleUserId("10001");
        c.newIntent(new Intent());
        Intent main = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The goto extra picks the tab shown first, and the built MainActivity registers itself on
        // the application as renMainActivity.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main.putExtra("goto", "game")).setup().get();
        assertSame(m, PushApplication.getInstance().renMainActivity);
        TabHost tabs = m.getTabHost();
        assertEquals("game", tabs.getCurrentTabTag());
        // The home tab holds an intent for ProductActivity rather than a plain view.
        assertEquals(ProductActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("home")).getContentAsIntent().getComponent().getClassName());
        assertNotNull(shadowOf(tabs).getSpecByTag("config"));

        // A do=exit extra on a new intent makes BottomActivity finish itself.
        c.newIntent(new Intent().putExtra("do", "exit"));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void backOnLoginExitsThroughBottomActivity() {
        // Back on the login screen both finishes it and starts BottomActivity with do=realexit, so
        // the exit is carried out by the routing activity.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent exit = shadowOf(a).getNextStartedActivity();
        assertEquals(BottomActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("realexit", exit.getStringExtra("do"));
    }

    @Test
    public void loginRefusesFixedLineAndEmptyPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = (EditText) a.findViewById(R.id.usernameet), pass = (EditText) a.findViewById(R.id.passwordet);
        // 010-12345678 is a fixed-line number, not 11 digits beginning with 1 and then 3 to 9, so
        // the username field gets the format error.
        user.setText("010-12345678");
        a.findViewById(R.id.loginbtn).performClick();
        assertEquals("手机号格式有误", user.getError().toString());
        // 13800138000 passes the mobile check, so the empty password is the next field refused.
        user.setText("13800138000");
        pass.setText("");
        a.findViewById(R.id.loginbtn).performClick();
        assertEquals("请输入密码", pass.getError().toString());
        // ShadowDialog records every dialog shown in the test, so a null latest dialog means
        // neither refused click got as far as showing one.
        assertNull("no request was started", ShadowDialog.getLatestDialog());
    }

    /**
     * Records what onSwitchChange receives instead of acting on it; reported stays null until the
     * switch is used, so Boolean.FALSE proves a call with false.
     */
    public static class RecordingConfigActivity extends ConfigActivity {
        Boolean reported;

        @Override
        public void onSwitchChange(boolean open) {
            reported = open;
        }
    }

    @Test
    public void soundSwitchPersistsAndReachesActivity() {
        ActivityController<RecordingConfigActivity> c = Robolectric.buildActivity(RecordingConfigActivity.class).setup();
        // Recreating the activity must leave exactly one child in the fragment container, not a
        // second copy added on top of the first.
        assertEquals(1, ((android.view.ViewGroup) c.recreate().get().findViewById(R.id.main_right_fragment)).getChildCount());
        RecordingConfigActivity a = c.get();
        CheckBox sw = (CheckBox) a.findViewById(R.id.pullrefresh_sound_switch);
        // The sound setting starts on, and one click turns it off both in the stored preferences
        // and through onSwitchChange.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(PushApplication.getInstance().getSpUtil().getPullRefreshSound());
        assertEquals(Boolean.FALSE, a.reported);
    }

    @Test
    public void networkChangeTogglesOfflineBar() {
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // The offline bar stays hidden while the shadow reports an active network.
        assertFalse(a.findViewById(R.id.net_status_bar_top).isShown());
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast simulates losing the connection;
        // idling the main looper delivers the broadcast before the bar is checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.net_status_bar_top).isShown());
        // Clicking the bar opens the Wi-Fi settings screen.
        a.findViewById(R.id.net_status_bar_top).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
