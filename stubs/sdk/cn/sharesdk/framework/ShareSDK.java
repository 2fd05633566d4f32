// Stand-in for the ShareSDK entry point (the SDK is not served): it only records that it was
// set up.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	/**
	 * Only logs here; ShareSDK's initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK " + context.getPackageName());
	}
}
