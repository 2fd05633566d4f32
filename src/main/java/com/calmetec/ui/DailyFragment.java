/*
 * Gives the daily tab its view by inflating the tab_daily layout, with nothing else set up in
 * code.
 */
package com.calmetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmetec.R;

/**
 * 每日一词页面
 */
public class DailyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false because the fragment manager adds the returned view to container itself.
		return inflater.inflate(R.layout.tab_daily, container, false);
	}
}
