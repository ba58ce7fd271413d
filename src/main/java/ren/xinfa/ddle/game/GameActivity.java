/*
 * Runs a timed prize-draw screen where the player taps a button or shakes the phone to claim the
 * item on offer in a chosen hall. The hall list arrives over HTTP in the main handler and goes to
 * selectDating. selectDating starts a background poller that fills DjsTime and a UI-thread loop
 * that counts it down and calls startGame when it runs out. startGame opens a socket client whose
 * events handleEvent runs on the UI thread: join the room, request the prize, then handle
 * countdown, load, end and winner messages. sendClickMessage sends a claim only when sentStatue,
 * price, uCred, phf and phfs allow it, and isJoinPr allows one claim per loaded item.
 */
package ren.xinfa.ddle.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;

import it.ixnetec.smartfoxclient.ISFSEventListener;
import it.ixnetec.smartfoxclient.SFSEvent;
import it.ixnetec.smartfoxclient.SmartFoxClient;
import it.ixnetec.smartfoxclient.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import net.selviro.LoadImage;

import org.json.JSONException;
import org.json.JSONObject;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.shop.GoodInfoActivity;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;
import ren.xinfa.ddle.uti.Member;
import net.selviro.OnLoadListener;

public class GameActivity extends Activity implements ISFSEventListener {
	
	/* const & enums-like */
	private static final String SFS_ZONE = "ddleClick";
	/**
	 * Extension name passed to every sendXtMessage call: the "cj" claim and the "getlogo" prize
	 * request.
	 */
	private static final String SFS_EXT = "myexample";
	private static final String WEB_ROOT = "http://www.app-host.example/";
	/**
	 * Host the socket client connects to on port 9339 in startGame.
	 */
	private static final String SFS_IP = "www.app-host.example";
	
	/**
	 * Sentinels: -5 means not yet polled (set by selectDating) and -6 means the poll got an empty
	 * reply; both show "加载中..." and retry. A positive value is the seconds left. Zero or any other
	 * negative starts the game.
	 */
	private int DjsTime=-5; //每次获得的倒计时时间

	// 倒计时线程
	private Handler djsHandler = null;
	/**
	 * Owns the looper of the poll handler; startDjsThread and onDestroy quit it so that only one
	 * poller runs.
	 */
	private HandlerThread djsHandlerThread = null;
	// 倒计时显示的轮次，换大厅或退出后旧的显示循环停下
	private int djsShowRound = 0;

	/* dialog ids */
	private static final int DIALOG_CONNECT_ID = 0;

	/**
	 * DIALOG_CONNECT_ID and DIALOG_LOGIN_ID have no case in onCreateDialog, so requests for them
	 * go to the default branch.
	 */
	private static final int DIALOG_CONNECTING_ID = 1;

	private static final int DIALOG_CONNECTION_ERROR_ID = 2;

	private static final int DIALOG_LOGIN_ID = 3;

	private static final int DIALOG_LOGIN_ERROR_ID = 4;

	private static final int DIALOG_CONNECTION_LOST_ID = 5;

	/**
	 * Shown from startGame while the "isnoticeyaoyiyao" preference is false; it also reaches
	 * onCreateDialog's default branch.
	 */
	private static final int DIALOG_NOTICE_YAOYIYAO_ID = 6;

	/* fields */
	private SmartFoxClient mSFSClient;
	private ImageView mImageView;
	private TextView mTextPrice;
	private TextView mTextZjName; // 中奖人的名字
	
	//开牌中的倒计时
	private TextView kaipaizhongDisText;
	
	
	/*
	 * 点击状态 : -1为正常 0 为可以点击 1为还有商品未处理 2为红包 3 中奖 4未登录 5活动暂未开始 6未通过手机验证
	 */
	private Boolean isKaipai = false; // 是否在开牌状态

	/**
	 * True while handleDjs counts down; the shake handler ignores shakes while it is set.
	 */
	private Boolean isDjsShow = false; // 是否在开牌中的倒计时

	/**
	 * Filled from the "price" field of each load message; -1 when that field is empty.
	 */
	private int price = -1;

	/**
	 * Set by handleLoad; pid is sent with the claim and pUrl builds the image request.
	 */
	private String pUrl,pid;

	private String uName=null;
	/**
	 * phf and phfs come from the "hf" and "hfs" fields of a load message (-1 when empty). uCred is
	 * the balance read by getUserCred.
	 */
	private int uid = 0, uCred = 0,phfs,phf;
	/**
	 * Starts at 5, so the first alert shows the "活动即将开始" notice until the state endpoint answers.
	 * It is used as an index into msgTip and msgBname, so it must stay within 0..6.
	 */
	private int sentStatue = 5;
	/**
	 * Indexed by sentStatue; showAlert receives sentStatue + 10, so 11 opens the goods page, 14
	 * the login page and 16 phone verification.
	 */
	private String[] msgTip = new String[] { "", "您还有商品未处理", "您的积分不符合竞拍条件",
			"五小时之内不能重复中奖", "您还没有登录请先登录", "活动即将开始",
			"您还没有通过手机验证", };
	/**
	 * Positive-button labels, in the same order as msgTip.
	 */
	private String[] msgBname = new String[] { "", "去处理", "确定", "知道了",
			"去登陆", "知道了", "去验证" };

	/**
	 * Set to true after one claim is sent and back to false by each load message, so each item
	 * gets at most one claim.
	 */
	private boolean isJoinPr = true;

	/**
	 * Read when the login-error dialog is built. That dialog's button removes it, so the next
	 * error rebuilds it with the new text.
	 */
	private String mLoginError = "";
	
