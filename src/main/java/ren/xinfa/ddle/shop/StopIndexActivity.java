/*
 * Shows the shop_index layout with a click handler that only prints to standard output. Back
 * presses are only logged, and because the default back handling is never called, the back key
 * does not close the screen.
 */
package ren.xinfa.ddle.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selrelio.app.PushApplication;

import ren.xinfa.ddle.R;

public class StopIndexActivity extends Activity implements View.OnClickListener{
	public ImageView settingBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_index);
		initView();
		
	}
	
	protected void initView() {
	}
	@Override
	public void onClick(View v) {
		// Prints this line for every click; the setting button's id prints a second line.
		System.out.println("cccccfcccc");
		switch (v.getId()) {
		case R.id.settingbtn:
			System.out.println("onclick");
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Skipping super.onBackPressed keeps the activity open when back is pressed.
		PushApplication.getInstance().trace("返回键");
	}
}
