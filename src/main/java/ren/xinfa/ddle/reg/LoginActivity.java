/*
 * Logs a user in. initview fills the fields from saved preferences and builds the reply handler.
 * dologin validates the input and posts the username and password to the login action on a
 * background thread. The reply comes back to the handler as message 1 on the main thread. On
 * success the reply fields are written into SharePreferenceUtil, the plain password is cleared
 * while the md5 is kept, and the application moves to its bottom screen; otherwise the server's
 * errormsg is shown.
 */
package ren.xinfa.ddle.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrelio.adapter.SexAdapter;
import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.util.HashMap;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.RenCommonActivity;
import ren.xinfa.ddle.WebActivity;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;
import ren.xinfa.ddle.uti.RegexUtil;

public class LoginActivity extends RenCommonActivity implements View.OnClickListener {
	private Handler handler;
	Button loginbtn, regbtn;
	EditText usernameEt, passwordEt;
	private SharePreferenceUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed onto the application's activity stack, as each registration screen is too.
		PushApplication.getInstance().activityMananger.pushActivity(this);
		setContentView(R.layout.login);
		initview();
	}

	/**
	 * Must run after setContentView because every findViewById here depends on the login layout;
	 * the handler is also created here, so a login request sent before initview would have no
	 * handler to answer.
	 */
	protected void initview() {
		spUtil = PushApplication.getInstance().getSpUtil();
		this.usernameEt = (EditText) findViewById(R.id.usernameet);
		this.passwordEt = (EditText) findViewById(R.id.passwordet);
		// After a successful login the stored plain password is the empty string written below, so
		// on the next visit only the mobile number is prefilled.
		this.usernameEt.setText(this.spUtil.getDdleUserMobile());
		this.passwordEt.setText(this.spUtil.getDdleUserPassWrod());
		regbtn = (Button) findViewById(R.id.regbtn);
		loginbtn = (Button) findViewById(R.id.loginbtn);
		regbtn.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// A null obj means the request produced no body; it is reported as a
					// connection failure instead of being parsed.
					if(msg.obj!=null){
						// the login response carries the password, so it is not traced
						Httpbackdata data = PushApplication.getInstance().strTopBackData(msg.obj.toString());
						HashMap<String, String> obj = data.getDataMap();
						if (data.isSuccess()) {
							T.showShort(LoginActivity.this, "登陆成功！");
							spUtil.setDdleUserId(obj.get("uid"));
							spUtil.setDdleUseMobile(obj.get("moblie"));
							spUtil.setDdleUseName(obj.get("username"));
							spUtil.setDdleUserDdb(obj.get("ddb"));
							spUtil.setDdleUserCred(obj.get("credit"));
							spUtil.setDdleUserPassWrodMd5(obj.get("passwordmd5"));
							spUtil.setDdleUserPassWrod(""); // only the md5 is kept, for the API
							spUtil.setNick(obj.get("username"));
							// Integer.parseInt throws NumberFormatException when uid is missing or
							// not numeric, which ends the handler before gotoBotomActivity is
							// reached.
							spUtil.setHeadIcon(Integer.parseInt(obj.get("uid")));
							// The tag is set to the first entry of SexAdapter.SEXS whatever the
							// reply contains.
							spUtil.setTag(SexAdapter.SEXS[0]);
							spUtil.setDdleAc(obj.get("ac"));
			
							PushApplication.getInstance().gotoBotomActivity(LoginActivity.this);
						} else {
							T.showShort(LoginActivity.this, obj.get("errormsg"));
						}	
					}else{
						T.showShort(LoginActivity.this, "连接服务器失败");
					}
								
					break;
				}
			};

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regbtn:
			startActivity(new Intent(LoginActivity.this, RegPhoneActivity.class));
			break;
		case R.id.loginbtn:
			dologin();
			break;
		case R.id.wangjimima:
			// The page address is put into the application's webiniturl field before WebActivity
			// is started, so it is already in place when that activity is created.
			PushApplication.getInstance().webiniturl = "http://www.gamehall.example/show.php?mod=recoverpass&from=android";
			startActivity(new Intent(LoginActivity.this, WebActivity.class));
			break;
		}
	}

	/**
	 * Checks are chained: the password is checked only once the username test passes, so at most
	 * one field shows an error at a time, and the request goes out only when both pass.
	 */
	protected void dologin() {
		if (RegexUtil.isPhoneNumber(usernameEt.getText().toString())) {
			usernameEt.setError("手机号格式有误");
		} else {
			if (passwordEt.getText().toString().length() == 0) {
				passwordEt.setError("请输入密码");
			} else {
				// The action travels in the URL query and the credentials in the second argument;
				// handler and what-code 1 make the reply arrive in the handler's case 1.
				HttpHelper.getHttpHelper().getHtmlByThread(
						"http://m.gamehall.example/app/show.php?mod=api&" + new HttpQueryString().put("action", "login"),
						new HttpQueryString().put("username", usernameEt.getText().toString()).put("password", passwordEt.getText().toString()).toString(),
						true, "gbk", handler, 1, LoginActivity.this);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves through PushApplication.exit instead of finishing only this screen.
		PushApplication.getInstance().exit(LoginActivity.this, true);
	}

}
