// Stand-in for the WeChat SDK's factory (the SDK is not served): the API it makes records
// each request in the log and answers as when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.d("IWXAPI", "registerApp " + id);
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// Any media other than a web page throws here, unlike in the WeChat SDK.
				WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
				Log.d("IWXAPI", "sendReq scene=" + req.scene + " transaction=" + req.transaction
						+ " title=" + req.message.title + " description=" + req.message.description
						+ " url=" + page.webpageUrl + " thumb=" + req.message.thumbData.length);
				return false;
			}
		};
	}
}
