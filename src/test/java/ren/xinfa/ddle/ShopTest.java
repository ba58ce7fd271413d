/*
 * Tests drive the registration screens (phone, SMS code, username and password), the login screen
 * and a launch of each activity under Robolectric, clicking views and then reading toasts, field
 * errors, started intents and saved preferences. SmsProvider is registered under the authority
 * "sms" so the code screen can read an inbox, and sms() adds rows to it. Tests that stop the
 * backend to check the connection-failure toast start it again on the port from the
 * test.proxy.port system property, so that later steps and tests find it running.
 */
package ren.xinfa.ddle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import com.selrelio.app.PushApplication;
import com.selrelio.common.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ren.xinfa.ddle.reg.LoginActivity;
import ren.xinfa.ddle.reg.RegCodeActivity;
import ren.xinfa.ddle.reg.RegPassActivity;
import ren.xinfa.ddle.reg.RegPhoneActivity;

/** Registration and login against the shop backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends BackendTest {

    /** The phone's SMS store, the host's part: content://sms/inbox over an in-memory table. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Each provider instance has its own in-memory database, created in onCreate, so rows from
         * one test never reach another.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database. The columns match what sms() fills in, and
            // person is left null.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table inbox(address text, person text, body text, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so a query on any path under the authority reads the one inbox
            // table.
            return db.query("inbox", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("inbox", null, values);
            // Content observers on the inserted uri are told of the new row, so a screen watching
            // the inbox sees it without querying again.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // There is no MIME type, and delete and update below change nothing and report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sender and body are the columns a reader would match on. The date orders rows, so a later
     * date makes a newer message.
     */
    private static void sms(String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", "1069");
        v.put("body", body);
        v.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    @Test
    public void registerByCodeFromSms() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        RegPhoneActivity phone = start(RegPhoneActivity.class, new Intent());
        ((EditText) phone.findViewById(R.id.mobileet)).setText("13900005555");
        // With the backend down, the first click should only raise the connection-failure toast
        // and should not start a screen.
        backend.stop();
        phone.findViewById(R.id.nextbtn).performClick();
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        // Integer.getInteger gives null when the property is unset, and unboxing it for start
        // would then throw NullPointerException.
        backend.start(Integer.getInteger("test.proxy.port"));
        phone.findViewById(R.id.nextbtn).performClick();
        Intent codeIntent = nextStarted();
        assertStarts(RegCodeActivity.class, codeIntent);
        // 60 is the countdown the backend returns with a code request.
        assertEquals(60, codeIntent.getIntExtra("time", 0));

        RegCodeActivity code = start(RegCodeActivity.class, codeIntent);
        EditText vcode = (EditText) code.findViewById(R.id.vcode);
        // An empty code field is refused on the screen itself, with a field error.
        code.findViewById(R.id.nextbtn).performClick();
        assertEquals("验证码格式错误", vcode.getError().toString());
        // This is an older SMS with a six-digit code under another sign-off. The screen must take
        // the code from the backend's later message instead.
        sms("【其他】验证码 111111", 1);
        String text = backend.lastSms("13900005555");
        sms(text, 2);
        // The field is filled from the inbox by the screen, not by the test.
        waitFor(() -> vcode.getText().length() == 6);
        assertTrue(text.contains(vcode.getText()));
        code.findViewById(R.id.nextbtn).performClick();
        Intent passIntent = nextStarted();
        assertStarts(RegPassActivity.class, passIntent);

        RegPassActivity pass = start(RegPassActivity.class, passIntent);
        pass.findViewById(R.id.nextbtn).performClick();
        assertEquals("用户名必填", ((EditText) pass.findViewById(R.id.username)).getError().toString());
        ((EditText) pass.findViewById(R.id.username)).setText("乐乐&co");
        ((EditText) pass.findViewById(R.id.password)).setText("pw123");
        // The name mixes Chinese characters and '&', so it arrives whole only if the request
        // URL-encodes it. A raw '&' would split the form pair.
        pass.findViewById(R.id.nextbtn).performClick();
        assertStarts(BottomActivity.class, nextStarted());
        assertTrue(pass.isFinishing());
        SharePreferenceUtil sp = PushApplication.getInstance().getSpUtil();
        // get(0) is the user just registered only when the backend held no users before this test.
        assertEquals(backend.users.get(0).uid + "", sp.getDdleUserId());
        assertEquals("乐乐&co", sp.getDdleUserName());
        // The backend's answer carries the password, yet the preference stays empty.
        assertEquals("", sp.getDdleUserPassWrod());
    }

    @Test
    public void loginStoresProfileOrToastsTheError() throws Exception {
        // When this is the backend's first user, it gets uid 10001 (10001 plus the count of users
        // so far), and credit 10 is what the checks below expect.
        backend.addUser("13900002222", "lele", "secret", 10);
        LoginActivity a = start(LoginActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.usernameet)).setText("13900002222");
        ((EditText) a.findViewById(R.id.passwordet)).setText("wrong");
        // A wrong password gives a failure answer whose error message becomes the toast.
        a.findViewById(R.id.loginbtn).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.passwordet)).setText("secret");
        a.findViewById(R.id.loginbtn).performClick();
        assertStarts(BottomActivity.class, nextStarted());
        SharePreferenceUtil sp = PushApplication.getInstance().getSpUtil();
        assertEquals("10001", sp.getDdleUserId());
        assertEquals("10", sp.getDdleUserCred());
        assertEquals("13900002222", sp.getDdleUserMobile());
        assertEquals("the password itself is not kept", "", sp.getDdleUserPassWrod());

        // The backend is restarted after this so that tests run later in the same JVM can still
        // reach it.
        backend.stop();
        a.findViewById(R.id.loginbtn).performClick();
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.start(Integer.getInteger("test.proxy.port"));
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirScreens() throws Exception {
        LoginActivity a = start(LoginActivity.class, new Intent());
        // The forgot-password link opens the web screen on a URL kept in the application's
        // webiniturl.
        a.findViewById(R.id.wangjimima).performClick();
        assertStarts(WebActivity.class, nextStarted());
        assertTrue(PushApplication.getInstance().webiniturl.contains("mod=recoverpass"));
        a.findViewById(R.id.regbtn).performClick();
        assertStarts(RegPhoneActivity.class, nextStarted());
    }

    @Test
    public void everyActivityOpensOnItsLayout() throws Exception {
        // Each row holds an activity class, an intent carrying the extras that screen reads, and a
        // view id that must exist after setup. An id of 0 only checks that setup completes.
        Object[][] screens = {
                { WebActivity.class, new Intent(), R.id.webview },
                { ren.xinfa.ddle.game.GameActivity.class, new Intent(), R.id.vf },
                { ren.xinfa.ddle.game.DaTingListActivity.class, new Intent(), 0 },
                { ren.xinfa.ddle.reg.RegPhoneActivity.class, new Intent(), R.id.mobileet },
                { ren.xinfa.ddle.reg.RegCodeActivity.class, new Intent().putExtra("time", 60).putExtra("mobile", "13800138000"), R.id.vcode },
                { ren.xinfa.ddle.reg.RegPassActivity.class, new Intent().putExtra("mobile", "13800138000").putExtra("vcode", "123456"), R.id.username },
                { ren.xinfa.ddle.shop.GoodInfoActivity.class, new Intent().putExtra("goodsid", "1"), R.id.imgshow },
                { ren.xinfa.ddle.shop.duijiangActivity.class, new Intent().putExtra("goodsid", "1").putExtra("hf", "2").putExtra("zjid", "1"), R.id.zjhf_tijiao },
                { ren.xinfa.ddle.shop.SearchActivity.class, new Intent(), R.id.biaoqianyun },
                { ren.xinfa.ddle.shop.RuZhuActivity.class, new Intent(), R.id.fvp },
                { ren.xinfa.ddle.shop.StopIndexActivity.class, new Intent(), R.id.settingbtn } };
        for (Object[] s : screens) {
            // setup drives the activity through create, start and resume, so any exception there
            // fails the test.
            android.app.Activity a = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(android.app.Activity.class), (Intent) s[1]).setup().get();
            if ((Integer) s[2] != 0)
                assertNotNull(s[0].toString(), a.findViewById((Integer) s[2]));
        }
        // The sleep gives threads that the screens started half a second to run. The condition
        // given to waitFor is already true, so only what waitFor does before its check takes
        // effect.
        Thread.sleep(500);
        waitFor(() -> true);
    }
}
