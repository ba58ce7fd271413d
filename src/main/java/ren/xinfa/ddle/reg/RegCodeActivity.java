/*
 * Second registration step. It receives the mobile number and a countdown length in seconds from
 * RegPhoneActivity, shows the countdown and finishes when it reaches zero. An SMS content observer
 * posts message 2 on every change to the message store. That message reads the newest inbox SMS
 * holding a fixed keyword and puts the first six-digit run into the code field. Pressing next
 * sends the mobile and code to checkRegCode, and a successful reply (message 1) opens
 * RegPassActivity with both values.
 */
package ren.xinfa.ddle.reg;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;
import com.selrelio.common.util.T;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ren.xinfa.ddle.R;
import ren.xinfa.ddle.RenCommonActivity;
import ren.xinfa.ddle.uti.HttpHelper;
import ren.xinfa.ddle.uti.HttpQueryString;

public class RegCodeActivity extends RenCommonActivity {
	/**
	 * Seconds left; set from the "time" extra and lowered by one on each tick of
	 * startShowDjsThread.
	 */
	public int endtime = 0;
	private SharePreferenceUtil spUtil;
	private String mobile;
	private EditText vcode;
	private Handler handler;
	private Button nextBtn;
	private ContentObserver c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.getInstance().activityMananger.pushActivity(this);
		setContentView(R.layout.reg_code);
		vcode = (EditText) findViewById(R.id.vcode);
		// getExtras() is dereferenced directly, so the activity must be started with extras; a
		// missing "time" reads as 0 and the first countdown tick finishes the activity.
		endtime = getIntent().getExtras().getInt("time");
		mobile = getIntent().getExtras().getString("mobile");
		spUtil = PushApplication.getInstance().getSpUtil();
		nextBtn = (Button) findViewById(R.id.nextbtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cilicknext();
			}
		});
		// han is a field initializer, so it already exists here; onChange is delivered through it,
		// so message 2 runs on the main thread where vcode may be updated.
		c = new ContentObserver(han) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				han.sendMessage(han.obtainMessage(2, null));
			}
		};
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, c);
		startShowDjsThread();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the observer from posting into han after the activity is gone.
		getContentResolver().unregisterContentObserver(c);
		super.onDestroy();
	}

	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj == null) {
					T.showShort(RegCodeActivity.this, "连接服务器失败");
					break;
				}
				PushApplication.getInstance().trace(msg.obj);
				Httpbackdata data = PushApplication.getInstance().strTopBackData(msg.obj.toString());
				HashMap<String, String> obj = data.getDataMap();
				if (data.isSuccess()) {
					Intent in = new Intent(RegCodeActivity.this, RegPassActivity.class);
					in.putExtra("vcode", vcode.getText().toString());
					in.putExtra("mobile", mobile);
					startActivity(in);
				} else {
					T.showShort(RegCodeActivity.this, obj.get("errormsg"));
				}
				break;
			case 2:
				String codestr = null;
				try {
					// Any exception while reading or parsing, such as a SecurityException when SMS
					// reading is not permitted, is only traced and leaves the field as it was.
					codestr = getsmsyzm(RegCodeActivity.this);
					vcode.setText(codestr);
				} catch (Exception e) {
					PushApplication.getInstance().trace("验证码提取失败:" + codestr);
				}

				break;
			}
		};

	};

	public void cilicknext() {
		// Only emptiness is checked on the client; whether the code is right is decided by the
		// checkRegCode reply.
		if (!vcode.getText().toString().equals("")) {
			HttpHelper.getHttpHelper().getHtmlByThread(
					"http://m.gamehall.example/app/show.php?mod=api&" + new HttpQueryString().put("action", "checkRegCode"),
					new HttpQueryString().put("mobile", mobile).put("vcode", vcode.getText().toString()).toString(), true, "gbk", han,
					1, RegCodeActivity.this);
		} else {
			vcode.setError("验证码格式错误");
		}
	}

	public String getsmsyzm(Activity c) {
		Uri uri = Uri.parse("content://sms/inbox");
		String[] projection = new String[] { "address", "person", "body" };
		String selection = " body like '%点点乐%' ";
		String[] selectionArgs = {};
		// Sorting by date descending makes moveToFirst pick the most recent matching message;
		// selectionArgs is empty because the filter is written inline.
		String sortOrder = "date desc";
		Cursor cur = c.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		String s = null;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String body = cur.getString(cur.getColumnIndex("body"));
			body = body.replaceAll("\n", " ");
			cur.close();
			// s stays null when no message matches or no six-digit run is found; setText(null) in
			// the caller then shows an empty field.
			s = getyzm(body, 6);
			// 得到短信字符串body 取处理验证码
		} else if (cur != null) {
			cur.close();
		}
		return s;
	}

	public static String getyzm(String body, int YZMLENGTH) {
		String yzm = null;
		// The lookarounds require exactly YZMLENGTH digits with no digit on either side: with 6,
		// "code 123456." yields 123456 while "1234567" yields nothing; group(0) equals group(1)
		// because the lookarounds consume nothing.
		Pattern p = Pattern.compile("(?<![0-9])([0-9]{" + YZMLENGTH + "})(?![0-9])");
		Matcher m = p.matcher(body);
		if (m.find()) {
			yzm = m.group(0);
		}
		return yzm;
	}

	public void startShowDjsThread() {
		final TextView djsText = (TextView) findViewById(R.id.timetext);
		// Each tick shows the current value, decrements it and reposts itself after 1000 ms; with
		// endtime 60 the text runs from 60 down to 1, and the 61st tick calls finish().
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler mHander = new Handler();
				if (endtime > 0) {
					int miao = endtime;
					endtime--;
					djsText.setText(miao + " 秒");
					mHander.postDelayed(this, 1000);
				} else {
					finish();
				}
			}
		});
	}

}
