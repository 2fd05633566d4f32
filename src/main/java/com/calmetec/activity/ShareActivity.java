/*
 * Shows a share screen whose five icon buttons all go through one click handler. Back closes the
 * screen. The WeChat button opens a three-choice dialog and sends a webpage message, and the QQ
 * button sends the same title, link, summary and logo through the Tencent SDK. The s_wb button
 * opens the ShareSDK one-key share panel, and the copy button puts the title on the clipboard.
 * Both SDK clients are created in onCreate before any listener is attached, so every click path
 * finds them ready.
 */
package com.calmetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.twitter.Twitter;

import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.util.APIUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivity extends Activity implements View.OnClickListener {
	// 分享tencentqq
	private Tencent mTencent;
	// 分享到微信
	private IWXAPI mWXapi;
	/**
	 * Serves as the WeChat and QQ title, the one-key share text and the clipboard copy; it already
	 * contains the site link, so copying it alone still carries the link.
	 */
	private static String TITLE = "词根字典 - 实用的英语单词词根词缀查询学习交流平台 http://wordroot.example"; // Title
	private static String CONTENT = "词根字典（http://wordroot.example）是一款结合了传统在线英文词典和英语词根词缀的综合查询系统。词根字典团队致力于打造一款最实用的英语单词以及词根词缀查询系统。"; // description
	/**
	 * Only the QQ share sends this remote image; the WeChat message embeds a thumbnail decoded
	 * from a local drawable instead.
	 */
	private static String LOGO = "http://www.wordroot.example/uploadfile/newlogoc108.png";// logo
	/**
	 * Target link for WeChat and QQ; the one-key panel uses its own literal address instead.
	 */
	private static String URL = "http://www.wordroot.example/index.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// 初始化微信
		mWXapi = WXAPIFactory.createWXAPI(this, CGApplication.WX_APP_ID, true);
		// Registering the app id here, before any click can happen, lets the later sendReq calls
		// reach the WeChat client.
		mWXapi.registerApp(CGApplication.WX_APP_ID);
		// 初始化tencentqq
		mTencent = Tencent.createInstance(CGApplication.QQ_APP_ID,
				getApplicationContext());
		TextView btnBack = (TextView) findViewById(R.id.s_back);
		TextView btnWx = (TextView) findViewById(R.id.s_wx);
		TextView btnQq = (TextView) findViewById(R.id.s_qq);
		TextView btnWb = (TextView) findViewById(R.id.s_wb);
		TextView btnCp = (TextView) findViewById(R.id.s_copy);

		CGApplication.setIconText(btnBack);
		CGApplication.setIconText(btnWx);
		CGApplication.setIconText(btnQq);
		CGApplication.setIconText(btnWb);
		CGApplication.setIconText(btnCp);

		// All five buttons share this activity as listener, and onClick tells them apart by view
		// id.
		btnBack.setOnClickListener(this);
		btnWx.setOnClickListener(this);
		btnQq.setOnClickListener(this);
		btnWb.setOnClickListener(this);
		btnCp.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.s_back:
			finish();
			break;
		case R.id.s_wx:
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"分享到微信").setItems(
					new String[] { "分享到朋友圈", "发送给微信好友", "添加到微信收藏" },
					new DialogInterface.OnClickListener() {
						// which is the index of the tapped item in the three-item list.
						public void onClick(DialogInterface dialog, int which) {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = URL;
							webpage.extInfo = CONTENT;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = TITLE;
							msg.description = CONTENT;
							Bitmap thumb = BitmapFactory.decodeResource(
									getResources(), R.drawable.newlogoc108);
							msg.thumbData = APIUtil
									.bmpToByteArray(thumb, true);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// A millisecond timestamp after the type gives each request its own
							// transaction string.
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							// Index 1 sends to a chat, index 2 to favorites, and any other index,
							// here 0 for the first item, posts to the timeline.
							req.scene = which == 1 ? SendMessageToWX.Req.WXSceneSession
									: ((which == 2) ? SendMessageToWX.Req.WXSceneFavorite
											: SendMessageToWX.Req.WXSceneTimeline);
							mWXapi.sendReq(req);

						}
					}).create();
			alertDialog.show();
			break;
		case R.id.s_qq:
			Bundle params = new Bundle();
			params.putString(QQShare.SHARE_TO_QQ_TITLE, TITLE);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, URL);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, CONTENT);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, LOGO);
			params.putInt(QQShare.SHARE_TO_QQ_REQ_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			// The outcome is reported to qqShareListener.
			mTencent.shareToQQ(this, params, qqShareListener);
			break;
		case R.id.s_wb:
			showShare();
			break;
		case R.id.s_copy:
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The clip has a null label and holds only TITLE as plain text.
			cmb.setPrimaryClip(ClipData.newPlainText(null, TITLE));
			CGApplication.toastHint(ShareActivity.this, "已经复制到剪贴板，快发送给小伙伴吧！");
			break;
		}

	}

	/**
	 * All three callbacks are empty, so a completed, cancelled or failed QQ share does not change
	 * this screen.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	private String buildTransaction(final String type) {
		// For type "webpage" the result is "webpage" followed by the current millisecond count; a
		// null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void showShare() {
		// ShareSDK is initialised on every call, before the OnekeyShare panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// These platforms are left out of the panel's list of share targets.
		oks.addHiddenPlatform(Renren.NAME);
		oks.addHiddenPlatform(Facebook.NAME);
		oks.addHiddenPlatform(Twitter.NAME);
		oks.addHiddenPlatform(Email.NAME);
		oks.addHiddenPlatform(ShortMessage.NAME);

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.wordroot.example");
		// text是分享文本
		oks.setText(TITLE);
		// url是分享的链接
		oks.setUrl("http://www.wordroot.example");
		// comment是我对这条分享的评论
		oks.setComment("词根字典在传统在线英语词典的基础上,增加了英语词根、词缀的查询以及单词与词根、词缀的关系查询,为英语学习、背单词之必备工具!");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.wordroot.example");
		// Opens the panel with the fields set above; nothing after this call depends on the share
		// result.
		oks.show(this);
	}

}
