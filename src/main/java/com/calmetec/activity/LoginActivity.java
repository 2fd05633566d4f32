/*
 * Builds the sign-in screen: icon-font labels, a back button, four third-party sign-in buttons
 * that only show a coming-soon hint, and the email and password form. The form is prefilled from
 * the credentials stored in mApp.dao. Tapping login sends them through APIUtil.login, and a reply
 * with status 1 stores the user through mApp.loginUser and closes the screen. onResume also closes
 * the screen whenever the application already reports a logged-in user.
 */
package com.calmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.util.APIUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		TextView btnback = (TextView) findViewById(R.id.l_back);
		CGApplication.setIconText(btnback);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView btnqqdl = (TextView) findViewById(R.id.l_qqdl);
		CGApplication.setIconText(btnqqdl);
		
		TextView btnwxdl = (TextView) findViewById(R.id.l_wxdl);
		CGApplication.setIconText(btnwxdl);
		
		TextView btnrrdl = (TextView) findViewById(R.id.l_rrdl);
		CGApplication.setIconText(btnrrdl);
		
		TextView btnwbdl = (TextView) findViewById(R.id.l_wbdl);
		CGApplication.setIconText(btnwbdl);
		
		// One shared listener serves all four third-party sign-in buttons, so each of them shows
		// the same coming-soon hint.
		OnClickListener ocl = new OnClickListener(){

			@Override
			public void onClick(View v) {
				CGApplication.toastHint(LoginActivity.this, "即将推出，敬请期待！");
			}
			
		};
		
		btnqqdl.setOnClickListener(ocl);
		btnwxdl.setOnClickListener(ocl);
		btnrrdl.setOnClickListener(ocl);
		btnwbdl.setOnClickListener(ocl);
		
		TextView iconman = (TextView) findViewById(R.id.l_iconman);
		CGApplication.setIconText(iconman);
		
		TextView iconunlock = (TextView) findViewById(R.id.l_unlock);
		CGApplication.setIconText(iconunlock);
		
		initLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers a return from RegisterActivity, whose success path calls mApp.loginUser before it
		// finishes. If isLogin then reports true, this screen closes too instead of showing the
		// form again.
		if (mApp.isLogin()) {
			finish();
		}
	}

	private void initLogin() {
		
		final EditText et_email = (EditText) findViewById(R.id.l_email);
		final EditText et_pass = (EditText) findViewById(R.id.l_password);
		HashMap<String, String> hm = mApp.dao.getEmailAndPassword();
		// A null map leaves both fields empty; otherwise the "email" and "password" entries fill
		// them.
		if(hm != null) {
			et_email.setText(hm.get("email"));
			et_pass.setText(hm.get("password"));
		}

		Button btnLogin = (Button) findViewById(R.id.l_login_btn);
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The email is trimmed, but the password is taken as typed, so leading or trailing
				// spaces stay part of it.
				final String email = et_email.getText().toString().trim();
				final String password = et_pass.getText().toString();
				
				// Runs on every tap, before the checks below, so an empty email is recorded as
				// well.
				mApp.dao.recordLogin(email);
				
				if (CGApplication.isEmpty(email)) {
					CGApplication.toastHint(LoginActivity.this, "请输入登录名！");
				} else if(CGApplication.isEmpty(password)) {
					CGApplication.toastHint(LoginActivity.this, "请输入密码！");
				} else {
					
					Response.Listener<String> rl = new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							// the response body carries the user key, so it is not logged
							Log.d("L onresponse", "response received");
							try {
								JSONObject json = new JSONObject(s);
								int status = json.getInt("status");
								final String msg = json.getString("msg");
								// Only status 1 counts as success, and the reply must then hold
								// data.userkey and data.username, or getString throws and the
								// generic server-error hint is shown. Any other status just shows
								// the server's msg and keeps the form open.
								if(status == 1) {
									JSONObject data = json.getJSONObject("data");
									String key = data.getString("userkey");
									String username = data.getString("username");
									// Stores the typed email together with the server's username
									// and key; MainActivity.onResume later reads the name back
									// through getLoginUsername.
									mApp.loginUser(email, username, key);

									CGApplication.toastHint(LoginActivity.this, msg);
									finish();
								} else {
									CGApplication.toastHint(LoginActivity.this, msg);
								}
							} catch (JSONException e) {
								CGApplication.toastHint(LoginActivity.this, "服务器错误，请稍后再试！");
								e.printStackTrace();
							}
						}
						
					};
					
					// Network-level failures go to DefaultErrorListener, not to rl, so rl only
					// ever sees a reply body.
					APIUtil.login(email, password, rl, new DefaultErrorListener());
					
				}
			}
		});

		TextView btnReg = (TextView) findViewById(R.id.l_register);
		btnReg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(i);
			}
		});

		TextView btnForget = (TextView) findViewById(R.id.l_forgot);
		btnForget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CGApplication.toastHint(LoginActivity.this, "此功能即将推出，如需找回密码，请联系管理员！");
			}
		});
	}
}
