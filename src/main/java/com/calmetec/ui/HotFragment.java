/*
 * Shows popular words in a grid. Once the host activity exists, it asks APIUtil for 16 hot
 * entries, and the Volley callback turns the reply's data array into one grid cell per entry name.
 * Tapping a cell sends that name to the host BaseActivity's searchWord. A non-success status shows
 * a server-fault toast, while a JSON parse failure or a failed request shows a network-error
 * toast.
 */
package com.calmetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.activity.BaseActivity;
import com.calmetec.bean.JSONResult;
import com.calmetec.util.APIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_hot, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the layout inflated in onCreateView, so the grid lookup belongs here and
		// not earlier.
		GridView gridview = (GridView) getView().findViewById(R.id.th_grid);

		Response.Listener<JSONObject> callBack = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					JSONResult jsr = new JSONResult(json);
					if (jsr.isSuccess()) {
						// The data field holds a JSON array as text, so it is parsed directly;
						// getData would try to build an object and return null.
						JSONArray jsa = new JSONArray(jsr.getStringData());
						int l = jsa.length();
						ArrayList<HashMap<String, Object>> lstItem = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < l; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// The key cigen is bound to the hot_word text view through the
							// matching from and to arrays of the adapter below.
							map.put("cigen",
									((JSONObject) jsa.get(i)).getString("name"));
							lstItem.add(map);
						}
						SimpleAdapter hotAdapter = new SimpleAdapter(
								getActivity(), lstItem, R.layout.item_hot,
								new String[] { "cigen" },
								new int[] { R.id.hot_word });

						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									// Reads the name again from the array at the tapped position,
									// which matches the cell because cells were built in array
									// order.
									String word = ((JSONObject) jsa
											.get(position)).getString("name");
									((BaseActivity) getActivity())
											.searchWord(word);
								} catch (JSONException e) {
									CGApplication.toastHint(getActivity(),
											"服务器故障，请稍后再试！");
									e.printStackTrace();
								}
							}

						});
						gridview.setAdapter(hotAdapter);

					} else {

						CGApplication.toastHint(getActivity(), "服务器故障，请稍后再试！");
					}
				} catch (JSONException e) {
					CGApplication.toastHint(getActivity(), "网络错误，请检查！");
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorCallBack = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CGApplication.toastHint(getActivity(), "网络错误，请检查！");
				Log.e("w startSearch", error.getMessage(), error);
			}
		};
		APIUtil.getHotCigen(16, callBack, errorCallBack);

	}
}
