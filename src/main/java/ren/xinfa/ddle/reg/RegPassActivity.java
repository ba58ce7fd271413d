/*
 * Final registration step. It takes the mobile and vcode from RegCodeActivity and requires a
 * non-empty username and password. It then posts all of them, with the device uuid and a fixed
 * tgddleuserid, to the reguser action. The handler treats the reply like a login: on success it
 * stores the returned profile in SharePreferenceUtil, keeping only the md5 password, and moves to
 * the bottom screen; on failure it shows errormsg.
 */
package ren.xinfa.ddle.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrelio.adapter.SexAdapter;
import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.util.HashMap;

import ren.xinfa.ddle.MainActivity;
import ren.xinfa.ddle.R;
import ren.xinfa.ddle.RenCommonActivity;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;

public class RegPassActivity extends RenCommonActivity {
	private SharePreferenceUtil spUtil;
	String mobile, vcode;
	EditText username, password;
	private Button nextBtn;
	String uuid;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.getInstance().activityMananger.pushActivity(this);
		setContentView(R.layout.reg_pass);
		this.spUtil = PushApplication.getInstance().getSpUtil();
		this.nextBtn = (Button) findViewById(R.id.nextbtn);
		this.password = (EditText) findViewById(R.id.password);
		this.username = (EditText) findViewById(R.id.username);
		// Both extras come from RegCodeActivity; getExtras() is dereferenced directly, so starting
		// this screen without extras throws here.
		this.mobile = getIntent().getExtras().getString("mobile");
		this.vcode = getIntent().getExtras().getString("vcode");
		// Read once at creation and sent with the registration request.
		this.uuid = PushApplication.getInstance().getUuid();
		this.handler = new Handler() {
			// This handler ignores msg.what, so any message it receives is treated as the reguser
			// reply.
			public void handleMessage(Message msg) {
					if (msg.obj == null) {
						T.showShort(RegPassActivity.this, "连接服务器失败");
						return;
					}
					// the registration response carries the password, so it is not traced
					Httpbackdata data = PushApplication.getInstance().strTopBackData(msg.obj.toString());
					HashMap<String, String> obj = data.getDataMap();
					if (data.isSuccess()) {
						T.showShort(RegPassActivity.this, "登陆成功！");
						// The same keys are stored as after a login, so a newly registered user
						// ends in the same saved state as one who logged in.
						spUtil.setDdleUserId(obj.get("uid"));
						spUtil.setDdleUseMobile(obj.get("moblie"));
						spUtil.setDdleUseName(obj.get("username"));
						spUtil.setDdleUserDdb(obj.get("ddb"));
						spUtil.setDdleUserCred(obj.get("credit"));
						spUtil.setDdleUserPassWrodMd5(obj.get("passwordmd5"));
						spUtil.setDdleUserPassWrod(""); // only the md5 is kept, for the API
						spUtil.setNick(obj.get("username"));
						// Integer.parseInt throws when uid is missing or not numeric, stopping
						// before gotoBotomActivity.
						spUtil.setHeadIcon(Integer.parseInt(obj.get("uid")));
						spUtil.setTag(SexAdapter.SEXS[0]);
						spUtil.setDdleAc(obj.get("ac"));
						PushApplication.getInstance().gotoBotomActivity(RegPassActivity.this);
					} else {
						T.showShort(RegPassActivity.this, obj.get("errormsg"));
					}

				

			};

		};
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usernamestr = username.getText().toString();
				String passwordstr = password.getText().toString();
				// The username is checked before the password, so at most one error shows; no
				// length or format rule is applied on the client.
				if (usernamestr.equals("")) {
					username.setError("用户名必填");
				} else {
					if (passwordstr.equals("")) {
						password.setError("密码不能为空");
					} else {
						// mobile and vcode are the values that passed checkRegCode in the previous
						// step, sent again together with the new credentials.
						HttpHelper.getHttpHelper().getHtmlByThread(
								"http://m.gamehall.example/app/show.php?mod=api&" + new HttpQueryString().put("action", "reguser"),
								new HttpQueryString().put("mobile", mobile).put("vcode", vcode).put("username", usernamestr)
										.put("password", passwordstr).put("tgddleuserid", "4121502").put("uuid", uuid).toString(),
								true, "gbk", handler, 1, RegPassActivity.this);
					}
				}
			}
		});
	}

	Runnable startAct = new Runnable() {
		@Override
		public void run() {
			if (!TextUtils.isEmpty(spUtil.getUserId())) {
				Intent intent = new Intent(RegPassActivity.this, MainActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(RegPassActivity.this, MainActivity.class));
			}
			finish();
		}
	};
}
