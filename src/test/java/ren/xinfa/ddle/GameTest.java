/*
 * Drives GameActivity through whole rounds against the ShopBackend's game server: the hall
 * countdown, connecting, the prize countdown, the click, and the dialog that answers it for a win,
 * too little credit, an unprocessed prize or no login. Setup shortens the backend's timings and
 * registers the game's raw sounds with ShadowMediaPlayer. Helpers open the game from
 * MainActivity's game tab, wait until clicking is open or a given alert shows, and read the last
 * sound played, the countdown threads and the seconds left.
 */
package ren.xinfa.ddle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.selrelio.app.PushApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ren.xinfa.ddle.game.GameActivity;
import ren.xinfa.ddle.game.ddleMediaPlayer;
import ren.xinfa.ddle.shop.GoodInfoActivity;
import ren.xinfa.ddle.shop.duijiangActivity;
import ren.xinfa.ddle.uti.Member;
import stubs.ShopBackend;

/** The game tab against the game server and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends BackendTest {

    @Before
    public void shortRounds() {
        // Two-second rounds and a one-second prize countdown keep each round well inside waitFor's
        // 15 s limit.
        backend.roundSeconds = 2;
        backend.game.djsSeconds = 1;
        // ShadowMediaPlayer needs media info for every data source it plays, here 100 ms long with
        // no preparation delay, or playing that sound fails.
        for (int raw : new int[] { R.raw.zhongjiang, R.raw.shake_match, R.raw.shake_sound_male, R.raw.baojing })
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://ren.xinfa.ddle/" + raw)), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Opens the main screen, then the game tab's activity from its tab as the host would. */
    private static GameActivity openGame() {
        MainActivity main = start(MainActivity.class, new Intent());
        // The activity is built from the tab's own intent, so it gets whatever extras MainActivity
        // put on the tab.
        return start(GameActivity.class, shadowOf(shadowOf(main.getTabHost()).getSpecByTag("game")).getContentAsIntent());
    }

    /** Waits through the hall's countdown, the connection and the prize's countdown until clicking is open. */
    private static void waitForClick(GameActivity g) throws Exception {
        waitFor(() -> "0".equals(text(g, R.id.kaipai_dis_text)) && g.findViewById(R.id.imagebt).isShown());
    }

    private static AlertDialog waitForAlert(String message) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked on each turn, and its message need only contain
            // the text, not equal it.
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message))
                found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    private static int lastSound(GameActivity g) throws Exception {
        // ddleMp is private, so reflection reads it; ddleMpfileId is the raw resource id last
        // given to the player.
        Field f = GameActivity.class.getDeclaredField("ddleMp");
        f.setAccessible(true);
        return ((ddleMediaPlayer) f.get(g)).ddleMpfileId;
    }

    private static long djsThreads() {
        // Counts live threads named thread-djs, so a hall switch can be checked to end with the
        // same count it started with.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("thread-djs")).count();
    }

    private static int secondsLeft(GameActivity g) {
        // Every run of non-digits becomes one space and the first three numbers are taken as
        // hours, minutes and seconds; numbers 0, 9 and 58 give 0*3600 + 9*60 + 58 = 598.
        String[] n = text(g, R.id.text_djs).replaceAll("[^0-9]+", " ").trim().split(" ");
        return Integer.parseInt(n[0]) * 3600 + Integer.parseInt(n[1]) * 60 + Integer.parseInt(n[2]);
    }

    /**
     * A credit of 10 puts the user in the 10 yuan hall; the win plays R.raw.zhongjiang, is
     * recorded on the backend for this uid and shows the winner's name, and its positive button
     * opens GoodInfoActivity with goodsid dj, which loads the won goods and leads on to redeeming.
     */
    @Test
    public void winningClickLeadsToRedeem() throws Exception {
        ShopBackend.User u = loggedIn(10);
        GameActivity g = openGame();
        waitForClick(g);
        assertEquals("10元大厅", text(g, R.id.navmenu));
        assertEquals("正在开拍的是  10   元 区", text(g, R.id.text_price));
        g.findViewById(R.id.imagebt).performClick();
        AlertDialog won = waitForAlert("恭喜您点中");
        assertEquals(R.raw.zhongjiang, lastSound(g));
        assertEquals(u.uid, backend.wins.get(0).uid);
        assertTrue(text(g, R.id.text_zjname).contains("lele"));

        won.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dj = nextStarted();
        assertStarts(GoodInfoActivity.class, dj);
        assertEquals("dj", dj.getStringExtra("goodsid"));
        GoodInfoActivity info = start(GoodInfoActivity.class, dj);
        waitFor(() -> text(info, R.id.jpname).equals(backend.goods(backend.wins.get(0).goodsid).name));
        info.findViewById(R.id.diancilingjiang).performClick();
        assertStarts(duijiangActivity.class, nextStarted());
    }

    @Test
    public void creditHallWinIsSilentWhenSoundIsOff() throws Exception {
        loggedIn(150);
        PushApplication.getInstance().getSpUtil().setPullRefreshSound(false);
        GameActivity g = openGame();
        waitForClick(g);
        assertEquals("积分大厅", text(g, R.id.navmenu));
        g.findViewById(R.id.imagebt).performClick();
        waitForAlert("恭喜您点中");
        assertEquals("only the click's own sound", R.raw.shake_sound_male, lastSound(g));
    }

    @Test
    public void clickShowsTheTipForTheUsersState() throws Exception {
        loggedIn(20);
        GameActivity g = openGame();
        waitForClick(g);
        g.findViewById(R.id.imagebt).performClick();
        AlertDialog tip = waitForAlert("您的积分不符合竞拍条件");
        assertEquals("知道了", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(R.raw.baojing, lastSound(g));
        assertTrue(backend.wins.isEmpty());
    }

    @Test
    public void clickWithAnUnprocessedPrizeAsksToProcessIt() throws Exception {
        ShopBackend.User u = loggedIn(10);
        backend.addWin(u.uid, backend.goods(1));
        GameActivity g = openGame();
        waitForClick(g);
        g.findViewById(R.id.imagebt).performClick();
        AlertDialog tip = waitForAlert("您还有商品未处理");
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("dj", nextStarted().getStringExtra("goodsid"));
        assertEquals(1, backend.wins.size());
    }

    @Test
    public void clickWithoutLoginAsksToLogIn() throws Exception {
        Member.getInstance().uid = 0;
        GameActivity g = openGame();
        waitForClick(g);
        g.findViewById(R.id.imagebt).performClick();
        AlertDialog tip = waitForAlert("您还没有登录请先登录");
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarts(WebActivity.class, nextStarted());
        assertTrue(PushApplication.getInstance().webiniturl.contains("mod=login"));
    }

    @Test
    public void unclickedRoundEndsAndResets() throws Exception {
        loggedIn(10);
        backend.game.clickSeconds = 1;
        GameActivity g = openGame();
        waitForClick(g);
        ViewFlipper vf = (ViewFlipper) g.findViewById(R.id.vf);
        waitFor(() -> vf.getDisplayedChild() == 0);
        assertTrue(backend.wins.isEmpty());
    }

    @Test
    public void hallChooserAndStartStopButton() throws Exception {
        loggedIn(10);
        backend.roundSeconds = 600;
        GameActivity g = openGame();
        waitFor(() -> text(g, R.id.navmenu).equals("10元大厅"));
        long pollers = djsThreads();
        g.findViewById(R.id.navmenu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("50元大厅", text(g, R.id.navmenu));
        waitFor(() -> djsThreads() == pollers); // the first hall's poller is gone
        waitFor(() -> text(g, R.id.text_djs).startsWith("倒计时"));
        int left = secondsLeft(g);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("one countdown runs", left - 3, secondsLeft(g));

        g.findViewById(R.id.zhuangtaibtn).performClick();
        waitForClick(g);
        assertEquals("正在开拍的是  50   元 区", text(g, R.id.text_price));
        assertFalse(g.findViewById(R.id.text_tishi).isShown());
        g.findViewById(R.id.zhuangtaibtn).performClick();
        assertTrue(g.findViewById(R.id.text_tishi).isShown());
        assertEquals(0, ((ViewFlipper) g.findViewById(R.id.vf)).getDisplayedChild());
    }

    @Test
    public void serverDownShowsConnectionError() throws Exception {
        loggedIn(10);
        backend.game.stop();
        openGame();
        waitForAlert("连接开拍大厅失败");
        backend.stop();
        GameActivity offline = openGame();
        waitFor(() -> text(offline, R.id.text_djs).equals("连接网络失败"));
    }
}
