/*
 * Hosts the settings fragment: it registers itself with the application's activity manager and
 * shows RightFragment with the launch extras as its arguments. It then lets that fragment veto the
 * back key.
 */
package ren.xinfa.ddle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selrelio.app.PushApplication;
import com.selrelio.fragment.RightFragment;

public class ConfigActivity extends FragmentActivity implements
		RightFragment.OnPullRefreshSwitchListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.getInstance().activityMananger.pushActivity(this);
		
		setContentView(R.layout.main_right_layout);
		
		RightFragment f = new RightFragment();
		f.setArguments(getIntent().getExtras());
		if (savedInstanceState == null) // a recreated activity gets its fragment back from the saved state
			getSupportFragmentManager().beginTransaction().add(R.id.main_right_fragment, f).commit();
	}

	@Override
	public void onSwitchChange(boolean open) {
	}

	@Override
	public void onBackPressed() {
		RightFragment f = (RightFragment) getSupportFragmentManager().findFragmentById(R.id.main_right_fragment);
		// Back navigation goes ahead only when the fragment allows it; otherwise the key press is
		// swallowed.
		if (f.allowBackPressed())
			super.onBackPressed();
	}
}
