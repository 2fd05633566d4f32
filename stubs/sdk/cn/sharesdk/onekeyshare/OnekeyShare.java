// Stand-in for ShareSDK's one-key share panel (the SDK is not served): it keeps what it is
// given and shows a plain dialog with the share text and the platforms that are not hidden.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnekeyShare {
	/** The platforms the panel offers before any is hidden. */
	public static final List<String> PLATFORMS = Arrays.asList("SinaWeibo", "TencentWeibo",
			"QZone", "Wechat", "WechatMoments", "QQ", "Renren", "Facebook", "Twitter", "Email",
			"ShortMessage");

	private final List<String> mHidden = new ArrayList<String>();
	private String mTitle, mTitleUrl, mText, mUrl, mComment, mSite, mSiteUrl;

	/**
	 * Empty here; in ShareSDK it turns off client sign-in.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void addHiddenPlatform(String name) {
		mHidden.add(name);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	/**
	 * Only a dialog here; ShareSDK's panel shares when a platform is tapped.
	 */
	public void show(Context context) {
		List<String> shown = new ArrayList<String>(PLATFORMS);
		shown.removeAll(mHidden);
		Log.d("OnekeyShare", "show title=" + mTitle + " titleUrl=" + mTitleUrl + " url=" + mUrl
				+ " site=" + mSite + " siteUrl=" + mSiteUrl + " comment=" + mComment
				+ " platforms=" + shown);
		new AlertDialog.Builder(context).setTitle(mTitle)
				.setMessage(mText + "\n\n" + android.text.TextUtils.join(", ", shown))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
