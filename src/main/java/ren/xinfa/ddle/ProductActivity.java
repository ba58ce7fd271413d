/*
 * Builds the home screen: an auto-scrolling banner pager, shop-ad and category tiles and count
 * badges, all drawn from one key/value data set held by the application's store. The cached set is
 * drawn at start and a fresh copy is requested; that reply reaches the main-thread handler as code
 * 200, is stored, and is redrawn when its version changes. Images are requested through loadImag
 * and answer into the same handler, the code choosing the target: 201 upward for banners, 400 to
 * 418 for shop ads, 500 to 505 for categories, and 300 for the nearby-goods count. Clicks open web
 * pages or activities, chosen by view id or by the view's tag map.
 */
package ren.xinfa.ddle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.selrelio.app.PushApplication;
import com.selrelio.baidupush.client.PushMessageReceiver;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.bean.User;
import com.selrelio.common.util.NetUtil;
import com.selrelio.common.util.T;
import com.selrelio.pullrefresh.PullToRefreshBase;
import com.selrelio.pullrefresh.PullToRefreshScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.selviro.LoadImage;

import ren.xinfa.ddle.shop.RuZhuActivity;
import ren.xinfa.ddle.shop.SearchActivity;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;

public class ProductActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		PushApplication.RenLocationEventHander, PushMessageReceiver.EventHandler {
	private ViewPager viewPager;
	private TextView tv_title;
	private List<View> dots;

	private Button zhoubianbtn;
	private Button jinribtn;
	private Button zuixinbtn;
	private Button remenbtn;
	private TextView ddlenumdataYSC;
	private TextView xinyunbtn;
	private Button sousuobtn;
	private TextView mingxingbtn;
	private TextView ddlenumdataZCHY;
	private Button ruzhubtn;
	private TextView ddlenumdataZJRS;

	private TextView zhoubiantipMsg;
	private TextView jinritipMsg;
	private TextView zuixintipMsg;
	
	private RelativeLayout shujuLayout;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScheduledExecutorService scheduledExecutorService;
	private String[] titles;
	/**
	 * Banner link URLs, indexed like imageViews; the "lh" tag index of a banner picks its entry
	 * here.
	 */
	private String[] lhurls;
	/**
	 * Banner views, one slot per banner; a slot stays null until its bitmap arrives, which
	 * firstBannersLoaded and instantiateItem rely on.
	 */
	private ImageView[] imageViews;
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Page whose dot is lit, so onPageSelected can reset it on the next change.
	 */
	private int oldPosition = 0;
	public int vierpageradNum = 0; // 导航広告数量量
	public LoadImage loadImag = new LoadImage();

