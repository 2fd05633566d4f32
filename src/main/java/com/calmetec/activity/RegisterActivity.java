/*
 * Runs the sign-up screen: a back button, icon-font labels, and a form of email, username and
 * password. After local checks it calls APIUtil.register. A reply with status 1 logs the new
 * account in through mApp.loginUser and closes the screen, which lets LoginActivity also close in
 * its onResume when it opened this screen.
 */
package com.calmetec.activity;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		TextView btnback = (TextView) findViewById(R.id.r_back);
		CGApplication.setIconText(btnback);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView iconmail = (TextView) findViewById(R.id.r_iconmail);
		CGApplication.setIconText(iconmail);
		
		TextView iconman = (TextView) findViewById(R.id.r_iconman);
		CGApplication.setIconText(iconman);
		
		TextView iconunlock = (TextView) findViewById(R.id.r_unlock);
		CGApplication.setIconText(iconunlock);
		
		initRegister();
	}

	private void initRegister() {
		final EditText et_email = (EditText) findViewById(R.id.r_email);
		final EditText et_username = (EditText) findViewById(R.id.r_username);
		final EditText et_pass = (EditText) findViewById(R.id.r_password);

		Button btnLogin = (Button) findViewById(R.id.r_btn);
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String email = et_email.getText().toString().trim();
				final String username = et_username.getText().toString().trim();
				final String password = et_pass.getText().toString();

				// The checks run in the order email, password, username, so only the first empty
				// field is reported. Email and username are trimmed; the password is not.
				if (CGApplication.isEmpty(email)) {
					CGApplication.toastHint(RegisterActivity.this, "请输入登录名！");
				} else if (CGApplication.isEmpty(password)) {
					CGApplication.toastHint(RegisterActivity.this, "请输入密码！");
				} else if (CGApplication.isEmpty(username)) {
					CGApplication.toastHint(RegisterActivity.this, "请输入用户名！");
				} else {
					Response.Listener<String> rl = new Response.Listener<String>(){

						@Override
						public void onResponse(String s) {
							// the response body carries the user key, so it is not logged
							Log.d("Reg onresponse", "response received");
							try {
								JSONObject json = new JSONObject(s);
								int status = json.getInt("status");
								final String msg = json.getString("msg");
								
								// On success only data.userkey is read from the reply; the stored
								// username is the one typed here, not one returned by the server.
								if(status == 1) {
									JSONObject data = json.getJSONObject("data");
									String key = data.getString("userkey");
									
									mApp.loginUser(email, username, key);
									
									CGApplication.toastHint(RegisterActivity.this, msg);
									
									finish();
								} else {
									CGApplication.toastHint(RegisterActivity.this, msg);
								}
								
							} catch (JSONException e) {
								// A malformed reply only prints the stack trace: no hint is shown,
								// and the form stays open.
								e.printStackTrace();
							}
							
						}
						
					};
					
					APIUtil.register(email, username, password, rl, null);
				}
			}
		});
	}
}
