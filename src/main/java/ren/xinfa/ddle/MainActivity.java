package ren.xinfa.ddle;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selrelio.app.PushApplication;
import com.selrelio.common.util.T;

import ren.xinfa.ddle.game.GameActivity;

/**
 * The main screen: tabs for the home, the game and the settings. Extra goto picks a tab by its
 * tag; extra noticmsg is shown to the user.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.getInstance().activityMananger.pushActivity(this);
		PushApplication.getInstance().renMainActivity = this;
		setContentView(R.layout.maintabs_activity);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator(getString(R.string.home))
				.setContent(new Intent(this, ProductActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("game").setIndicator(getString(R.string.app_name))
				.setContent(new Intent(this, GameActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("config").setIndicator(getString(R.string.setup))
				.setContent(new Intent(this, ConfigActivity.class)));

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("goto") != null)
			tabHost.setCurrentTabByTag(extras.getString("goto"));
		if (extras != null && extras.getString("noticmsg") != null)
			T.showLong(this, extras.getString("noticmsg"));
	}
}