	/**
	 * Application singleton, which also owns the location listener list this activity joins in
	 * initview.
	 */
	public PushApplication mApplacation = PushApplication.getInstance();
	private View mNetErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_index);
		initview();
		initTopViewPager();
	}

	private void initview() {
		zhoubianbtn = (Button) findViewById(R.id.zhoubianbtn);
		zhoubianbtn.setOnClickListener(this);
		jinribtn = (Button) findViewById(R.id.jinribtn);
		jinribtn.setOnClickListener(this);
		zuixinbtn = (Button) findViewById(R.id.zuixinbtn);
		zuixinbtn.setOnClickListener(this);
		sousuobtn = (Button) findViewById(R.id.sousuobtn);
		sousuobtn.setOnClickListener(this);
		remenbtn = (Button) findViewById(R.id.remenbtn);
		remenbtn.setOnClickListener(this);
		ruzhubtn = (Button) findViewById(R.id.ruzhubtn);
		ruzhubtn.setOnClickListener(this);
		xinyunbtn = (TextView) findViewById(R.id.xinyunbtn);
		xinyunbtn.setOnClickListener(this);
		mingxingbtn = (TextView) findViewById(R.id.mingxingbtn);
		mingxingbtn.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_horizontalscrollview);
		// Pulling down refetches the data set; the 200 reply ends the refresh on failure, on an
		// unchanged version, or once the pager is built.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getddledata();
			}
		});

		// Returning false leaves each touch to the scroll view's own handling, so pulling and
		// scrolling still work.
		mPullRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});

		mApplacation.lelist.add(this); // 位置监听
		PushMessageReceiver.ehList.add(this); // push (both removed in onDestroy)
		zhoubiantipMsg = (TextView) findViewById(R.id.zhoubiantext);
		zuixintipMsg = (TextView) findViewById(R.id.zuixintipMsg);
		jinritipMsg = (TextView) findViewById(R.id.jinritipMsg);

		ddlenumdataYSC = (TextView) findViewById(R.id.ddlenumdataYSC);
		ddlenumdataZCHY = (TextView) findViewById(R.id.ddlenumdataZCHY);
		ddlenumdataZJRS = (TextView) findViewById(R.id.ddlenumdataZJRS);

		// 无网络
		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);

		// Applies the connection state once at start-up; later calls to onNetChange update it.
		onNetChange(NetUtil.isNetConnected(PushApplication.getInstance()));
	}

	@Override
	public void onBackPressed() {

		// Ends a running pull-to-refresh before the application's exit routine runs.
		if (mPullRefreshScrollView.isRefreshing()) {
			mPullRefreshScrollView.onRefreshComplete();
		}
		PushApplication.getInstance().trace("返回键");
		PushApplication.getInstance().exit(this, false);
	}

	@Override
	public void onClick(View v) {
		// Fixed buttons map to web pages by id; banner and shop-ad views share this listener and
		// fall to the default branch, which reads their tag map.
		switch (v.getId()) {
		case R.id.zhoubianbtn:
			PushApplication.getInstance().webShowZhoubian();
			hideTipNum(zhoubiantipMsg);
			break;
		case R.id.jinribtn:
			PushApplication.getInstance().webShowByUrl(
					"http://m.mall.example/app/show.php?" + new HttpQueryString().put("mod", "jinri"));
			hideTipNum(jinritipMsg);
			break;
		case R.id.zuixinbtn:
			PushApplication.getInstance().webShowByUrl(
					"http://m.mall.example/app/show.php?" + new HttpQueryString().put("mod", "new"));
			hideTipNum(zuixintipMsg);
			break;
		case R.id.remenbtn:
			PushApplication.getInstance().webShowByUrl(
					"http://m.mall.example/app/show.php?" + new HttpQueryString().put("mod", "hot"));
			break;
		case R.id.sousuobtn:
			PushApplication.getInstance().webShowByUrl(
					"http://m.mall.example/app/show.php?" + new HttpQueryString().put("mod", "cat"));
			break;
		case R.id.ruzhubtn:
			startActivity(new Intent(this, RuZhuActivity.class));
			break;
		case R.id.shujulayout:
			PushApplication.getInstance().webShowByUrl("http://oa.mall.example/m/show.php?"
					+ new HttpQueryString().put("mod", "gongneng").put("app", "1"));
			break;
		case R.id.xinyunbtn:
			PushApplication.getInstance().webShowByUrl(
					"http://m.mall.example/app/show.php?" + new HttpQueryString().put("mod", "zjlist"));
			break;
		case R.id.mingxingbtn:
			PushApplication.getInstance().webShowByUrl(
					"http://m.mall.example/app/show.php?" + new HttpQueryString().put("mod", "mingxing"));
			break;
		case R.id.net_status_bar_top:
		case R.id.net_status_bar_info_top:
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		default:
			// The tag map holds "type" and a string "index" into the matching URL array; for
			// example, a shop ad tagged index "7" opens shopadurls[7].
			HashMap<String, String> tagmap = (HashMap<String, String>) v.getTag();

			if (tagmap != null) {
				if (tagmap.get("type").equals("shopad")) {
					PushApplication.getInstance().webShowByUrl(shopadurls[Integer.parseInt(tagmap.get("index"))]);
				} else if (tagmap.get("type").equals("fenlei")) {
					PushApplication.getInstance().webShowByUrl(fenleidaoarr[Integer.parseInt(tagmap.get("index"))].url);
				} else if (tagmap.get("type").equals("lh")) {
					PushApplication.getInstance().webShowByUrl(lhurls[Integer.parseInt(tagmap.get("index"))]);
				}
			}
			break;
		}

	}

	@Override
	protected void onStart() {
		// A new executor is made on every start because onStop shuts the previous one down, so
		// auto-scroll runs only while the activity is visible; the first tick comes after one
		// second, then one every two seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mApplacation.lelist.remove(this);
		PushMessageReceiver.ehList.remove(this);
		super.onDestroy();
	}

	/**
	 * Runs on the executor thread, so it only advances currentItem and posts a message; the pager
	 * itself is moved on the main thread.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			if (viewPager == null || imageViews == null)
				return; // no data yet: a task that threw would never run again
			synchronized (viewPager) {
				// Wraps to the first page; for example, with 3 banners, item 2 becomes 0.
				currentItem = (currentItem + 1) % imageViews.length;
				toplunhuanhandler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Main-thread side of the auto-scroll: it moves the pager to currentItem, but only once the
	 * adapter is attached and the leading banners exist.
	 */
	private Handler toplunhuanhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (viewPager.getAdapter() == null || imageViews == null || !firstBannersLoaded())
				return;
			viewPager.clearChildFocus(viewPager.getChildAt(currentItem));
			viewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * Called after a fresh data set is stored: a new version rebuilds the banners and tiles, while
	 * the same version only refreshes the badge counts and ends the refresh.
	 */
	public void onUpdataDdleData() {
		HashMap<String, String> adlmap = mApplacation.getSpUtil().getDdleData();
		if (!mApplacation.getSpUtil().getDdleDataVerSion().equals(adlmap.get("version"))) {
			mApplacation.getSpUtil().setDdleDataVerSion(adlmap.get("version"));
			initTopViewPager(adlmap);
		} else {
			mPullRefreshScrollView.onRefreshComplete();
			setTipNums(adlmap);
		}
	}

	/**
	 * Draws the stored data set without waiting for a network reply.
	 */
	public void firstShowViewPager() {// 第一次顯示
		HashMap<String, String> adlmap = mApplacation.getSpUtil().getDdleData();
		initTopViewPager(adlmap);
	}

	/**
	 * Resets the banner arrays to the size given by "adlnum" and requests each banner image; keys
	 * are 1-based ("adl1", "adltitle1"), array slots 0-based.
	 */
	public void initTopViewPager(HashMap<String, String> adlmap) {
		vierpageradNum = Integer.parseInt(adlmap.get("adlnum"));
		titles = new String[vierpageradNum];
		lhurls = new String[vierpageradNum];
		imageViews = new ImageView[vierpageradNum]; // 滑动图片集合

		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(this); // 设置页面切换监听器

		// Exactly four dot views exist; pages past the fourth light none.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));

		for (int i = 0; i < vierpageradNum; i++) {
			titles[i] = adlmap.get("adltitle" + (i + 1));
			lhurls[i] = adlmap.get("adlurl" + (i + 1));
			// The request code is 201 for the first banner, and the handler subtracts 201 to find
			// the slot; for example, the third banner has i = 2, code 203 and slot 2.
			loadImag.getBitmapByThread(adlmap.get("adl" + (i + 1)), handler, (200 + i + 1));
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titles[0]);
		setTipNum(jinritipMsg, adlmap.get("num_jrjp"));
		setTipNum(zuixintipMsg, adlmap.get("num_zxjp"));
		setTipNum(ddlenumdataYSC, adlmap.get("shuju_jpzjz"));
		setTipNum(ddlenumdataZCHY, adlmap.get("shuju_zchy"));
		setTipNum(ddlenumdataZJRS, adlmap.get("shuju_zjrs"));

		mApplacation.getSpUtil().setDdleTgUrl(adlmap.get("tgddleurl"));

		// Shop ads and categories reload only when their own version in the data set changes, and
		// the new version is saved first.
		if (!mApplacation.getSpUtil().getDdleDataShopVerSion().equals(adlmap.get("shopadversion"))) {
			mApplacation.getSpUtil().setDdleDataShopVerSion(adlmap.get("shopadversion"));
			initShopAds();
		}
		if (!mApplacation.getSpUtil().getDdleDatafenleiversion().equals(adlmap.get("fenleiversion"))) {
			mApplacation.getSpUtil().setDdleDatafenleiversion(adlmap.get("fenleiversion"));
			initfenlei();
		}
	}

	/**
	 * Updates only the badge counts, for a data set whose version is unchanged.
	 */
	public void setTipNums(HashMap<String, String> adlmap) {
		setTipNum(jinritipMsg, adlmap.get("num_jrjp"));
		setTipNum(zuixintipMsg, adlmap.get("num_zxjp"));
		setTipNum(ddlenumdataYSC, adlmap.get("shuju_jpzjz"));
		setTipNum(ddlenumdataZCHY, adlmap.get("shuju_zchy"));
		setTipNum(ddlenumdataZJRS, adlmap.get("shuju_zjrs"));
	}

	/**
	 * With a stored version, the cached set is drawn at once (shop ads and categories included,
	 * whatever their versions) and a fresh copy is requested from a new thread; with none stored,
	 * the first draw waits for the 200 reply.
	 */
	public void initTopViewPager() {
		if (!mApplacation.getSpUtil().getDdleDataVerSion().equals("")) {
			firstShowViewPager();
			initShopAds();
			initfenlei();
			new Thread(new Runnable() {
				@Override
				public void run() {
					getddledata();
				}
			}).start();

		} else {
			getddledata();
		}

	}

	public void initViewPager() {

		// The adapter is attached once and later rebuilds only notify it; either way the
		// pull-to-refresh ends.
		if (viewPager.getAdapter() == null) {
			viewPager.setAdapter(new MyAdapter());
		} else {
			viewPager.getAdapter().notifyDataSetChanged();
		}
		mPullRefreshScrollView.onRefreshComplete();

	}

	/**
	 * Single sink for the data reply and every image load, dispatched by msg.what; a null obj is
	 * taken as a failed load, whatever the code.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.obj == null) {
				mPullRefreshScrollView.onRefreshComplete();
				T.showShort(ProductActivity.this, "获取数据失败");
				return;
			}
			if (msg.what == 200) {
				PushApplication.getInstance().trace(msg.obj);
				// On success the raw data is stored before onUpdataDdleData reads it back, so the
				// version compare sees the new set.
				Httpbackdata retdata = mApplacation.strTopBackData(msg.obj.toString());
				if (retdata.isSuccess()) {
					mApplacation.getSpUtil().setDdleData(retdata.getData());
					onUpdataDdleData();
				} else {
					T.showShort(ProductActivity.this, "获取资源失败");
					mPullRefreshScrollView.onRefreshComplete();
				}
			} else if (msg.what > 200 && msg.what < (vierpageradNum + 200 + 1)) {

				// Banner codes run from 201 to 200 + vierpageradNum; postNum is 1-based, so the
				// tag index and the array slot are postNum - 1.
				int postNum = msg.what - 200;
				ImageView imageView = new ImageView(ProductActivity.this);
				imageView.setImageBitmap((Bitmap) msg.obj);// 给imageView设置图片
				HashMap<String, String> mapTag = new HashMap<String, String>();
				mapTag.put("type", "lh");
				mapTag.put("index", (postNum - 1) + "");
				imageView.setTag(mapTag);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setOnClickListener(ProductActivity.this);

				imageViews[msg.what - 200 - 1] = imageView;
				// The pager is built only when the first four images (all of them, when there are
				// fewer) have arrived, in any order.
				if (firstBannersLoaded())
				{
					initViewPager();
				}

			} else if (msg.what == 300) {
				// Nearby-goods count from onReceiveLocation; its "num" is shown as-is, zero
				// included.
				Httpbackdata retdata = mApplacation.strTopBackData(msg.obj.toString());
				if (retdata.isSuccess()) {
					HashMap<String, String> adlmap = retdata.getDataMap();
					setZhoubianGoodsNum(adlmap.get("num"));
				}
			} else if (msg.what >= 400 && msg.what < (18 + 400 + 1)) {
				ImageView ivv;
				Field field;
				// Shop-ad codes 400 to 418 map straight to the ids shop0 to shop18, looked up by
				// field name; for example, code 407 fills R.id.shop7 and tags it index 7 for
				// shopadurls[7].
				int postNum = msg.what - 400;
				PushApplication.getInstance().trace(postNum);
				try {

					HashMap<String, String> mapTag = new HashMap<String, String>();
					field = R.id.class.getField("shop" + postNum);
					int ivid = field.getInt(null);// 按名称取得视图ID
					ivv = (ImageView) findViewById(ivid); // 初始化ImageView
					ivv.setImageBitmap((Bitmap) msg.obj);// 给imageView设置图片
					ivv.setScaleType(ScaleType.CENTER_CROP);
					mapTag.put("type", "shopad");
					mapTag.put("index", postNum + "");
					ivv.setTag(mapTag);
					ivv.setOnClickListener(ProductActivity.this);

				} catch (NumberFormatException e) {
					// A missing id field or a failed lookup only prints the trace, and that image
					// is dropped.
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} else if (msg.what >= 500 && msg.what < (5 + 500 + 1)) {
				// Category codes 500 to 505 give a 0-based postNum into fenleidaoarr, but the view
				// ids are 1-based; for example, code 502 fills fenlei3, fenleilayout3 and
				// fenleitext3 from fenleidaoarr[2].
				int postNum = msg.what - 500;
				PushApplication.getInstance().trace(postNum + 1);
				ImageView ivvimg;
				TextView tvvtxt;
				TextView tvvtxttip;
				RelativeLayout rvv;
				Field field;
				try {

					HashMap<String, String> mapTag = new HashMap<String, String>();
					field = R.id.class.getField("fenlei" + (postNum + 1));
					int ivid = field.getInt(null);// 按名称取得视图ID
					ivvimg = (ImageView) findViewById(ivid); // 初始化ImageView

					ivvimg.setImageBitmap((Bitmap) msg.obj);// 给imageView设置图片
					ivvimg.setScaleType(ScaleType.CENTER_CROP);
					ivvimg.setBackgroundColor(Color.TRANSPARENT);

					mapTag.put("type", "fenlei");
					mapTag.put("index", postNum + "");

					field = R.id.class.getField("fenleilayout" + (postNum + 1));
					ivid = field.getInt(null);
					rvv = (RelativeLayout) findViewById(ivid);
					// The fenlei tag is stored on the enclosing layout, not on the image view.
					rvv.setTag(mapTag);

					field = R.id.class.getField("fenleitext" + (postNum + 1));
					ivid = field.getInt(null);
					tvvtxt = (TextView) findViewById(ivid);
					tvvtxt.setText(fenleidaoarr[postNum].name);

					field = R.id.class.getField("fenleitexttip" + (postNum + 1));
					ivid = field.getInt(null);
					tvvtxttip = (TextView) findViewById(ivid);
					tvvtxttip.setText(fenleidaoarr[postNum].tip);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}

		}

	};

	/**
	 * True when the first four banner slots, or all of them if there are fewer, are filled; for
	 * example, with 6 banners, slots 0 to 3 filled and slots 4 and 5 empty gives true.
	 */
	private boolean firstBannersLoaded() {
		return !Arrays.asList(imageViews).subList(0, Math.min(4, imageViews.length)).contains(null);
	}

	/**
	 * Pages straight from imageViews; getCount reads its length on each call, so a rebuilt array
	 * takes effect on notifyDataSetChanged.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A banner still loading yields no page view.
			if (imageViews[position] == null)
				return null;
			((ViewPager) container).addView(imageViews[position]);
			return imageViews[position];
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Also syncs the auto-scroll index, so the next tick continues from a page the user swiped
		// to.
		currentItem = position;
		tv_title.setText(titles[position]);
		if (oldPosition < dots.size())
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		if (position < dots.size())
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		oldPosition = position;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Requests the full data set; the reply reaches handler as code 200.
	 */
	public void getddledata() {
		HttpHelper.getHttpHelper().getHtmlByThread(
				"http://m.mall.example/app/show.php?mod=api&" + (new HttpQueryString().put("action", "getddledata").put("tgddleuserid", "YOUR_TG_USER_ID")), handler, 200);
	}

	@Override
	public void onReceiveLocation(double ltitude, double longitude, String address) {
		// Sends the coordinates as a separate query string with the "gbk" charset argument; the
		// reply comes back as code 300.
		HttpHelper.getHttpHelper().getHtmlByThread(
				"http://m.mall.example/app/show.php?mod=api&" + new HttpQueryString().put("action", "getlocgoodsnum").toString(),
				new HttpQueryString().put("ltitude", ltitude + "").put("longitude", longitude + "").toString(), true, "gbk", handler, 300);
	}

	public void setZhoubianGoodsNum(String num) {
		zhoubiantipMsg.setText(num);
		zhoubiantipMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the badge only for a count other than "" or "0"; otherwise the view keeps its current
	 * text and visibility.
	 */
	public void setTipNum(TextView tptxt, String num) {
		if (!num.equals("") && !num.equals("0")) {
			tptxt.setText(num);
			tptxt.setVisibility(View.VISIBLE);
		}
	}

	public void hideTipNum(TextView tptxt) {
		tptxt.setVisibility(View.GONE);
	}

	/**
	 * Shop-ad link URLs for slots 0 to 18, filled by initShopAds and indexed by the shopad tag.
	 */
	private String[] shopadurls = new String[19];

	/**
	 * Reads the stored set rather than an incoming map, so it must run after setDdleData; image i
	 * is requested with code 400 + i.
	 */
	public void initShopAds() {
		HashMap<String, String> tmp = mApplacation.getSpUtil().getDdleData();
		for (int i = 0; i < 19; i++) {
			shopadurls[i] = tmp.get("shop" + i + "_url");
			loadImag.getBitmapByThread(tmp.get("shop" + i), handler, (400 + i));
		}

	}

	/**
	 * One category tile: image URL, label, link and tip text, each taken from the stored data set.
	 */
	public class fenleidao {
		public String img = "";
		public String name = "";
		public String url = "";
		public String tip = "";
	}

	/**
	 * Six categories, slots 0 to 5, read by the 500-range handler branch and the fenlei click
	 * branch.
	 */
	private fenleidao[] fenleidaoarr = new fenleidao[6];

	public void initfenlei() {
		HashMap<String, String> tmp = mApplacation.getSpUtil().getDdleData();
		// Keys here are 0-based ("fenlei0"), while the tile views are numbered from 1.
		for (int i = 0; i < 6; i++) {
			fenleidao ftmp = new fenleidao();
			ftmp.img = tmp.get("fenlei" + i);
			ftmp.name = tmp.get("fenleitext" + i);
			ftmp.tip = tmp.get("fenleitexttip" + i);
			ftmp.url = tmp.get("fenlei" + i + "_url");
			PushApplication.getInstance().trace(ftmp.url);
			fenleidaoarr[i] = ftmp;
			loadImag.getBitmapByThread(tmp.get("fenlei" + i), handler, (500 + i));
		}

	}

	// ............................push............................

	@Override
	public void onMessage(com.selrelio.bean.Message message) {

	}

	@Override
	public void onBind(String method, int errorCode, String content) {
	}

	@Override
	public void onNotify(String title, String content) {

	}

	/**
	 * Offline shows the error bar and stops push work; online hides the bar and resumes push only
	 * if it is not already connected.
	 */
	@Override
	public void onNetChange(boolean isNetConnected) {
		if (!isNetConnected) {
			T.showShort(this, R.string.net_error_tip);
			mNetErrorView.setVisibility(View.VISIBLE);
			PushManager.stopWork(getApplicationContext());
		} else {
			mNetErrorView.setVisibility(View.GONE);
			if (!PushManager.isConnected(getApplicationContext())) {
				PushManager.resumeWork(getApplicationContext());
			}
		}
	}

	@Override
	public void onNewFriend(User user) {
	}

	public void gotoSearch(View v) {
		startActivity(new Intent(this, SearchActivity.class));
	}
}
