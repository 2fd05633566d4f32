// Stand-in for the QQ SDK's entry point (the SDK is not served): it records each share in the
// log and answers as when QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		StringBuilder sb = new StringBuilder("shareToQQ appId=" + mAppId);
		for (String key : new TreeSet<String>(params.keySet())) {
			sb.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.d("Tencent", sb.toString());
		// Always fails here, unlike the QQ SDK.
		listener.onError(new UiError(-1, "QQ is not installed"));
	}
}
