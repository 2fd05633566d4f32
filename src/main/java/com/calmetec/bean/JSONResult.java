/*
 * Wraps a server reply: the constructor reads the required status and msg fields and an optional
 * data string, and callers check isSuccess before reading data as text or as a parsed object.
 */
package com.calmetec.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONResult {
	private int mStatus;
	private String mMsg;
	private String mStringData;

	public JSONResult(JSONObject jsonObj) throws JSONException {
		mStatus = jsonObj.getInt("status");
		mMsg = jsonObj.getString("msg");
		if (jsonObj.has("data"))
			mStringData = jsonObj.getString("data");
	}

	public String getStringData() {
		return mStringData;
	}

	public JSONObject getData() {
		// Empty text, the text null and unparsable data all yield null.
		if (mStringData != null && !mStringData.equals("") && !mStringData.equals("null")) {
			try {
				return new JSONObject(mStringData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean isSuccess() {
		if (1 == mStatus) {
			return true;
		} else {
			return false;
		}
	}

	public String getMsg() {
		return mMsg;
	}

}
