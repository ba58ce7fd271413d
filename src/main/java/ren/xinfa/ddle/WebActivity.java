/*
 * Shows a web page in a title-less WebView and decides what each tapped link does: query
 * parameters are parsed into a map, then the link opens a native goods screen, goes to the
 * application, loads in place, or, for the ddle scheme, opens a share sheet. checknetwork picks
 * between an offline layout with animations and the browser layout. Only the browser branch runs
 * init and onLogin, so webview and the refresh icons exist only after an online check. A pending
 * address is shared through the application's webiniturl field, which onLogin, onResume and
 * processExtraData each load and then clear.
 */
package ren.xinfa.ddle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelio.app.PushApplication;
import com.selrelio.baidupush.client.PushMessageReceiver;
import com.selrelio.bean.Message;
import com.selrelio.bean.User;

import java.util.HashMap;
import java.util.Map;

import ren.xinfa.ddle.shop.GoodInfoActivity;
import ren.xinfa.ddle.uti.Member;
import ren.xinfa.ddle.uti.Share;

/**
 * Stays in PushMessageReceiver.ehList from onCreate to onDestroy, and in the application's lelist
 * only while started and last seen online.
 */
public class WebActivity extends Activity implements View.OnClickListener, PushApplication.RenLocationEventHander,
		PushMessageReceiver.EventHandler
		{
	private static final String TAG = "ddleren";
	private PushApplication mApplication;//获取PushApplication
	private Context context;
	private WebView webview;
	String tag = "";
	public ImageView backimage;
	public TextView  shuaxin;
	public ProgressBar shuaxinzhong;
	public String NavName = "";
	/**
	 * Result of the last checknetwork; it guards the code that touches webview, which is only
	 * assigned on the online branch.
	 */
	public boolean  IsNetEnable = false;
	public boolean needlogin = false;
	public Activity activity;
	public Member user = Member.getInstance();
	public ViewGroup layout;

	//webview跟踪网页
	public WebViewClient webViewClient = new WebViewClient() {
		
		
		//获取页面加载时候的地址
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			
			// Splits the query on '&' and '='. Without a '?', indexOf gives -1, so the whole URL
			// is parsed as the query. Pairs without '=' are skipped, and a value holding '=' keeps
			// only its first part: "a=1&b&c=x=y" yields a→1 and c→x.
			if(!url.equals("")&&url.indexOf("://")>0){
				 String xieyi = url.substring(0,url.indexOf("://"));
				  String jishu = url.substring(url.indexOf("?")+1);
				  String[] answer =jishu.split("&"); 
				  Map<String,String> data = new HashMap<String,String>();
				  for(int i=0;i<answer.length;i++){
					  String[] amp = answer[i].split("=");
					  if(amp.length>1){
						  data.put(amp[0], amp[1]);
					  }
				  }
				if(xieyi.equals("http")){
					 
				 }
			}
			
			super.onPageStarted(view, url, favicon);
		}
		
		
		//在点击时候跟踪
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			mApplication.stopLoginDilog();
			System.out.println("deeeeee"+url);
			 // Any URL with "el:" after index zero, such as "tel:123", lands here; haoma is the
			 // text after the first colon, "123". It feeds the SMS intent, while the call intent
			 // uses the whole URL.
			 if(url.indexOf("el:")>0){//拨打电话或发短信
				 final String haoma = url.substring(url.indexOf(":")+1);
				 new AlertDialog.Builder(WebActivity.this) 
					.setTitle("请选择") 
					.setMessage("请选择打电话或发短信") 
					.setPositiveButton("打电话", new DialogInterface.OnClickListener() { 
					       public void onClick(DialogInterface dialog, int whichButton) { 
					       // ACTION_CALL places the call directly instead of opening the dialer.
					       Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse(url));
							startActivity(intent);
							dialog.dismiss();
					}
		})
					.setNegativeButton("发短信", new DialogInterface.OnClickListener() { 
					        public void onClick(DialogInterface dialog, int whichButton) { 
					        	Uri uri = Uri.parse("smsto:"+haoma);  
					        	Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
					        	// activity is set by checknetwork's online branch, which is the
					        	// only path that attaches this client.
					        	activity.startActivity(it);  
					        	dialog.dismiss();
			} }).show(); 
				 return true;
			 }
			 //处理url获取标识组件：名称及内容
			  String xieyi = url.indexOf("://") > 0 ? url.substring(0,url.indexOf("://")) : "";
			  String jishu = url.substring(url.indexOf("?")+1);
			  String[] answer =jishu.split("&"); 
			  Map<String,String> data = new HashMap<String,String>();
			  for(int i=0;i<answer.length;i++){
				  String[] amp = answer[i].split("=");
				  if(amp.length>1){
				  data.put(amp[0], amp[1]);
				  }
			  }
			  //判断协议，目前有http://、https://和本地协议ddle://
			  //判断参数
			  
			//打开商品详情页
			  if(data!=null&&data.get("inapp")!=null&&data.get("inapp").equals("1")&&data.get("app")!=null&&data.get("app").equals("goods")&&data.get("id")!=null&&!data.get("id").equals("")){
				  Intent in = new Intent(WebActivity.this, GoodInfoActivity.class);
					in.putExtra("goodsid", data.get("id"));
					startActivity(in);
				  return true;
			  }
			  if(xieyi.equals("http")||xieyi.equals("https")){
				  //根据数据参数进行处理
				  if(data!=null&&data.containsKey("href")&&data.get("href").equals("blank")){
				  mApplication.webShowByUrl(url);
				  return true;
				  }
				  //加载跳转页面
				mApplication.showLoginDilog(WebActivity.this, "正在努力加载...");
				view.loadUrl(url);
				return true;
			  }
		      // The ddle scheme is dispatched on invokeMethodName; the share text carries idcode
		      // or id from the same query.
		      if(xieyi.equals("ddle")){
		    	  if("JsSetFenXiang".equals(data.get("invokeMethodName"))){
		    		  Share.showShareActivity(activity, "亲，我抢到一件好东西，送给你，领取凭证:http://m.shop.example/app/show.php?mod=jiangpin&idcode="
							+ data.get("idcode") + "&ddleid=4121502");
		    	  }else if("JsSetDeSe".equals(data.get("invokeMethodName"))){
		    		  Share.showShareActivity(activity, "亲，我看到一件好东西，你不想看看!http://m.shop.example/app/show.php?mod=jiangpin&ac=info&id="
							+ data.get("id") + "&ddleid=4121502");
		    	  }else if("ShowGoodInfo".equals(data.get("invokeMethodName"))){
		    	  }
		    	  else if("downloadapk".equals(data.get("invokeMethodName"))){
		    	  }
		      }
			 // Every URL is consumed here, so the WebView never navigates without going through
			 // this method.
			 return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			//加载错误的时候显示默认页面
			view.stopLoading(); 
			// checknetwork swaps to the offline layout if the network is gone, or else rebuilds
			// the browser layout. onResume then loads webiniturl if it is still set.
			view.clearView(); 
			checknetwork();
			onResume();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mApplication.stopLoginDilog();
			webviewStopShuaxin();
		}

	};

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);        
		 PushApplication.getInstance().activityMananger.pushActivity(this);
	        //隐藏标题栏
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        mApplication = PushApplication.getInstance();
	        context = this;
	        PushMessageReceiver.ehList.add(this);//监听推送的消息
	        // This runs last because it calls setContentView, and requestWindowFeature above must
	        // come before any content is set.
	        checknetwork();
	 }
	 @Override
	protected void onStop() {
		// Leaving lelist while stopped; onRestart adds it back only if the last check found a
		// network.
		mApplication.lelist.remove(this);
		super.onStop();
	}
	 @Override
	protected void onRestart() {
		super.onRestart();
		if(IsNetEnable&&!mApplication.lelist.contains(this)) mApplication.lelist.add(this);
	}
	 @Override
	protected void onDestroy() {
		// Pairs with the add in onCreate so the receiver list drops this activity when it is
		// destroyed.
		PushMessageReceiver.ehList.remove(this);
		super.onDestroy();
	}
	 public void checknetwork(){
		 IsNetEnable = PushApplication.getInstance().isNetworkAvailable();
		   
	        if (!IsNetEnable){
	        	setContentView(R.layout.zhaobudao);
	        	// Each animation's repeat mode is set to REVERSE, so any repeats defined in the
	        	// resource play back and forth.
	        	final Animation maotouying = AnimationUtils.loadAnimation(this, R.anim.maodong);
	    		findViewById(R.id.mao).startAnimation(maotouying);
	    		maotouying.setRepeatMode(Animation.REVERSE);
	    		
	    		final Animation yunzuo = AnimationUtils.loadAnimation(this, R.anim.yunzuo);
	    		findViewById(R.id.yun1).startAnimation(yunzuo);
	    		yunzuo.setRepeatMode(Animation.REVERSE);
	    		final Animation yunyou = AnimationUtils.loadAnimation(this, R.anim.yunyou);
	    		findViewById(R.id.yun2).startAnimation(yunyou);
	    		yunyou.setRepeatMode(Animation.REVERSE);
	        }
	        else{
	        	setContentView(R.layout.webview);
	        	  activity = this;
	        	// Any non-null "notop" extra hides the top bar.
	        	if(this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("notop") != null){
	        		findViewById(R.id.webtop).setVisibility(View.GONE);
	        	}else{
	        		findViewById(R.id.webtop).setVisibility(View.VISIBLE);
	        	}
	        	layout = (LinearLayout) findViewById(R.id.prodetaillayout);
	        		NavName = "点点乐";
	            context = this;
				// init must run before onLogin, because the clients installed there toggle the
				// refresh views that init looks up.
				init();
				if(!mApplication.lelist.contains(this)) mApplication.lelist.add(this);
	        onLogin();
	        }
	 }
	 /*
		 * 当页面返回或恢复的时候读取 新页面
		 */
		@Override
		protected void onResume() {
			super.onResume();
			//有待加载的地址时加载
			if(!mApplication.webiniturl.equals("")&&IsNetEnable){
				webview.loadUrl(mApplication.webiniturl);
				mApplication.webiniturl = "";
			}
		}

	 /** 
	  * 初始化控件
	  * 初始化基本控件信息
	  */
	 public void init(){
		 //获取布局控件
		 backimage = (ImageView) findViewById(R.id.navback);
		 shuaxin = (TextView) findViewById(R.id.shuaxin);
		 shuaxinzhong = (ProgressBar) findViewById(R.id.shuaxinzhong);
		 //绑定监听事件
		 shuaxin.setClickable(true);
		 backimage.setFocusable(true);
		 backimage.setClickable(true);
		 backimage.setOnClickListener(this);
		 shuaxin.setOnClickListener(this);
		 ((TextView)findViewById(R.id.navmenu)).setText(NavName);
	 }
	public void onLogin() {
		
		webview = (WebView) findViewById(R.id.webview);//加载XML布局文件中的ＷebView
		CookieSyncManager.createInstance(getApplicationContext()); 

		//获取ＷebView的设置内容
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);//可用JS
		webSettings.setSupportZoom(true);//可以缩放
		webSettings.setAllowFileAccess(false);//页面都来自网络，不读本地文件
		webSettings.setGeolocationEnabled(true);//可定位
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//javascript可以自动开启窗口
	    webSettings.setAppCacheEnabled(true);//启用缓冲
	    webSettings.setDatabaseEnabled(true);//数据库缓存
	    webSettings.setDomStorageEnabled(true);//启用DomStorage
	   
	    webview.setBackgroundColor(Color.TRANSPARENT);
		 //定位回调-供JS回调并请求定位
		 JavaHand javadata = new JavaHand();
		 // Pages call locinfo.getloc() to start a location request; the answer returns through
		 // onReceiveLocation.
		 webview.addJavascriptInterface(javadata, "locinfo");
		//加载webview
			webview.setWebChromeClient(new WebChromeClient() { 
				
		//webivew显示进度事件，根据progress调整进度条显示刷新图标
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Between 31 and 50 percent the loading dialog closes and the spinner replaces
					// the refresh icon. Above 80 the icon comes back, so 40 shows the spinner and
					// 85 shows the icon.
					if(progress>30 && progress<51){
						mApplication.stopLoginDilog();
						webviewShowShuaXin();
					}else if(progress>80){
						webviewStopShuaxin();
					}
				}


				//webivew显示获取网页标题，动态写导航
			         @Override
			            public void onReceivedTitle(WebView view, String title) {
			        	//导航中显示标题
			        	 ((TextView)findViewById(R.id.navmenu)).setText(title.substring(0, title.length()<=10 ? title.length() : 10));
			        	 //调用父类获取标题
			        	 super.onReceivedTitle(view, title);
			            }
			});

		//设置
				webview.setWebViewClient(webViewClient);

				//显示加载中的提示信息
				mApplication.showLoginDilog(this, "正在努力加载...");
				 //判断是否需要pollingurl的字段
				 if(this.getIntent().getExtras() != null &&this.getIntent().getExtras().getString("pollingurl") != null){
					// 加载url地址
					webview.loadUrl(this.getIntent().getExtras().getString("pollingurl")); 
					 }else{
						 // A random number is appended as an extra parameter, after '?' if the
						 // address has none or '&' otherwise, so "page.php" becomes
						 // "page.php?0.37…". Clearing afterwards keeps onResume from loading it
						 // again.
						 webview.loadUrl(mApplication.webiniturl+(mApplication.webiniturl.indexOf("?")==-1?"?":"&")+Math.random());
						 mApplication.webiniturl = "";
					 }
	}
	@Override
	public void onReceiveLocation(double ltitude, double longitude,String weizhimiaosu) {
		// 完成位置获取，刷新定位结果；转义描述以免破坏JS字符串
		String miaosu = weizhimiaosu == null ? null : weizhimiaosu.replace("\\", "\\\\").replace("'", "\\'");
		  webview.loadUrl("javascript:locinfoload('"+ltitude+"#"+longitude+"#"+miaosu+"')");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current URL's query is parsed the same way as in the client. norefer=1 closes the
		// screen even when history exists; otherwise back goes through history first.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && IsNetEnable) {
			mApplication.stopLoginDilog();
			String url = webview.getUrl();
			Map<String,String>
			  data = new HashMap<String,String>();
			if(url!=null){
			 String jishu =  url.substring(url.indexOf("?")+1);
			 System.out.println(jishu);
			  String[] answer =jishu.split("&"); 
			  for(int i=0;i<answer.length;i++){
				  String[] amp = answer[i].split("=");
				  if(amp.length>1){
				  data.put(amp[0], amp[1]);
				  }
			  }
			}
			if (webview.canGoBack()) {
			if(data!=null&&data.containsKey("norefer")&&data.get("norefer").equals("1")){
				finish();
			}else{
				webview.goBack();
			}
		     } else {
			finish();
		     }
		     return true;
		}else if((keyCode == KeyEvent.KEYCODE_BACK) && !IsNetEnable){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first so processExtraData reads the new extras through getIntent.
		setIntent(intent);
		super.onNewIntent(intent);
		processExtraData();
	}
	/*
	 * 每次启动的时候检测webiniturl
	 */
	public void processExtraData() {
		 //判断是否需要pollingurl的字段
		 if(this.getIntent().getExtras() != null &&this.getIntent().getExtras().getString("pollingurl") != null){
			// 加载url地址
			 webview.loadUrl(this.getIntent().getExtras().getString("pollingurl")); 
			 }else if(!PushApplication.getInstance().webiniturl.equals("")){
				 // The top bar is shown or hidden again from the new intent only when a pending
				 // address is being loaded.
				 if(this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("notop") != null){
			        	findViewById(R.id.webtop).setVisibility(View.GONE);
			        }else{
			        	findViewById(R.id.webtop).setVisibility(View.VISIBLE);
			          }
					 webview.loadUrl(PushApplication.getInstance().webiniturl);
					 PushApplication.getInstance().webiniturl = "";
			 }
	}
	//定位回调
	public class JavaHand {
		/**
		 * Without this annotation the method is not exposed to page scripts on newer platform
		 * versions.
		 */
		@JavascriptInterface
		public void getloc(){
			mApplication.requestLocation();
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navback:
			 this.finish();
			break;
		case R.id.shuaxin:
			 // The spinner shows at once; progress callbacks during the reload swap the icon back.
			 webview.reload(); 
			 webviewShowShuaXin();
			break;
		default:
			break;
		}
		
	}
	//图标效果-显示刷新图标
	public void webviewShowShuaXin(){
		shuaxin.setVisibility(View.GONE);
	    shuaxinzhong.setVisibility(View.VISIBLE);
	}
		
	//图标效果-隐藏刷新图标
 	public void webviewStopShuaxin(){
	    shuaxin.setVisibility(View.VISIBLE);
	    shuaxinzhong.setVisibility(View.GONE);
	}
	@Override
	public void onMessage(Message message) {
		
	}
	@Override
	public void onBind(String method, int errorCode, String content) {
		
	}
	@Override
	public void onNetChange(boolean isNetConnected) {
		// Only reconnection is handled: the layout is rebuilt and any pending address loaded;
		// losing the network changes nothing here.
		if(isNetConnected){
			checknetwork();
			onResume();
		}
	}
	@Override
	public void onNotify(String title, String content) {
		
	}
	@Override
	public void onNewFriend(User user) {
	}
	
}
