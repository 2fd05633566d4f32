/*
 * Runs a translation screen. On creation it reads the clipboard once, and if that holds text it
 * shows a tappable hint that copies the text into the input and translates it. The translate
 * button instead translates the trimmed input. Both paths call translate, which sends the text
 * through APIUtil and writes the first returned translation into the result view, or clears the
 * view on a JSON error. Empty input shows a hint toast instead of sending a request.
 */
package com.calmetec.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.util.APIUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate);
		initHeader();
		initMain();
	}

	private void initMain() {
		final TextView clip = (TextView) findViewById(R.id.t_clip);
		final EditText content = (EditText) findViewById(R.id.t_content);
		final TextView translated = (TextView) findViewById(R.id.t_result);
		
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// 剪贴板可能为空或不含文本
		ClipData clipData = cmb.getPrimaryClip();
		// Guards against both a null clip and a clip with no items; getText can still be null for
		// a non-text item, and that case becomes an empty string below.
		CharSequence clipText = (clipData != null && clipData.getItemCount() > 0)
				? clipData.getItemAt(0).getText() : null;
		final String cs = clipText == null ? "" : clipText.toString();
		
		// Only non-empty clipboard text shows the hint, and it is read once here, so later
		// clipboard changes are not picked up.
		if (!CGApplication.isEmpty(cs)) {
			clip.setText("点击此处翻译您剪贴板中的内容："+cs);
			clip.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					content.setText(cs);
					if (CGApplication.isEmpty(cs)) {
						CGApplication.toastHint(TranslateActivity.this, "请输入要翻译的内容！");
					} else {
						translate(translated, cs);
					}
					// The hint hides itself after one tap.
					clip.setVisibility(TextView.GONE);
				}
			});
			clip.setVisibility(TextView.VISIBLE);
		}
		
		Button btn = (Button) findViewById(R.id.t_trans);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Trimmed, so input of only whitespace counts as empty; the clipboard path sends
				// its text untrimmed.
				String s = content.getText().toString().trim();
				if (CGApplication.isEmpty(s)) {
					CGApplication.toastHint(TranslateActivity.this, "请输入要翻译的内容！");
				} else {
					translate(translated, s);
				}
			}
		});
	}

	private void translate(final TextView translated, String s) {
		Response.Listener<JSONObject> rl = new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject json) {
				try {
					JSONArray ja = json.getJSONArray("translation");
					// Only the first entry of "translation" is shown; a missing key, an empty
					// array or another error type is caught here and printed, and clears the old
					// result.
					String tran1 = (String) ja.get(0);
					translated.setText(tran1);
				} catch (JSONException e) {
					// Clearing keeps an earlier translation from staying on screen after a failed
					// response.
					translated.setText("");
					e.printStackTrace();
				}
			}
		};
		// An UnsupportedEncodingException from APIUtil.translate is only printed, so the result
		// view keeps its previous text.
		try {
			APIUtil.translate(s, rl, null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initHeader() {
		TextView btnBack = (TextView) findViewById(R.id.t_back);
		CGApplication.setIconText(btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
