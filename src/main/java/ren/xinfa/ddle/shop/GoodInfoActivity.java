/*
 * Displays one prize's details and is started with a "goodsid" extra. When that extra is "dj", a
 * redemption lookup runs first, and its reply supplies the real goods id, the record id and the hf
 * flag before the detail request is sent. Every network and image result comes back to the single
 * handler, which branches on msg.what: 1 is detail data, 2 is the prize image, 3 is the collect
 * reply and 4 is the redemption lookup. The fields those replies fill (goodid, zjid, hf,
 * fenxiangstr, usershoucang) are later read by the click handlers, so each button acts on whatever
 * the latest reply set.
 */
package ren.xinfa.ddle.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.util.ArrayList;
import java.util.HashMap;

import net.selviro.LoadImage;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.layout.LineViewGroup;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;
import ren.xinfa.ddle.uti.Share;

public class GoodInfoActivity extends Activity implements View.OnClickListener{
	private LineViewGroup viewGruop;// 标签云
	private SharePreferenceUtil spUtil;
	private LoadImage loadImage = new LoadImage();
	public EditText keyword;
	RelativeLayout sousuolayout;
	RelativeLayout weblayout;
	/**
	 * Empty until onCreate reads the extra; in redemption mode the lookup reply replaces it.
	 */
	public String goodid = "";
	public String fenxiangstr = "";
	public String zjid = "";
	/**
	 * Stays "0" unless a redemption lookup sets it, and is forwarded unchanged to the redemption
	 * screen.
	 */
	public String hf = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_good);
		spUtil = PushApplication.getInstance().getSpUtil();
		goodid = this.getIntent().getExtras().getString("goodsid");
		// "dj" marks redemption mode; any other value is taken as a goods id and loaded directly.
		if(goodid.equals("dj")){
			initjpinfobydj();
		}else{
			initjpinfo();
		}
	}
   public void initjpinfobydj(){
	   // The redemption panel is made visible only in this mode.
	   this.findViewById(R.id.duijianglayout).setVisibility(View.VISIBLE);
	   PushApplication.getInstance().showLoginDilog(GoodInfoActivity.this);
	    // The reply arrives on the handler with what 4, and the query carries the stored uid and
	    // hashed password.
	    HttpHelper.getHttpHelper().getHtmlByThread("http://m.prizeshop.example/app/"
				 +"show.php?mod=api&"
				 + new HttpQueryString().put("action", "getdjinfo").withUidAndPassWordMd5(),
				 handler, 4);
   }
   public void  initjpinfo(){
	   PushApplication.getInstance().showLoginDilog(GoodInfoActivity.this);
	   // The goods id is concatenated straight into the URL before the credentials query is
	   // appended; the reply arrives with what 1.
	   HttpHelper.getHttpHelper().getHtmlByThread("http://shop.prizeshop.example/index.php"
			   +"?app=goods&androidgoodinfo=1&id="+goodid+ new HttpQueryString().withUidAndPassWordMd5(), handler, 1); 
   }


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result for either request means the fetch failed, so the loading dialog is
			// closed and a toast is shown instead of parsing.
			if ((msg.what == 1 || msg.what == 4) && msg.obj == null) {
				PushApplication.getInstance().stopLoginDilog();
				T.showShort(GoodInfoActivity.this, "连接服务器失败");
			}else if (msg.what == 1) {
				PushApplication.getInstance().stopLoginDilog();
				PushApplication.getInstance().trace(msg.obj);
				Httpbackdata hbd = PushApplication.getInstance().strTopBackData(
						msg.obj.toString());
				// A reply that is not a success only closes the dialog and shows nothing else.
				if(hbd.isSuccess()){
					HashMap<String,String> datamap = hbd.getDataMap();
					ArrayList<HashMap<String, String>> datalist = hbd.getDataListArray();
					setjpinfo(datamap);
					setJpKaiPai(datalist);
				}
			}else if(msg.what==2){//奖品图
				ImageView myimage = (ImageView)findViewById(R.id.imgshow);
				myimage.setImageBitmap((Bitmap) msg.obj);
				myimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else if(msg.what==3){
				Httpbackdata sc = PushApplication.getInstance().strTopBackData(String.valueOf(msg.obj));
				if(!sc.isSuccess()){
					T.showShort(GoodInfoActivity.this, sc.getDataMap().get("errormsg"));
					return;
				}
				// Marking the prize as collected here makes later taps show the already-collected
				// toast instead of sending another request.
				usershoucang = "1";
				((Button) findViewById(R.id.shoucangbtn)).setText("已收藏");
				T.showShort(GoodInfoActivity.this, "操作成功");
			}else if(msg.what==4){//兑奖
				PushApplication.getInstance().stopLoginDilog();
				Httpbackdata hbdbydj = PushApplication.getInstance().strTopBackData(
						msg.obj.toString());
				if(hbdbydj.isSuccess()){
					HashMap<String,String> datamap = hbdbydj.getDataMap();
					// Example: a goodsid of "57" in this reply becomes goodid, and initjpinfo then
					// fetches details for 57, which end in a what 1 message.
					goodid = datamap.get("goodsid");
					zjid = datamap.get("jlid");
					hf = datamap.get("hf");
					initjpinfo();
				}else{
					HashMap<String,String> datamap = hbdbydj.getDataMap();
					T.showShort(GoodInfoActivity.this, datamap.get("errormsg"));
					// A failed lookup shows the server's error message and then closes the screen.
					finish();
				}
				
			}
		};
	};
	public void settagimg(int index,Bitmap bm){
        // Expects a container whose id is index + 20; for example, index 3 looks up id 23.
        LinearLayout layout = (LinearLayout) findViewById(index + 20);                
        ImageView iv = (ImageView) layout.findViewById(R.id.item_jiangpintu);
        iv.setImageBitmap(bm);
        iv.setVisibility(View.VISIBLE);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.xqfh:
			finish();
			break;
		case R.id.fenxiangbtn:
			// A fixed ddleid parameter is appended to the share string provided by the server.
			Share.showShareActivity(GoodInfoActivity.this, fenxiangstr+"&ddleid="+"4121502");
			break;
		case R.id.shoucangbtn:
			// usershoucang holds "0" until setjpinfo or a successful collect reply changes it.
			if(usershoucang.equals("0")){
				HttpHelper.getHttpHelper().getHtmlByThread("http://shop.prizeshop.example/index.php"
						   +"?app=goods&act=add_collect_goods&androidgoodinfo=1&"
						   + new HttpQueryString().put("id", goodid).withUidAndPassWordMd5(), handler, 3); 
			}else{
				T.showShort(GoodInfoActivity.this, "已经收藏，请到我的收藏列表中查看");
			}
			break;
		case R.id.gengduo:
			PushApplication.getInstance().webShowByUrl("http://shop.prizeshop.example/index.php?"
				+ new HttpQueryString().put("app", "goods").put("from", "phone").put("id", goodid));
			break;
		case R.id.diancilingjiang:
			Intent intent = new Intent(GoodInfoActivity.this, duijiangActivity.class);
			intent.putExtra("zjid", zjid);
			intent.putExtra("goodsid", goodid);
			intent.putExtra("hf", hf);
			startActivity(intent);
			// Closing this screen after launching the redemption screen keeps it off the back
			// stack.
			finish();
			break;
		}
		
	}
	public void setjpinfo(HashMap<String,String> datamap){
		LoadImage imageLoader = new LoadImage();
		// The image arrives later with what 2; the text below is filled without waiting for it.
		imageLoader.getBitmapByThread(datamap.get("plogo"), handler, 2);
		fenxiangstr = datamap.get("fenxiangstr");
		((TextView) findViewById(R.id.jpname)).setText(datamap.get("pname"));
		((TextView) findViewById(R.id.jpyuanqu)).setText(datamap.get("price")+"元区");
		((TextView) findViewById(R.id.jpmiaoshu)).setText(datamap.get("pinfo"));
		
		((TextView) findViewById(R.id.jpzjrs)).setText("共计兑奖人数："+datamap.get("totalnum")+"人");
		((TextView) findViewById(R.id.storedizhi)).setText(datamap.get("dizhi"));
		((TextView) findViewById(R.id.storedianhua)).setText(datamap.get("store_tel"));
		
		((TextView) findViewById(R.id.bfbzs)).setText("共计兑奖人数："+datamap.get("totalnum")+"人");
		((TextView) findViewById(R.id.bfbdj)).setText(datamap.get("duijiangbaifenbi")+"%的点友选择兑奖");
		((TextView) findViewById(R.id.bfbjj)).setText(datamap.get("jinjibaifenbi")+"%的点友选择晋级");
		((TextView) findViewById(R.id.bfbwcl)).setText(datamap.get("weichulibaifenbi")+"%的点友还未处理");
		
		
		((ProgressBar) findViewById(R.id.zjbfbxs)).setProgress(Integer.parseInt(datamap.get("duijiangbaifenbi")));
		((ProgressBar) findViewById(R.id.jjbfbxs)).setProgress(Integer.parseInt(datamap.get("jinjibaifenbi")));
		((ProgressBar) findViewById(R.id.wclbfbxs)).setProgress(Integer.parseInt(datamap.get("weichulibaifenbi")));
		// The server sends "1" for collected; any other value shows the collect label.
		usershoucang = datamap.get("usershoucang");
		if(usershoucang.equals("1")){
			((Button) findViewById(R.id.shoucangbtn)).setText("已收藏");
		}else{
			((Button) findViewById(R.id.shoucangbtn)).setText("收藏奖品");
		}
	}
	public String usershoucang = "0";//用户是否已经收藏 1表示已经收藏 
	/**
	 * 设置开奖时间
	 * @param list
	 */
	public void setJpKaiPai(ArrayList<HashMap<String, String>> list){
		// Collects every entry's "1" value as " [value] "; two entries holding "10:00" and "12:00"
		// give " [10:00]  [12:00] ".
		String jprlist = "";
		for(int i=0;i<list.size();i++){
			if(list.get(i).get("1")!=null){
				jprlist = jprlist+" ["+list.get(i).get("1")+"] ";
			}
		}
		
		String jptimestr = "开拍时间：暂无";
		// The hall name comes from the last entry's "0" value, even when that entry has no "1"
		// value.
		if(!jprlist.equals("")){
			HashMap<String,String> newst = list.get(list.size()-1);
			jptimestr = "开奖大厅："+newst.get("0")+"|开奖时间:"+jprlist;
		}
		((TextView) findViewById(R.id.shijianzhanshi)).setText(jptimestr.replace("|", "\n"));
	}
}
