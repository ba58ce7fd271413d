package com.selrelio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selrelio.app.PushApplication;
import com.selrelio.common.util.SharePreferenceUtil;

import ren.xinfa.ddle.R;

/**
 * The settings: the game sound switch, saved and reported to the activity.
 */
public class RightFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private SharePreferenceUtil mSpUtil;
	private OnPullRefreshSwitchListener mListener;

	public interface OnPullRefreshSwitchListener {
		public void onSwitchChange(boolean open);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnPullRefreshSwitchListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSpUtil = PushApplication.getInstance().getSpUtil();
		View view = inflater.inflate(R.layout.main_right_fragment, container, false);
		CheckBox soundSwitch = (CheckBox) view.findViewById(R.id.pullrefresh_sound_switch);
		soundSwitch.setChecked(mSpUtil.getPullRefreshSound());
		soundSwitch.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mSpUtil.setPullRefreshSound(isChecked);
		mListener.onSwitchChange(isChecked);
	}

	/** Nothing in the settings holds the back key. */
	public boolean allowBackPressed() {
		return true;
	}
}