	private LoadImage loadImage = new LoadImage();
	
	int screenWidth = 0 ; 
	int screenHeight =0;

	/* 摇一摇模块 */
	private SensorManager sensorManager;
	// 摇动消息标识
	private static final int SENSOR_SHAKE = 10;
	
	/**
	 * Set only by the shake path before performClick and cleared at the end of sendClickMessage.
	 * With no price (phf -1) it lets a shake play its sound and a tap stay silent.
	 */
	private boolean isSensorClick = false;

	/**
	 * Created in onCreate only when a network was reported up.
	 */
	private ddleMediaPlayer ddleMp;
	/**
	 * Blocks a second alert while one is open; the alert buttons and onActivityResult clear it.
	 */
	public boolean isShowMsg = false;
	Member user = Member.getInstance();
	
	public boolean IsNetEnable =false;
	
	//游戏声音开关
	public boolean soundIsOn = PushApplication.getInstance().getSpUtil().getPullRefreshSound();
	
	// 用来监听onStop事件
	private boolean isStopByOnStop = false ;
	// 当前开拍去的价格起始数值
	public String currentKaiPaiQuStart = null ; 
	
	/**
	 * Either "ddle-<price>" or "ddle-<price>-<eprice>"; joined when the room list updates.
	 */
	public String roomName = null ;
	
	
	/*
	 * 监听加速度传感器
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		// Accelerometer values are in m/s², so 19 on any axis is roughly twice gravity. Each
		// reading over it posts a shake message, so one shake may post several; the handler checks
		// the button state before clicking.
		public void onSensorChanged(SensorEvent sensorEvent) {
			float[] values = sensorEvent.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];

			int medumValue = 19;

			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int i) {

		}
	};
	
	/*
	 * 处理message线程
	 */
	
