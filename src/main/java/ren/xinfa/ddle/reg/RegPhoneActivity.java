/*
 * First registration step. It validates the mobile number with RegexUtil.isMobileNumber and asks
 * the regGetCode action for a code. A successful reply (message 1) opens RegCodeActivity with the
 * number and the server's "time" value as the countdown length. A failure shows errormsg, or a
 * connection message when no body came back.
 */
package ren.xinfa.ddle.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.util.HashMap;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.RenCommonActivity;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;
import ren.xinfa.ddle.uti.RegexUtil;

public class RegPhoneActivity extends RenCommonActivity implements View.OnClickListener {
	private SharePreferenceUtil spUtil;
	private EditText mobileet;
	private Button nextBtn;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.getInstance().activityMananger.pushActivity(this);
		setContentView(R.layout.reg_phone);
		mobileet = (EditText) findViewById(R.id.mobileet);
		nextBtn = (Button) findViewById(R.id.nextbtn);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.obj == null) {
						T.showShort(RegPhoneActivity.this, "连接服务器失败");
						break;
					}
					// Traced before parsing, so the raw reply is logged even when it is a failure.
					PushApplication.getInstance().trace(msg.obj);
					Httpbackdata data = PushApplication.getInstance().strTopBackData(msg.obj.toString());
					HashMap<String, String> obj = data.getDataMap();
					if (data.isSuccess()) {
						Intent in = new Intent(RegPhoneActivity.this, RegCodeActivity.class);
						// Integer.valueOf throws NumberFormatException when "time" is missing or
						// not numeric; RegCodeActivity reads the boxed value back with getInt.
						in.putExtra("time", Integer.valueOf(obj.get("time")));
						// The number is read from the field at reply time, so an edit made while
						// the request was running is the value passed on.
						in.putExtra("mobile", mobileet.getText().toString());
						startActivity(in);
					} else {
						T.showShort(RegPhoneActivity.this, obj.get("errormsg"));
					}
					break;
				}
			};

		};

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid number only marks the field with an error and sends nothing.
				if (RegexUtil.isMobileNumber(mobileet.getText().toString())) {
					HttpHelper.getHttpHelper().getHtmlByThread(
							"http://m.gamehall.example/app/show.php?mod=api&" + new HttpQueryString().put("action", "regGetCode"),
							new HttpQueryString().put("mobile", mobileet.getText().toString()).toString(), true, "gbk", handler, 1, RegPhoneActivity.this);
				} else {
					mobileet.setError("手机号格式不正确");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// backbtn finishes this screen, returning to the one beneath it on the stack.
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		}
	}

}
