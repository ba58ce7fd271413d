/*
 * Provides a search screen with a cloud of hot tags fetched from the server. The tag reply (what
 * 1) inflates one item per tag, gives it view id index + 20 and stores its keyword and category id
 * in hidden text fields. Each tag image is then loaded with what index + 300 so that the reply can
 * be routed back to the same item. A typed search or a tag tap hides the search panel, stores a
 * search URL in the application object and embeds WebActivity inside weblayout through the local
 * activity manager; focusing the keyword field brings the search panel back.
 */
package ren.xinfa.ddle.shop;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.selviro.LoadImage;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.WebActivity;
import ren.xinfa.ddle.layout.LineViewGroup;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;

public class SearchActivity extends ActivityGroup implements View.OnClickListener{
	private Handler handler;
	private LineViewGroup viewGruop;// 标签云
	private LayoutInflater mInflater;
	private SharePreferenceUtil spUtil;
	private LoadImage loadImage = new LoadImage();
	public EditText keyword;
	RelativeLayout sousuolayout;
	RelativeLayout weblayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_sousuo);
		spUtil = PushApplication.getInstance().getSpUtil();
		viewGruop = (LineViewGroup) findViewById(R.id.biaoqianyun);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (msg.obj == null) {
						T.showShort(SearchActivity.this, "连接服务器失败");
						return;
					}
					PushApplication.getInstance().trace(msg.obj);
					Httpbackdata hbd = PushApplication.getInstance().strTopBackData(
							msg.obj.toString());
					if(hbd.isSuccess()){
						ArrayList<HashMap<String, String>> datalist = hbd.getDataListArray();
						for(int i=0;i<datalist.size();i++){
							LinearLayout layout  = (LinearLayout) mInflater.inflate(R.layout.shop_search_item, null);
							TextView cbtx = (TextView) layout.findViewById(R.id.item_jiangpintexe);
							cbtx.setText(datalist.get(i).get("tag"));
							// Ids start at 20, so the third tag (i = 2) gets 22; onClick treats
							// ids 20 to 49 as tags.
							layout.setId(i+20);
							layout.setOnClickListener(SearchActivity.this);
							viewGruop.addView(layout);//增加二级标签
							((TextView) layout.findViewById(R.id.item_jiangpintexe_cateid)).setText(datalist.get(i).get("catid"));
							((TextView) layout.findViewById(R.id.item_jiangpintexe_keyword)).setText(datalist.get(i).get("keyword"));
							// Tags with an empty image value keep their image hidden.
							if(!datalist.get(i).get("img").equals("")){
								// Example: tag 2 requests its image with what 302, which settagimg
								// turns back into index 2 and view id 22.
								loadImage.getBitmapByThread(datalist.get(i).get("img"), handler, i+300);
							}
						}
					}
				} else if (msg.what >= 300) {// 标签图片加载完成
		        	settagimg(msg.what-300,(Bitmap)msg.obj);
			    }
			};
		};
		keyword = (EditText) findViewById(R.id.ding_sousuo);
		mInflater = LayoutInflater.from(this);
		sousuolayout = (RelativeLayout) findViewById(R.id.sousuolayout);
		weblayout = (RelativeLayout) findViewById(R.id.weblayout);
		
        // Giving focus to the keyword field switches back from the results to the search panel.
        keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showsearch();
				}
			}
		});
        initbiaoqianyun();
	}
	public void settagimg(int index,Bitmap bm){
        // Finds the tag item by the same index + 20 id it was given when inflated.
        LinearLayout layout = (LinearLayout) findViewById(index + 20);                
        ImageView iv = (ImageView) layout.findViewById(R.id.item_jiangpintu);
        iv.setImageBitmap(bm);
        iv.setVisibility(View.VISIBLE);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
	/**
	 * 初始化标签云
	 */
	public void initbiaoqianyun(){
		// The reply comes back with what 1 and fills the tag cloud.
		HttpHelper.getHttpHelper().getHtmlByThread("http://m.prizeshop.example/app/"
				 +"show.php?mod=api&"
				 + new HttpQueryString().put("action", "gethottag"),
				 "", true,"gbk", handler, 1);
	}
    @Override
	public void onClick(View v) {
		int btid = v.getId();
		if(btid==R.id.searchbtn){
			search();
		}else if(btid==R.id.ding_sousuo){
			showsearch();
		}else if(btid>=20&&btid<50){//热门标签
			// The keyword and category are read from the tapped item's hidden fields, not from the
			// edit text.
			search(((TextView) v.findViewById(R.id.item_jiangpintexe_keyword)).getText().toString(),
					((TextView) v.findViewById(R.id.item_jiangpintexe_cateid)).getText().toString());
		}
	}
    
    public void showsearch(){
    	sousuolayout.setVisibility(View.VISIBLE);
    	weblayout.setVisibility(View.GONE);
    }
	public void search(){
    	// An empty keyword only flags the field, and both panels stay as they are.
    	if(keyword.getText().toString().equals("")){
    		keyword.setError("请填写关键字");
    	}else{
    		sousuolayout.setVisibility(View.GONE);
        	weblayout.setVisibility(View.VISIBLE);
    		PushApplication.getInstance().webiniturl =  "http://shop.prizeshop.example/index.php?act=index&app=search&from=phone&keyword="
    			+URLEncoder.encode(keyword.getText().toString());
			PushApplication.getInstance().trace(PushApplication.getInstance().webiniturl);
			// Clearing first leaves only the newly started page's view in the container.
			weblayout.removeAllViews();
			// The embedded activity is started under the id "web"; the Intent carries only the
			// notop extra, and the URL is left in the application field set above.
			weblayout.addView(getLocalActivityManager().startActivity(
					"web",new Intent(this, WebActivity.class).putExtra("notop", "1")).getDecorView());
    	}
    }
    public void search(String keyword,String cateid){
		sousuolayout.setVisibility(View.GONE);
    	weblayout.setVisibility(View.VISIBLE);
		PushApplication.getInstance().webiniturl =  "http://shop.prizeshop.example/index.php?act=index&app=search&from=phone&keyword="
			+URLEncoder.encode(keyword)+new HttpQueryString().put("cate_id", cateid);
		PushApplication.getInstance().trace(PushApplication.getInstance().webiniturl);
		weblayout.removeAllViews();
		weblayout.addView(getLocalActivityManager().startActivity(
				"web",new Intent(this, WebActivity.class).putExtra("notop", "1")).getDecorView());
    }
    public void searchbiaoqian(View v){
    	int btid = v.getId();
    	// Acts only on ids from 21 to 49 and runs the same tag search as onClick.
    	if(btid>20&&btid<50){//热门标签
    		search(((TextView) v.findViewById(R.id.item_jiangpintexe_keyword)).getText().toString(),
					((TextView) v.findViewById(R.id.item_jiangpintexe_cateid)).getText().toString());
    	}
    }
}
