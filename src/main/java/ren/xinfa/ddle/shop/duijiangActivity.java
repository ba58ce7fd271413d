/*
 * Shows a form where the user picks a handling type and a message option and submits them with the
 * ids passed in by the launching intent. onClick checks both choices and sends the request, whose
 * reply reaches the handler with what 1. A successful reply triggers a second request for the
 * user's info, answered with what 2. That answer updates credit and nickname in preferences, opens
 * a profile page and closes the activity. The loading dialog opened in onClick stays up until a
 * failure or the what 2 reply stops it.
 */
package ren.xinfa.ddle.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.util.HashMap;

import net.selviro.LoadImage;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.layout.LineViewGroup;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;

public class duijiangActivity extends Activity implements View.OnClickListener {
    private LoadImage loadImage = new LoadImage();
    private LineViewGroup viewGruop;
	RadioGroup radioGroup,typeradio;

	RelativeLayout weblayout,sousuolayout;
	public EditText keyword;
    /**
     * Filled from intent extras in onCreate: goodid and zjid go into the submit request, zjid also
     * picks the profile page, and hf controls the handling options.
     */
    public String goodid ="",zjid ="",hf ="";
	private SharePreferenceUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopduijiang);
	    // radioGroup supplies the message text and typeradio supplies the handling type sent as
	    // zjtype.
	    radioGroup =(RadioGroup)findViewById(R.id.zjhf_xuanxiang);
	    typeradio =(RadioGroup)findViewById(R.id.zjhf_type);
		spUtil = PushApplication.getInstance().getSpUtil();



        // Extras and the hf value must be non-null, because both are dereferenced right away.
        Bundle extras = getIntent().getExtras();
        goodid = extras.getString("goodsid");
        hf = extras.getString("hf");
        zjid = extras.getString("zjid");
        // When hf is "2", type1 is hidden, so type1 can't be chosen.
        if(hf.equals("2"))
		{
			RadioButton type1 = (RadioButton) findViewById(R.id.type1);
			type1.setVisibility(View.GONE);
		}

	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zjhf_tijiao:
			// The handling type is checked before the message, and each missing choice shows a
			// toast and sends nothing.
			if(typeradio.getCheckedRadioButtonId()==-1)
			{
				T.showLong(duijiangActivity.this, "请选择处理方式");
			}
			else if(radioGroup.getCheckedRadioButtonId()==-1)
			{
				T.showLong(duijiangActivity.this, "请选择留言内容");
			}
			else
			{
		        // The checked button's label text, not its id, is what gets sent as content.
		        RadioButton rb = (RadioButton)this.findViewById(radioGroup.getCheckedRadioButtonId());
		        final String tc = rb.getText().toString();
	        	PushApplication.getInstance().showLoginDilog(duijiangActivity.this);
		        // zjtype is "2" only when type2 is checked and "1" for any other checked type.
		        String Device = "1";
		        if(typeradio.getCheckedRadioButtonId()==R.id.type2)
					Device = "2";
		        // Parameters are gbk-encoded, and the reply comes back to handler with what 1.
		        HttpHelper.getHttpHelper().getHtmlByThread("http://shop.shopapp.example/index.php?app=goods&act=ddleduijiang&", new HttpQueryString().put("goodsid", this.goodid).put("zjid", this.zjid).put("content", tc).put("zjtype", Device).withUid().withSc().toString(), true, "gbk",handler, 1);		        
			}
			break;	
		}
	}
	/**
	 * Created while the activity is constructed, so its messages are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null reply counts as a connection failure for either request.
			if (msg.obj == null) {
				PushApplication.getInstance().stopLoginDilog();
				T.showShort(duijiangActivity.this, "连接服务器失败");
			}else if (msg.what == 1) {
				PushApplication.getInstance().trace(msg.obj.toString());
				Httpbackdata back = PushApplication.getInstance().strTopBackData(msg.obj.toString());
				// On success the dialog stays open for the follow-up info request. On failure it
				// closes and the server's errormsg is shown.
				if(back.isSuccess())
				{
					T.showLong(duijiangActivity.this, "恭喜您处理成功");

					    HttpHelper.getHttpHelper().getHtmlByThread("http://m.shopapp.example/app/show.php?mod=api&"+new HttpQueryString().put("action","getuserinfoByuid"), new HttpQueryString().withUid().withSc().toString(), true, "gbk", handler, 2);  

				}
				else
				{
					HashMap<String,String> obj = back.getDataMap();
					PushApplication.getInstance().stopLoginDilog();
					T.showShort(duijiangActivity.this, obj.get("errormsg"));
				}
				
			}else if(msg.what==2){
	        	// The dialog is closed first, so an unsuccessful info reply leaves the activity
	        	// open with no further message.
	        	PushApplication.getInstance().stopLoginDilog(); 
	        	Httpbackdata back = PushApplication.getInstance().strTopBackData(msg.obj.toString());
				if(back.isSuccess())
				{
		        	HashMap<String, String> obj = back.getDataMap();
		       		// Credit and nickname are saved only when the reply carries a data map.
		       		if(obj!=null) {
		       			spUtil.setDdleUserCred(obj.get("credit")); 
		       			spUtil.setNick(obj.get("nikename")); 
		       		}
		       		PushApplication.getInstance().webShowByUrl("http://m.shopapp.example/app/index.php?"+new HttpQueryString().put("mod","uhome").put("ac","info").put("id",zjid).withSc());
			   	    duijiangActivity.this.finish();					
					
				}			
		
			}
		}
	};	
	
	
	
	
}