	Handler handler = new Handler() {
		// Created during activity construction, so it runs on the main looper where the views can
		// be touched.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// A shake counts as a click only while the button is enabled and no pre-round
			// countdown is showing.
			case SENSOR_SHAKE:
				if(clickBt.isEnabled()&&!isDjsShow){
					isSensorClick = true ;
					clickBt.performClick();
				}
				break;
			// Reply to the hall-list request. A null object means the request failed.
			case 100:
				if (msg.obj == null) {
					((TextView)findViewById(R.id.text_djs)).setText("连接网络失败");
					break;
				}
				// On success the list is cached for the hall menu and selectDating. "userin" is
				// the index of the hall to open: "2" calls selectDating(2), which reads
				// list.get(2).
				Httpbackdata datta = PushApplication.getInstance().strTopBackData(msg.obj.toString());
				if(datta.isSuccess()){
					//设置开拍缓存Json数据
					PushApplication.getInstance().getSpUtil().setDdleDating(datta.getDataList());
					HashMap<String,String> obj = datta.getDataMap();
					//初始化Dating
					PushApplication.getInstance().trace(obj.get("userin"));
					PushApplication.getInstance().trace(msg.obj.toString());
					selectDating(Integer.parseInt(obj.get("userin")));
				}
				break;
			default:
				break;
			}
		}};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked in priority order. A different logged-in uid reloads status and balance. A win
		// (status 1) only re-checks status. A return after onStop only re-registers the
		// accelerometer.
		if (uid != user.uid) {
			// 用户已变更，重新读取用户数据
			onLogin();
		} else if (sentStatue == 1) {
			initUserState();
		} else if (isStopByOnStop) {
			// 重新启动陀螺仪
			if(sensorManager!=null){
				sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
			}
			isStopByOnStop = false;
		}
	}

	/* Activity over rides */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		
		// 设置优先使用 IPv4
		System.setProperty("java.net.preferIPv6Addresses","false");
		// Used by the animation loaders and the media player.
		context = this;
		// Network state is checked only here; the hall-list request below is sent either way.
		IsNetEnable = isNetworkAvailable();
		httphp = HttpHelper.getHttpHelper();
		
		
		// 初始化界面
	    initUI();
	    
	    // The reply comes back to handler as what 100, decoded as GBK.
	    HttpHelper.getHttpHelper().getHtmlByThread(
				"http://m.app-host.example/app/show.php?mod=api&"+new HttpQueryString().put("action","getdatinglist"),
				new HttpQueryString().withUid().toString(),
				true ,"gbk"  ,handler ,100);
	    
		 // 检测网络状态
		if(!IsNetEnable){
			((TextView)findViewById(R.id.text_djs)).setText("连接网络失败");
		}else{
			((TextView)findViewById(R.id.text_djs)).setText("正在启动...");
			
			// Later sound calls go through this instance.
			ddleMp = new ddleMediaPlayer(context);

			// 播放音乐控制
			ddleMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					int ddleMpfileId =ddleMp.ddleMpfileId;
				}
			});
		} 
	}
	
	
	/**
	 * Reads the play status on a worker thread and applies it on the UI thread. An empty reply
	 * leaves sentStatue unchanged. A non-empty reply must be a bare integer or parseInt throws.
	 * When the old status was 4 (not logged in), the accelerometer is registered again; for
	 * example, 4 then reply "0" gives status 0 and shake is enabled.
	 */
	private void initUserState(){
		// 判断用户登陆状态（请求在后台线程，结果回到主线程）
		final String url = WEB_ROOT+"home1/switchproduct/state.php?uid="+uid+"&"+Math.random();
		new Thread() {
			public void run() {
				final String s = getDocument(url);
				runOnUiThread(new Runnable() {
					public void run() {
						// getDocument returns "" rather than null on failure, so length is the
						// only check needed.
						if (s.length() > 0) {
							// 判断中奖
							int sentstatue1 = sentStatue ; 
							sentStatue = Integer.parseInt(s);
							System.out.println("sentStatue"+sentStatue);
							if(sentstatue1==4){
								if(sensorManager!=null){
									sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
								}
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Stores the balance both in preferences and in uCred; startGame compares the two before
	 * connecting.
	 */
	private void getUserCred(){
		//用户读取自身币值（请求在后台线程，结果回到主线程）
		final String url = WEB_ROOT+"home1/switchproduct/getusercred.php?uid="+uid+"&"+Math.random();
		new Thread() {
			public void run() {
				final String s = getDocument(url);
				runOnUiThread(new Runnable() {
					public void run() {
						if (s.length() > 0) {
							PushApplication.getInstance().getSpUtil().setDdleUserCred(s);
							uCred = Integer.parseInt(s);
						}
					}
				});
			}
		}.start();
	}
	
	/*
	 * 上下文对象
	 */
	Context context;

	HttpHelper httphp;

	public ImageView backimage;

	public TextView jiangpinnameText;

	public ViewGroup layout;

	/**
	 * Loaded in initUI; changeViewByHorizontalnAnim loads its own fresh copies for each switch.
	 */
	Animation leftIn;
	Animation leftOut;
	Animation rightIn;
	Animation rightOut;

	SharedPreferences menusettings;

	String webDjs;

	ImageView clickBt;
	
	/**
	 * Binds the views, sizes the prize image and the button from the screen width, wires the
	 * button to sendClickMessage and shows flipper page 0.
	 */
	private void initUI() {
		
		kaipaizhongDisText = (TextView) findViewById(R.id.kaipai_dis_text);
		kaipaizhongDisText.setVisibility(View.GONE);
		
		//开拍中的倒计时背景
		backimage = (ImageView) findViewById(R.id.navback);
		
		//屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		    
        //屏幕宽度
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
		/* 文本框资料读取 */
		mTextPrice = ((TextView) findViewById(R.id.text_price)); // 开牌去
		mTextPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTextPrice.getPaint().setFakeBoldText(true);
		
		mImageView = (ImageView) findViewById(R.id.kaipai_ImageView);
		android.view.ViewGroup.LayoutParams para = mImageView.getLayoutParams();  
        para.width = screenWidth;
        // Keeps a 24:13 ratio; a 1080-pixel screen gives 1080/24*13 = 585 pixels high.
        para.height = (int) ((para.width/24.0)*13);
        mImageView.setLayoutParams(para);  
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
		
		mTextZjName = ((TextView) findViewById(R.id.text_zjname)); // 中奖者
		
		// 动画效果
		leftIn = AnimationUtils.loadAnimation(context, R.anim.left_in);
		leftOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
		rightIn = AnimationUtils.loadAnimation(context, R.anim.right_in);
		rightOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
		
		vf = (ViewFlipper) findViewById(R.id.vf);
		
		clickBt = (ImageView) findViewById(R.id.imagebt);
		android.view.ViewGroup.LayoutParams lp = clickBt.getLayoutParams();  
        // Square button half the screen width: 540×540 on a 1080-pixel screen.
        lp.width = (int) (screenWidth*0.5);
        lp.height = (int) (screenWidth*0.5);
        clickBt.setLayoutParams(lp);
        clickBt.setScaleType(ImageView.ScaleType.FIT_XY);
        
        clickBt.setVisibility(View.GONE);
       
        // Taps and simulated shake clicks both arrive here. JSONException can only come from
        // building the params.
        clickBt.setOnClickListener(new View.OnClickListener() {
					int j = 1;

					public void onClick(View v) {		
						try {
							sendClickMessage();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		backimage.setVisibility(View.INVISIBLE);
		clickBt.setVisibility(View.VISIBLE);
		kaipaizhongDisText.setVisibility(View.GONE);

		jiangpinnameText = (TextView) findViewById(R.id.kaipai_name_text);
		changeViewByHorizontalnAnim(vf, 0);
	}

	/*
	 * 新开拍去加载，获取数据源
	 */
	public void onLogin() {
		// Copies identity from the shared Member singleton; onResume compares uid against it to
		// detect a change of user.
		uid = user.uid;
		uName = user.username;	
		initUserState();
		getUserCred();
	}

	/**
	 * HTTP GET 获取网页内容
	 */
	public static String getDocument(String url) {
		// Blocking GET that joins lines with no separators. On IOException it returns whatever was
		// read, often "". Callers treat "" as no answer: getDjsTime maps it to -6.
		StringBuffer sb = new StringBuffer();
		BufferedReader d = null;
		try {
			// 抓取網頁內容
			d = new BufferedReader(new InputStreamReader(getConn(url).getInputStream()));
			String s;
			while ((s = d.readLine()) != null)
				sb.append(s);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (d != null) d.close(); } catch (IOException e) { }
		}
		return sb.toString();
	}

	// 打开url对应的连接
	public static URLConnection getConn(String url) {
		// Returns null when the URL is malformed or opening fails, because both exceptions are
		// swallowed.
		URL u;
		URLConnection c = null;
		try {
			u = new URL(url);
			c = u.openConnection(); // 連線通訊介面開啟

		} catch (MalformedURLException e) {
		} // 當url有錯，或協定(http://)有錯時產生
		catch (IOException e) {
		}
		return c;
	}

	/**
	 * Runs the poller on its own looper. Positive remaining time re-polls every 30 s, an empty
	 * reply (-6) re-polls every second, and anything else ends polling. The runnable keeps the
	 * handler in h, so it keeps posting to its own looper even after djsHandler is replaced.
	 */
	private void startDjsThread() {
		// 开启判断是否开拍的线程，上一个大厅的线程先停掉
		if (djsHandlerThread != null)
			djsHandlerThread.quit();
		djsHandlerThread = new HandlerThread("thread-djs");
		djsHandlerThread.start();
		djsHandler = new Handler(djsHandlerThread.getLooper());
		final Handler h = djsHandler;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				DjsTime = getDjsTime();
				if (DjsTime > 0) {
					// 手机定时判断是否开拍，
					h.postDelayed(this, 30000);
				} else if(DjsTime==-6){
					h.postDelayed(this, 1000);
				}  else {
					h.removeCallbacks(this);
				}
				
			}
		};
		// The first poll runs almost immediately.
		djsHandler.postDelayed(runnable, 1);
	}

	/**
	 * Each call takes a new round number. An older loop sees the mismatch on its next tick and
	 * stops, so switching halls never leaves two loops writing the text.
	 */
	private void startShowDjsThread() {

		final TextView djsText = (TextView)findViewById(R.id.text_djs);
		final int round = ++djsShowRound;
	
		runOnUiThread(new Runnable() {

			
			@Override
			public void run() {
				if (round != djsShowRound)
					return;

				Handler mHander = new Handler();
				// Counts DjsTime down locally each second; the poller overwrites it with the
				// server value every 30 s. Example: 3725 gives hour 1, fen (3725-3600)/60 = 2,
				// miao 3725 % 60 = 5.
				if (DjsTime > 0) {
					int hour = DjsTime / 3600;
					int fen = (DjsTime - hour * 3600) / 60;
					int miao = DjsTime % 60;
					DjsTime--;
					djsText.setText("倒计时\n" + hour + " 时" + fen + " 分 "+ miao + " 秒");
					mHander.postDelayed(this, 1000);
				} else if(DjsTime==-5){
					mHander.postDelayed(this, 3000);
					djsText.setText("加载中...");
				} else if(DjsTime==-6){
					mHander.postDelayed(this, 3000);
					djsText.setText("加载中...");
				} else{
					djsText.setText("免费派发奖品活动已经开始！");
					  startGame();
				}
			}
		});
	}
	
	/**
	 * Runs on the poll thread. An empty reply becomes -6; any other non-integer reply throws
	 * NumberFormatException.
	 */
	protected int getDjsTime() {
		String djs = getDocument(WEB_ROOT+"home1/switchproduct/getkaipaitimeyq.php?price="+currentKaiPaiQuStart +"&" +Math.random());
		return djs.equals("")?-6:Integer.parseInt(djs);
	}

	ViewFlipper vf;

	/**
	 * Returns early when the page is already shown, so the slide animation does not replay. Page 0
	 * is idle, 1 is the live item and 2 is the winner.
	 */
	public void changeViewByHorizontalnAnim(ViewFlipper vf, int idx) {
		int currentIdx = vf.getDisplayedChild();
		if (idx == currentIdx)
			return;

		Animation leftIn = AnimationUtils.loadAnimation(context, R.anim.left_in);
		Animation leftOut = AnimationUtils.loadAnimation(context, R.anim.left_out);

		vf.setInAnimation(leftIn);
		vf.setOutAnimation(leftOut);
		vf.setDisplayedChild(idx);
	}

	/**
	 * Detaches listeners, logs out and disconnects, then nulls the client; sendClickMessage checks
	 * that null before sending. The button image, isKaipai and page 0 are reset even when no
	 * client exists.
	 */
	private void stopGame() {
		if (mSFSClient != null) {
			mSFSClient.removeEventListener("onConnection", this);
			mSFSClient.removeEventListener("onConnectionLost", this);
			mSFSClient.removeEventListener("onLogin", this);
			mSFSClient.removeEventListener("onRoomListUpdate", this);
			mSFSClient.removeEventListener("onJoinRoom", this);
			mSFSClient.removeEventListener("onUserEnterRoom", this);
			mSFSClient.removeEventListener("onUserLeaveRoom", this);
			mSFSClient.removeEventListener("onPublicMessage", this);
			mSFSClient.logout();
			mSFSClient.__logout(); // close socket
			mSFSClient.disconnect();
			mSFSClient = null;

			findViewById(R.id.text_tishi).setVisibility(View.VISIBLE);
		}
		
		((ImageView)findViewById(R.id.zhuangtaibtn)).setImageResource(R.drawable.start_game);
		isKaipai = false;
		changeViewByHorizontalnAnim(vf, 0);
	}

	/**
	 * If the balance in memory differs from the stored one, it reloads the hall list instead; that
	 * path continues through handler case 100 and selectDating. The stored value must parse as an
	 * integer.
	 */
	private void startGame() {
		if (uCred != Integer.parseInt(PushApplication.getInstance().getSpUtil().getDdleUserCred())) {

			// 加载开拍
			HttpHelper.getHttpHelper().getHtmlByThread(
					"http://m.app-host.example/app/show.php?mod=api&"+new HttpQueryString().put("action","getdatinglist"),
					new HttpQueryString().withUid().toString(),
					true ,"gbk"  ,handler ,100);
			return ;
		}

		initUserState();
		// Shows the live-item page before the connection completes.
		changeViewByHorizontalnAnim(vf, 1);

		// 开启连接
		mSFSClient = new SmartFoxClient(false);

		/* 注册事件 */
		mSFSClient.addEventListener("onConnection", this);
		mSFSClient.addEventListener("onConnectionLost", this);
		mSFSClient.addEventListener("onLogin", this);
		mSFSClient.addEventListener("onRoomListUpdate", this);

		mSFSClient.addEventListener("onJoinRoom", this);

		mSFSClient.addEventListener("onUserEnterRoom", this);
		mSFSClient.addEventListener("onUserLeaveRoom", this);

		mSFSClient.addEventListener("onPublicMessage", this);

		mSFSClient.addEventListener("onExtensionResponse", this);

		
		// 连接服务器
		connectToServer(SFS_IP, 9339);

		isKaipai = true;
		isDjsShow = false; // 是否显示开拍去倒计时
			
		// Only obtained here; the listener is registered later by handleDjs, handleLoad,
		// initUserState or onResume.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    SharedPreferences config = context.getSharedPreferences("config",Context.MODE_PRIVATE);
	    boolean isnoticeyaoyiyao = config.getBoolean("isnoticeyaoyiyao",false);
		if(!isnoticeyaoyiyao){
			showDialog(DIALOG_NOTICE_YAOYIYAO_ID);
		}
	    findViewById(R.id.text_tishi).setVisibility(View.GONE);
	    ((ImageView)findViewById(R.id.zhuangtaibtn)).setImageResource(R.drawable.end_game);
	}

	/**
	 * Shows the connecting dialog, then connects off the UI thread. sfs keeps its own reference,
	 * so stopGame nulling mSFSClient does not affect the pending connect.
	 */
	private void connectToServer(final String ip, final int port) {
		showDialog(DIALOG_CONNECTING_ID);
		final SmartFoxClient sfs = mSFSClient;

		Thread th = new Thread() {
			@Override
			public void run() {
				sfs.connect(ip, port);
			}
		};

		th.start();
	}

	/**
	 * Runs each event on the UI thread. The steps follow in order: connection success logs into
	 * the zone, the room-list update joins roomName, and the join sends the prize request. After
	 * that, extension responses drive the countdown, item, end and winner views.
	 */
	public void handleEvent(final SFSEvent event) {

		runOnUiThread(new Runnable() {
			public void run() {

				if (event.getName().equals("onConnection")) {
					if (event.getParams().getBool("success")) {
						removeDialog(DIALOG_CONNECTING_ID);
						// Logs in with an empty user name and password.
						mSFSClient.login(SFS_ZONE, "", "");
					} else {
						removeDialog(DIALOG_CONNECTING_ID);
						showDialog(DIALOG_CONNECTION_ERROR_ID);
					}
				}

				else if (event.getName().equals("onConnectionLost")) {
					System.out.println("lost");
					// Clears game state and dialogs before showing the lost-connection notice.
					resetUI();
					showDialog(DIALOG_CONNECTION_LOST_ID);

				} else if (event.getName().equals("onLogin")) { // onLogin
					if (!event.getParams().getBool("success")) {
						mLoginError = event.getParams().getString("error");
						showDialog(DIALOG_LOGIN_ERROR_ID);
					}
				} else if (event.getName().equals("onRoomListUpdate")) { // onRoomListUpdate
					// 直接进入房间
					mSFSClient.joinRoom(roomName, "", false);
				}

				else if (event.getName().equals("onJoinRoom")) { // onJoinRoom

					requestPrize();

				} else if (event.getName().equals("onExtensionResponse")) { // onExtensionResponse

					// The payload's "msgtype" chooses the handler; other values are ignored.
					SFSObject mObj = (SFSObject) event.getParams().get("dataObj");
					String msgytpe = mObj.getString("msgtype");
					if (msgytpe.equals("djs")) {
						// 倒计时
						handleDjs(mObj);
					} else if (msgytpe.equals("load")) {
						changeViewByHorizontalnAnim(vf, 1);
						// 拍卖数据
						handleLoad(mObj);
					} else if (msgytpe.equals("hasdone")) {
						// 流拍
						handleEnd(mObj);
					} else if (msgytpe.equals("zj")) {
						changeViewByHorizontalnAnim(vf, 2);
						// 中奖
						handleZj(mObj);
					}

				}
			}
		});
		
	}

	// 开拍数据倒计时
	private void handleDjs(SFSObject arr) {

		if (!isDjsShow) {
			clickBt.setVisibility(View.GONE);
			kaipaizhongDisText.setVisibility(View.VISIBLE);
			isDjsShow = true;
			String s1 = String.valueOf(arr.get("cnt"));
			String s2 ;
			if (s1.indexOf(".") != -1) {
				s2 = s1.substring(0, s1.indexOf("."));
			}else{
				s2 = s1;
			}
			final int djstime = Integer.parseInt(s2);
			final Handler mHander = new Handler();

			kaipaizhongDisText.setText(String.valueOf(djstime));
			runOnUiThread(new Runnable() {
				public void run() {
					// The countdown keeps its value in the text view and reads it back each tick.
					// At 0 it shows the button again, clears the flag and enables shake.
					int i = Integer.parseInt((String) kaipaizhongDisText.getText());
					if (i > 0) {
						i--;
						kaipaizhongDisText.setText(String.valueOf(i));
						mHander.postDelayed(this, 1000);
					} else {
						clickBt.setVisibility(View.VISIBLE);
						kaipaizhongDisText.setText("0");
						kaipaizhongDisText.setVisibility(View.GONE);
						isDjsShow = false;
						// 启动陀螺仪
						if(sensorManager!=null)
							sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
					}

				}
			});

		}
	}

	/**
	 * Removing rather than dismissing drops the cached dialogs, so the next showDialog builds them
	 * again.
	 */
	private void resetUI() {
		isKaipai = false;

		removeDialog(DIALOG_CONNECTING_ID);
		removeDialog(DIALOG_CONNECTION_ERROR_ID);
		removeDialog(DIALOG_CONNECTION_LOST_ID);
		removeDialog(DIALOG_LOGIN_ID);
	}

	
	  
	/**
	 * Empty numeric fields become -1, which sendClickMessage treats as an item with no price.
	 */
	private void handleLoad(SFSObject arr) {

		pUrl = arr.getString("plogo");
		pid = arr.getString("pid");
		PushApplication.getInstance().trace(arr.getString("pname"));
		if (arr.getString("price").length() > 0) {
			price = Integer.parseInt(arr.getString("price"));
		} else {
			price = -1;
		}
		
		if (arr.getString("hf").length() > 0) {
			phf = Integer.parseInt(arr.getString("hf"));
		} else {
			phf = -1;
		}
		
		if (arr.getString("hfs").length() > 0) {
			phfs = Integer.parseInt(arr.getString("hfs"));
		} else {
			phfs = -1;
		}
		
		// 判断余额和该区的价格，未登陆时标记为未登陆状态
		if ((sentStatue != 0
				|| ((phf != 0 && phf != 1) || price != uCred || price <= 0)
				&& (phf != 2 || uCred < phfs || price <= 0 || user.uid <= 0))
				&& phf != -1 && user.uid <= 0) {
			// Every part of the test needs user.uid <= 0 and phf != -1, so only a logged-out user
			// on a priced item is marked 4. Example: uid 0, phf 1, status 0, price 10, uCred 0
			// gives 4.
			sentStatue = 4; // 未登陆状态
		}
		
		final String imageurl = WEB_ROOT+"home1/3g/getimage.php?from=phbbig&img="+ pUrl;
		
		jiangpinnameText.setText(arr.getString("pname"));
		jiangpinnameText.setVisibility(View.VISIBLE);
		// The item name stays visible until the bitmap arrives; onLoad then swaps it for the
		// image.
		mImageView.setVisibility(View.INVISIBLE);
		
		loadImage.setOnLoadListener(imageurl,new OnLoadListener(){

			@Override
			public void onLoad(Bitmap image) {
	            
	            mImageView.setImageBitmap(image);
				
				jiangpinnameText.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
			}});
		
		mTextPrice.setText("正在开拍的是  " + price + "   元 区");

		// Opens the single claim allowed for this item.
		isJoinPr = false;

		// 重新启动陀螺仪
		if(sensorManager!=null)
			sensorManager.registerListener(sensorEventListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		
	}
	
	/**
	 * Blocking download; returns null when the URL is bad or reading fails.
	 */
	private Bitmap getBitmapFromUrl(String imgUrl) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(imgUrl);
			// 输入流
			InputStream is = url.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * The payload is not read; the screen returns to the idle page.
	 */
	private void handleEnd(SFSObject arr) {
		resetUI();
		changeViewByHorizontalnAnim(vf, 0);
	}

	/**
	 * "zjuid" may arrive as a decimal, so it is parsed as double and cut: "1234.0" gives 1234. A
	 * null or empty value gives 0. A positive id is matched against uid and sets status 1;
	 * otherwise the winner name is matched against uName and sets status 3.
	 */
	private void handleZj(SFSObject arr) {
		
		// 关闭陀螺仪
		if(sensorManager!=null)
			sensorManager.unregisterListener(sensorEventListener);
		
		String zjUser = arr.getString("zjuname");
		String pName = arr.getString("pname");
		System.out.println(arr.get("zjuid"));
		
		boolean ismyzj = false ;
		Object tmp = arr.get("zjuid");
		String tmp1 = String.valueOf(tmp);
		Integer zjuid;
		if(tmp!=null&&tmp1.length()>0){
			double dtmp = Double.parseDouble(tmp1);
			zjuid  = (int)dtmp;
		}else{
			zjuid =0;
		}
		
		if(zjuid>0){
			int zuid = zjuid.intValue();
			if (zuid==uid) {
				sentStatue = 1;
				ismyzj = true ;
				if(soundIsOn&&!isStopByOnStop)
					ddleMp.startWithMusicfile(R.raw.zhongjiang);
				// Request code 11: "去查看" stops the game and opens the goods page.
				showAlert("中奖提示", "恭喜您点中" + pName, "去查看","暂不处理", 11,11);
			}
		}else{
			if (zjUser.equals(uName)) {
				sentStatue = 3; // 已经中过奖的信号
				ismyzj = true ;
				if(soundIsOn&&!isStopByOnStop)
					ddleMp.startWithMusicfile(R.raw.zhongjiang);
				showAlert("中奖提示", "恭喜您点中" + pName, "去查看","暂不处理", 11,11);
			}
		}

		// 显示中奖客户名字
		mTextZjName.setText(Html.fromHtml("<span size=30px>恭喜<br>"+ zjUser+"<br>点得<br>"+pName+"</span>"));

		// Players who did not win hear the match sound instead.
		if(!ismyzj){
			if(soundIsOn&&!isStopByOnStop)
				ddleMp.startWithMusicfile(R.raw.shake_match);
		}
	}
	
	/**
	 * Plays the button animation on every click. With status 0, a claim is sent when either price
	 * equals uCred with phf 0 or 1, or phf is 2 and uCred ≥ phfs. Examples: price 10, uCred 10,
	 * phf 1 sends; phf 2, phfs 50, uCred 60 sends. An ineligible priced item sets status 2, which
	 * stays until the state endpoint changes it.
	 */
	private void sendClickMessage() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("pid", pid);
		params.put("cjuid", uid);
		params.put("cjname", uName);
		params.put("hf", phf);
		params.put("hfs", phfs);
		params.put("cjus", uCred);

		startAnim();
		if (sentStatue == 0) {
			if (((price == uCred && (phf == 1 || phf == 0)) || (uCred >= phfs&& (phf == 2)))) {
				ddleMp.startWithMusicfile(R.raw.shake_sound_male);

				// The claim also needs an item loaded since the last claim and a live client.
				if (!isJoinPr && params != null && mSFSClient != null) {
					mSFSClient.sendXtMessage(SFS_EXT, "cj", params);
					isJoinPr = true;

				}          
			} else if (phf == -1) {
				// 随便摇的，没有价价格
				if(isSensorClick &&!isStopByOnStop )
					ddleMp.startWithMusicfile(R.raw.shake_sound_male);
			} else {
				//提示可以充值
				sentStatue = 2;
			}
		}
		
		// 各中提示
		if (sentStatue != 0 && !isShowMsg) {
			isShowMsg = true;
			if(soundIsOn&&!isStopByOnStop)
				ddleMp.startWithMusicfile(R.raw.baojing);
			if (sentStatue == 4) {
				showAlert("点点乐提示", msgTip[sentStatue],msgBname[sentStatue], "取消", sentStatue + 10,sentStatue + 10);
			} else if(sentStatue == 6) {
				showAlert("点点乐提示", msgTip[sentStatue],msgBname[sentStatue], "取消", sentStatue + 10,sentStatue + 10);
			}else if(sentStatue==1){
				showAlert("点点乐提示", msgTip[sentStatue],msgBname[sentStatue], "取消", sentStatue + 10,sentStatue + 10);
			}else {
				showAlert("点点乐提示", msgTip[sentStatue],"知道了", "", sentStatue + 10,sentStatue + 10);
			}
		}
		
		isSensorClick = false ;
	}

	/**
	 * Returning from a page opened by an alert unblocks the next alert.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isShowMsg = false;
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;

		switch (id) {
		case DIALOG_CONNECTING_ID:
			result = getConnectingDialog();
			break;
		case DIALOG_CONNECTION_ERROR_ID:
			result = getConnectionErrorDialog();
			break;
		case DIALOG_LOGIN_ERROR_ID:
			result = getLoginErrorDialog();
			break;
		case DIALOG_CONNECTION_LOST_ID:
			result = getConnectionLostDialog();
			break;
		default:
			result = super.onCreateDialog(id);
		}

		return result;
	}

	/**
	 * Asks the server to send the current item, which arrives as a "load" response.
	 */
	private void requestPrize() {
		mSFSClient.sendXtMessage(SFS_EXT, "getlogo", new JSONObject());
	}

	private Dialog getConnectingDialog() {
		// Dialogs use the application's main activity as their context rather than this activity.
		ProgressDialog connectingDialog = new ProgressDialog(PushApplication.getInstance().renMainActivity);
		connectingDialog.setMessage(getString(R.string.connecting_dialog_connecting));
		connectingDialog.setCancelable(true);
		// Cancelling the connect attempt tears the game down.
		connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
				stopGame();
			}
		});

		return connectingDialog;
	}

	private Dialog getConnectionErrorDialog() {
		// 创建对话框创建器
    	AlertDialog.Builder builder = new AlertDialog.Builder(PushApplication.getInstance().renMainActivity);
    	// 设置属性
    	builder.setMessage(R.string.connection_error_dialog_connection_error).setCancelable(false).setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	            
	        	public void onClick(DialogInterface dialog, int id) {
	        		// Drops the cached error dialog, then requests DIALOG_CONNECT_ID.
	        		removeDialog(DIALOG_CONNECTION_ERROR_ID);
	        		showDialog(DIALOG_CONNECT_ID);
	            }
	        });
	        // 创建并返回对话框
	        return builder.create();
	}

	private Dialog getLoginErrorDialog() {
    	// 创建对话框创建器
    	AlertDialog.Builder builder = new AlertDialog.Builder(PushApplication.getInstance().renMainActivity);
    	// 设置属性
    	builder.setMessage(mLoginError).setCancelable(false).setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	            
	        	public void onClick(DialogInterface dialog, int id) {
	        		removeDialog(DIALOG_LOGIN_ERROR_ID);
	        		showDialog(DIALOG_LOGIN_ID);
	            }
	        });
	        // 创建并返回对话框
	        return builder.create();
	}

	private Dialog getConnectionLostDialog() {
    	// 创建对话框创建器
    	AlertDialog.Builder builder = new AlertDialog.Builder(PushApplication.getInstance().renMainActivity);
    	// 设置属性
    	builder.setMessage(R.string.connection_lost_dialog_connection_lost).setCancelable(false).setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	            
	        	public void onClick(DialogInterface dialog, int id) {
	        		// Removed so the next lost connection builds the dialog again.
	        		removeDialog(DIALOG_CONNECTION_LOST_ID);
	            }
	        });
	        // 创建并返回对话框
	        return builder.create();
	}

	/**
	 * Always stops the game. The listener is unregistered, and the flag that onResume checks is
	 * set, only once startGame has obtained the sensor manager.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopGame();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
			isStopByOnStop=true;
		}

	}

	@Override
	protected void onDestroy() {
		// Quits the poller and bumps the round so the UI loop stops on its next tick.
		if (djsHandlerThread != null)
			djsHandlerThread.quit();
		djsShowRound++;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a game asks for confirmation before stopping and finishing. Home calls
		// onStop directly. Other keys, including Back when idle, go to the superclass and report
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && isKaipai) {

			new AlertDialog.Builder(PushApplication.getInstance().renMainActivity).setTitle("提示").setMessage("您确认要离开开拍大厅吗？").setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									stopGame();
									finish();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.dismiss();
								}
							}).show();// 在按键响应事件中显示此对话框
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			onStop();
			return false;
		} else {
			super.onKeyDown(keyCode, event);
			return true;
		}
		return false;
	}

	public void superOnkeyDown() {
		// Calls the superclass with key code -3 and a null event.
		super.onKeyDown(-3,null);
	}
	
	/**

	 * 检测网络是否可用

	 * @return

	 */

	public boolean isNetworkAvailable() {

		// Reports true as soon as any network reports CONNECTED; a null manager or list gives
		// false.
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null) {

		return false;

		}

		NetworkInfo[] info = manager.getAllNetworkInfo();

		if (info != null) {

		for (int i = 0; i < info.length; i++) {

			if (info[i].getState() == NetworkInfo.State.CONNECTED) {

			return true;

			}

		}

		}

		return false;

	}
	
	/**
	 * Tilts the button up to 50° around a pivot a quarter across and four fifths down: a 540-pixel
	 * button pivots at (135, 432). The height is computed with integer division before the float
	 * conversion. Two repeats give three 200 ms plays.
	 */
	public void startAnim(){
		
		AnimationSet animationSet = new AnimationSet(true);

		
		android.view.ViewGroup.LayoutParams lp = clickBt.getLayoutParams();  
		float y=(lp.height)*4/5; 
		float x = (lp.width)/4; 
		RotateAnimation rotateAnimation = new RotateAnimation(0, 50,  
		        Animation.ABSOLUTE, x,Animation.ABSOLUTE, y);   
		rotateAnimation.setDuration(200 );//设置动画持续时间  
		rotateAnimation.setRepeatMode(Animation.RESTART);//重复显示
		rotateAnimation.setRepeatCount(2);//设置重复次数
		rotateAnimation.setInterpolator(new AccelerateInterpolator(2.0f));//设置插补方式 加速插补
		animationSet.addAnimation(rotateAnimation);
		
		
		
		//为ImageView控件startAnimation启动动画
		clickBt.startAnimation(animationSet);
	}
	
	/*
	 * 消息提示框
	 */
	public void showAlert(String title, String msg, String btn1, String btn2,final int requestCode,final int requestCode1){
		
		// The positive button clears isShowMsg and acts only on request codes 11, 14 and 16. The
		// negative button is added only when btn2 is non-empty, and its label is always "取消".
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(PushApplication.getInstance().renMainActivity).setTitle(title).setMessage(msg)
				.setPositiveButton(btn1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						isShowMsg = false ; //防止多条试弹框
						if (requestCode == 11) {
							stopGame();
							Intent in = new Intent(GameActivity.this,GoodInfoActivity.class);
							in.putExtra("goodsid","dj");
							startActivity(in);
						} // 登陆
						else if (requestCode == 14) {
							PushApplication.getInstance().webShowByUrl("http://m.app-host.example/app/index.php?"+new HttpQueryString().put("mod", "login").withSc());
							stopGame();
						} // 手机验证
						else if (requestCode == 16) {
							PushApplication.getInstance().webShowByUrl("http://m.app-host.example/app/index.php?"+new HttpQueryString().put("mod", "sjrenzheng").withSc());
							stopGame();
						}
					}
				});
		if (!btn2.equals("")) {
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					isShowMsg = false ;
					
					// 去处理
					if (requestCode == 11 || requestCode == 14) {

					}
				}
			});
		}
		alertDialog.create();
		alertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Exits through the application helper instead of the default finish.
		PushApplication.getInstance().trace("返回键");
		PushApplication.getInstance().exit(this, false);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navmenu:
			// Lists the cached hall names; the chosen index goes straight to selectDating.
			ArrayList<HashMap<String, String>> list = PushApplication.getInstance().getSpUtil().getDdleDating();
			
			String[] dating = new String[list.size()];
			for(int i=0;i<list.size();i++){
				dating[i] = list.get(i).get("name");
			}
			new AlertDialog.Builder(this)
                .setTitle("选择大厅")
                .setItems(dating, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	selectDating(which);
                    }
                })
                .show();
		break;
		
		case R.id.zhuangtaibtn:
			// Toggles between stopping a running game and starting one.
			if(isKaipai){
				// 游戏停止
				stopGame();
			}else{
				startGame();
			}
		break;
		}
	}
	/**
	 * Stops any game and resets DjsTime to -5 so the new loop shows loading. The room name is
	 * built from the hall's price and eprice: price "100", eprice "0" gives "ddle-100"; eprice
	 * "500" gives "ddle-100-500". The second segment ("100") becomes the price sent to the
	 * countdown endpoint.
	 */
	public void selectDating(int id){
		// 隐藏提示框
		findViewById(R.id.text_tishi).setVisibility(View.GONE);	
		//先刷新一下
		stopGame(); //防止线程死掉
		changeViewByHorizontalnAnim(vf, 0);
		
		ArrayList<HashMap<String, String>> list = PushApplication.getInstance().getSpUtil().getDdleDating();
		PushApplication.getInstance().trace(list.size());
		isKaipai = false;
		DjsTime=-5;
		roomName = "ddle-" +list.get(id).get("price") + (list.get(id).get("eprice").equals("0")?"":("-"+list.get(id).get("eprice")));
		
		// 设置当前去段起始值
		currentKaiPaiQuStart = roomName.split("-")[1];
		
		((TextView)findViewById(R.id.navmenu)).setText(list.get(id).get("name"));
		//登陆后在开始拍
		startDjsThread();
		// Starts the poller and the display loop before reloading the user, so the countdown
		// begins without waiting for login data.
		startShowDjsThread();
		onLogin();
	}
}
