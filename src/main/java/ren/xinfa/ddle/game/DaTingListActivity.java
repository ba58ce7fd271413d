/*
 * Shows the datingliebiao layout and keeps a message handler for what-code 1 replies. For each
 * reply it traces the text and parses it with PushApplication. On success it saves the raw data
 * list through SharePreferenceUtil. spUtil is only fetched in onCreate, so the handler can run
 * only after onCreate has set it.
 */
package ren.xinfa.ddle.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;
import com.selrelio.common.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import ren.xinfa.ddle.R;

public class DaTingListActivity extends Activity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private PushApplication mApplacation = PushApplication.getInstance();
	@SuppressWarnings("unused")
	private SharePreferenceUtil spUtil;
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PushApplication.getInstance().trace(msg.obj);
				Httpbackdata datta = PushApplication.getInstance().strTopBackData(msg.obj.toString());
				if (datta.isSuccess()) {
					ArrayList<HashMap<String, String>> list = datta.getDataListArray();
					// getDataList() is stored exactly as returned, while getDataListArray() gives
					// the parsed rows that are counted just below.
					spUtil.setDdleData(datta.getDataList());
					int l = list.size();
					for (int i = 0; i < l; i++) {
					}
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datingliebiao);
		spUtil = mApplacation.getSpUtil();
	}

	@Override
	public void onClick(View v) {

	}

}
