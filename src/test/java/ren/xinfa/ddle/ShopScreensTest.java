/*
 * Exercises the shop screens against a ShopBackend: ProductActivity's banners, tiles, counters,
 * pull-to-refresh, location and carousel; WebActivity's link handling, location callback and
 * sharing; goods detail, collecting and redeeming; search with its tag cloud; and the settle-in
 * guide. Most clicks are checked by the next started intent and by PushApplication.webiniturl, the
 * URL the next WebActivity loads. Robolectric cannot launch embedded activities itself, so a
 * shadow of LocalActivityManager builds them, letting SearchActivity's in-page results be
 * inspected. Tests that stop the backend start it again before they end.
 */
package ren.xinfa.ddle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.selrelio.app.PushApplication;
import com.selrelio.pullrefresh.PullToRefreshScrollView;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ren.xinfa.ddle.shop.GoodInfoActivity;
import ren.xinfa.ddle.shop.RuZhuActivity;
import ren.xinfa.ddle.shop.SearchActivity;
import ren.xinfa.ddle.shop.duijiangActivity;
import stubs.ShopBackend;

/** The home screen, web pages, goods, redeeming, search and the settle-in guide, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest extends BackendTest {

    /**
     * Simulates a downward drag with one shared down time: ACTION_DOWN at fromY, ACTION_MOVE every
     * 40 px while y stays within toY, then ACTION_UP at toY; from 20 to 400 that is ten moves, at
     * 20, 60 and so on up to 380.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (float y = fromY; y <= toY; y += 40)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * One registered user makes the member counter read 1. The default data gives four banners,
     * image tiles and category texts; tiles open store and category pages, a drag refreshes, a
     * failed refresh still ends, a GPS fix fills the nearby count, and each carousel page opens
     * its own goods.
     */
    @Test
    public void homeShowsBannersAdsTilesAndCounters() throws Exception {
        backend.addUser("13900003333", "a", "b", 0);
        ActivityController<ProductActivity> home = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup();
        ProductActivity a = home.get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        assertEquals(4, vp.getAdapter().getCount());
        waitFor(() -> ((ImageView) a.findViewById(R.id.shop18)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.fenlei6)).getDrawable() != null);
        assertEquals("母婴", text(a, R.id.fenleitext6));
        assertEquals("宝宝用品", text(a, R.id.fenleitexttip6));
        assertEquals("1", text(a, R.id.ddlenumdataZCHY));

        a.findViewById(R.id.shop3).performClick();
        assertStarts(WebActivity.class, nextStarted());
        // The URL kept for the next WebActivity ends with the store's id, and the category tile's
        // with its catid.
        assertTrue(PushApplication.getInstance().webiniturl.endsWith("mod=store&id=4"));
        a.findViewById(R.id.fenleilayout2).performClick();
        assertTrue(PushApplication.getInstance().webiniturl.endsWith("catid=2"));

        drag(a.findViewById(R.id.pull_refresh_horizontalscrollview), 20, 400);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_horizontalscrollview);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        // The first getddledata request was made on creation, so the pull makes the second.
        assertEquals(2, backend.requests("getddledata"));
        backend.stop();
        drag(a.findViewById(R.id.pull_refresh_horizontalscrollview), 20, 400);
        waitFor(() -> !pull.isRefreshing()); // a failed fetch ends the pull too
        // Restarted so the location and carousel steps below get answers.
        backend.start(Integer.getInteger("test.proxy.port"));

        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // requestLocation starts listening before the shadow delivers the fix; the nearby count
        // and the stored latitude then come from that fix.
        PushApplication.getInstance().requestLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.32);
        fix.setLongitude(120.23);
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> a.findViewById(R.id.zhoubiantext).isShown());
        assertEquals("3", text(a, R.id.zhoubiantext));
        assertEquals("30.32", PushApplication.getInstance().getSpUtil().getDdleLat());

        a.findViewById(R.id.ruzhubtn).performClick();
        assertStarts(RuZhuActivity.class, nextStarted());

        // With the activity paused and stopped the page stays where setCurrentItem puts it; page i
        // shows goods counted back from the end of the backend's list, and the child whose left
        // edge equals scrollX is the page on screen.
        home.pause().stop(); // the carousel stops turning by itself
        for (int i = 0; i < 4; i++) {
            vp.setCurrentItem(i, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShopBackend.Goods g = backend.goods.get(backend.goods.size() - 1 - i);
            assertEquals(g.name, text(a, R.id.tv_title));
            for (int c = 0; c < vp.getChildCount(); c++)
                if (vp.getChildAt(c).getLeft() == vp.getScrollX())
                    vp.getChildAt(c).performClick();
            assertStarts(WebActivity.class, nextStarted());
            assertTrue(PushApplication.getInstance().webiniturl.endsWith("id=" + g.id));
        }
        // Destroying the home screen takes it off both the application's lelist and the push
        // receiver's handler list.
        home.destroy();
        assertFalse(PushApplication.getInstance().lelist.contains(a));
        assertFalse(com.selrelio.baidupush.client.PushMessageReceiver.ehList.contains(a));
    }

    /**
     * Three banners with the backend down at first: sleeping 1.5 s of real time lets the carousel
     * tick find no data, then a refresh loads three pages and the carousel moves on. A later
     * refresh with five banners changes the adapter's count to 5, and page 4 shows the fifth goods
     * from the end.
     */
    @Test
    public void homeCarouselWithFewerOrMoreBanners() throws Exception {
        backend.banners = 3;
        backend.stop(); // no data at the carousel's first tick
        ActivityController<ProductActivity> home = Robolectric.buildActivity(ProductActivity.class, new Intent()).setup();
        ProductActivity a = home.get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        Thread.sleep(1500);
        backend.start(Integer.getInteger("test.proxy.port"));
        drag(a.findViewById(R.id.pull_refresh_horizontalscrollview), 20, 400);
        waitFor(() -> vp.getAdapter() != null);
        assertEquals(3, vp.getAdapter().getCount());
        waitFor(() -> vp.getCurrentItem() != 0);

        backend.banners = 5;
        drag(a.findViewById(R.id.pull_refresh_horizontalscrollview), 20, 400);
        waitFor(() -> vp.getAdapter().getCount() == 5);
        home.pause().stop();
        vp.setCurrentItem(4, false);
        assertEquals(backend.goods.get(backend.goods.size() - 5).name, text(a, R.id.tv_title));
    }

    /**
     * Links from the page: tel: asks in a dialog whose negative button sends an SMS, an inapp
     * goods link opens GoodInfoActivity, href=blank opens a new WebActivity on that URL, plain
     * http and https load in place, and mailto: and ddle: links are taken by the app. A location
     * request from the page is answered through locinfoload, and JsSetFenXiang opens a share
     * chooser.
     */
    @Test
    public void webPageHandlesItsLinks() throws Exception {
        PushApplication.getInstance().webiniturl = "http://m.shop.example/app/show.php?mod=hot";
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, new Intent()).setup();
        WebActivity a = page.get();
        WebView web = (WebView) a.findViewById(R.id.webview);
        // The loaded URL is webiniturl with further parameters added after an ampersand.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.shop.example/app/show.php?mod=hot&"));
        assertFalse("pages are not given local files", web.getSettings().getAllowFileAccess());

        // Returning true means the WebView does not load the tel: link itself.
        assertTrue(a.webViewClient.shouldOverrideUrlLoading(web, "tel:10086"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent sms = nextStarted();
        assertEquals("smsto:10086", sms.getDataString());

        a.webViewClient.shouldOverrideUrlLoading(web, "http://m.shop.example/app/show.php?inapp=1&app=goods&id=3");
        Intent goods = nextStarted();
        assertStarts(GoodInfoActivity.class, goods);
        assertEquals("3", goods.getStringExtra("goodsid"));

        a.webViewClient.shouldOverrideUrlLoading(web, "http://m.shop.example/app/show.php?mod=a&href=blank");
        assertStarts(WebActivity.class, nextStarted());
        assertEquals("http://m.shop.example/app/show.php?mod=a&href=blank", PushApplication.getInstance().webiniturl);

        a.webViewClient.shouldOverrideUrlLoading(web, "http://m.shop.example/app/show.php?mod=b");
        assertEquals("http://m.shop.example/app/show.php?mod=b", shadowOf(web).getLastLoadedUrl());
        a.webViewClient.shouldOverrideUrlLoading(web, "https://m.shop.example/app/show.php?mod=c");
        assertEquals("https://m.shop.example/app/show.php?mod=c", shadowOf(web).getLastLoadedUrl());
        assertTrue(a.webViewClient.shouldOverrideUrlLoading(web, "mailto:shop@mall.example"));
        assertTrue(a.webViewClient.shouldOverrideUrlLoading(web, "ddle://?idcode=XY12"));

        page.pause().stop().restart().resume(); // location still reaches a page shown again

        // getloc is what the page's JavaScript calls; the simulated fix comes back as
        // javascript:locinfoload with latitude and longitude joined by #.
        a.new JavaHand().getloc();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(120.5);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:locinfoload('30.5#120.5#"));

        a.webViewClient.shouldOverrideUrlLoading(web, "ddle://?invokeMethodName=JsSetFenXiang&idcode=XY12");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its text carries the idcode from
        // the link.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("idcode=XY12"));
        page.pause().stop().destroy();
        assertFalse(com.selrelio.baidupush.client.PushMessageReceiver.ehList.contains(a));
    }

    /**
     * Goods 2 loads its name, hall and image; collecting changes the button once, a second press
     * only shows a toast, and the backend keeps one collection. With the backend down a new detail
     * screen shows a connection-failure toast.
     */
    @Test
    public void goodsDetailCollectsOnce() throws Exception {
        loggedIn(10);
        GoodInfoActivity a = start(GoodInfoActivity.class, new Intent().putExtra("goodsid", "2"));
        waitFor(() -> text(a, R.id.jpname).equals("纯棉T恤"));
        assertEquals("50元区", text(a, R.id.jpyuanqu));
        assertTrue(text(a, R.id.shijianzhanshi).startsWith("开奖大厅：50元大厅"));
        waitFor(() -> ((ImageView) a.findViewById(R.id.imgshow)).getDrawable() != null);
        Button collect = (Button) a.findViewById(R.id.shoucangbtn);
        assertEquals("收藏奖品", collect.getText().toString());
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("已收藏"));
        collect.performClick();
        assertEquals("已经收藏，请到我的收藏列表中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.collections.size());
        a.findViewById(R.id.gengduo).performClick();
        assertStarts(WebActivity.class, nextStarted());

        backend.stop();
        start(GoodInfoActivity.class, new Intent().putExtra("goodsid", "2"));
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.start(Integer.getInteger("test.proxy.port"));
    }

    /**
     * goodsid dj means the user's open win: the redeem layout shows before any reply, and the
     * redeem button passes the win's jlid as zjid with the won goods' id 3. Once the win is
     * processed, a new dj screen finishes itself with a toast.
     */
    @Test
    public void goodsDetailByWinOpensRedeem() throws Exception {
        ShopBackend.User u = loggedIn(10);
        ShopBackend.Win win = backend.addWin(u.uid, backend.goods(3));
        GoodInfoActivity a = start(GoodInfoActivity.class, new Intent().putExtra("goodsid", "dj"));
        assertTrue(a.findViewById(R.id.duijianglayout).isShown());
        waitFor(() -> text(a, R.id.jpname).equals("蓝牙耳机"));
        a.findViewById(R.id.diancilingjiang).performClick();
        Intent redeem = nextStarted();
        assertStarts(duijiangActivity.class, redeem);
        assertEquals(win.jlid + "", redeem.getStringExtra("zjid"));
        assertEquals("3", redeem.getStringExtra("goodsid"));

        backend.openWin(u.uid).processed = true;
        GoodInfoActivity none = start(GoodInfoActivity.class, new Intent().putExtra("goodsid", "dj"));
        waitFor(none::isFinishing);
        assertEquals("您没有待处理的奖品", ShadowToast.getTextOfLatestToast());
    }

    /**
     * hf=1 requires a handling type and then a message before it submits; a successful submit
     * opens the win's info page, refreshes the stored profile, marks the win processed with a
     * message and finishes. With hf=2 type1 is hidden; resubmitting the processed win gets a
     * not-found toast with the loading dialog dismissed, and with the backend down a
     * connection-failure toast.
     */
    @Test
    public void redeemNeedsChoicesThenRefreshesProfile() throws Exception {
        ShopBackend.User u = loggedIn(10);
        ShopBackend.Win win = backend.addWin(u.uid, backend.goods(1));
        // The credit changes on the backend after login, so the stored credit only becomes 30 if
        // the profile is fetched again after the submit.
        u.credit = 30;
        duijiangActivity a = start(duijiangActivity.class,
                new Intent().putExtra("goodsid", "1").putExtra("zjid", win.jlid + "").putExtra("hf", "1"));
        a.findViewById(R.id.zjhf_tijiao).performClick();
        assertEquals("请选择处理方式", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.type1)).setChecked(true);
        a.findViewById(R.id.zjhf_tijiao).performClick();
        assertEquals("请选择留言内容", ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((ViewGroup) a.findViewById(R.id.zjhf_xuanxiang)).getChildAt(1)).setChecked(true);
        a.findViewById(R.id.zjhf_tijiao).performClick();
        assertStarts(WebActivity.class, nextStarted());
        assertTrue(PushApplication.getInstance().webiniturl.contains("mod=uhome&ac=info&id=" + win.jlid));
        assertEquals("30", PushApplication.getInstance().getSpUtil().getDdleUserCred());
        assertEquals("lele", PushApplication.getInstance().getSpUtil().getNick());
        assertTrue(win.processed);
        assertEquals("运气真好，下次还来！", win.content);
        assertTrue(a.isFinishing());

        duijiangActivity again = start(duijiangActivity.class,
                new Intent().putExtra("goodsid", "1").putExtra("zjid", win.jlid + "").putExtra("hf", "2"));
        assertFalse(again.findViewById(R.id.type1).isShown());
        ((RadioButton) again.findViewById(R.id.type2)).setChecked(true);
        ((RadioButton) ((ViewGroup) again.findViewById(R.id.zjhf_xuanxiang)).getChildAt(0)).setChecked(true);
        again.findViewById(R.id.zjhf_tijiao).performClick();
        waitFor(() -> "没有找到该奖品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading dialog is gone", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        backend.stop();
        again.findViewById(R.id.zjhf_tijiao).performClick();
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.start(Integer.getInteger("test.proxy.port"));
    }

    /** The host's part: Robolectric's ActivityThread cannot launch an embedded activity, so this builds it. */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        /**
         * Runs the embedded activity through create, start, postCreate and resume, as a launch
         * would, and returns its Window for the LocalActivityManager caller.
         */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get().getWindow();
        }
    }

    /** The embedded page's decor view is a root namespace, so its views are found from it. */
    private static WebView embeddedWebView(Activity a) {
        // The first child of weblayout is the embedded activity's decor view, and the WebView is
        // searched from there.
        return (WebView) ((ViewGroup) a.findViewById(R.id.weblayout)).getChildAt(0).findViewById(R.id.webview);
    }

    /**
     * The first start, with the backend down, only shows a connection-failure toast. Then the tag
     * cloud fills with six tags of which only the first shows an image; an empty search sets a
     * field error, a keyword search loads results in the embedded page with the keyword UTF-8
     * percent-encoded, and clicking the third tag searches with its keyword and cate_id=3.
     */
    @Test
    @Config(shadows = EmbeddedActivities.class)
    public void searchByKeywordAndHotTag() throws Exception {
        backend.stop();
        start(SearchActivity.class, new Intent());
        waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.start(Integer.getInteger("test.proxy.port"));
        SearchActivity a = start(SearchActivity.class, new Intent());
        ViewGroup cloud = (ViewGroup) a.findViewById(R.id.biaoqianyun);
        waitFor(() -> cloud.getChildCount() == 6);
        waitFor(() -> cloud.getChildAt(0).findViewById(R.id.item_jiangpintu).isShown());
        assertFalse(cloud.getChildAt(1).findViewById(R.id.item_jiangpintu).isShown());

        a.findViewById(R.id.searchbtn).performClick();
        assertEquals("请填写关键字", ((EditText) a.findViewById(R.id.ding_sousuo)).getError().toString());
        ((EditText) a.findViewById(R.id.ding_sousuo)).setText("耳机");
        a.findViewById(R.id.searchbtn).performClick();
        assertTrue(a.findViewById(R.id.weblayout).isShown());
        WebView web = embeddedWebView(a);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("keyword=%E8%80%B3%E6%9C%BA"));

        // Clicking the search field brings back the tag layout; the next tag search replaces the
        // embedded page, so the WebView is looked up again.
        a.onClick(a.findViewById(R.id.ding_sousuo));
        assertTrue(a.findViewById(R.id.sousuolayout).isShown());
        cloud.getChildAt(2).performClick();
        web = embeddedWebView(a);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("keyword=%E6%95%B0%E7%A0%81&&cate_id=3"));
    }

    /**
     * The guide has three pages; after moving to the last, each page that has a click listener is
     * clicked, and the start must be the settle-in page for the logged-in uid, with the guide
     * finishing.
     */
    @Test
    public void settleInGuideOpensThePageFromItsLastImage() throws Exception {
        loggedIn(0);
        RuZhuActivity a = start(RuZhuActivity.class, new Intent());
        ViewPager vp = (ViewPager) a.findViewById(R.id.fvp);
        assertEquals(3, vp.getAdapter().getCount());
        vp.setCurrentItem(2);
        // Waiting for three children makes sure the last page's view has been added before the
        // clicks.
        waitFor(() -> vp.getChildCount() == 3);
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).hasOnClickListeners())
                vp.getChildAt(i).performClick();
        assertStarts(WebActivity.class, nextStarted());
        assertTrue(PushApplication.getInstance().webiniturl.contains("mod=rz&uid=10001"));
        assertTrue(a.isFinishing());
    }
}
