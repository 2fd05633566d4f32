/*
 * Drives the home screen. onCreate first fires an asynchronous version check, which may later show
 * an update dialog. It then calls init to wire the rest: a two-page ViewPager of daily and hot
 * fragments whose tab underline slides with the swipe, left and right SlidingView drawers opened
 * from the title bar, the English word search box, and bottom shortcuts to the list and translate
 * screens. The user panel follows the login state held by CGApplication and is refreshed in
 * onResume and on logout. init must run before onResume, because it assigns mApp, mUsername and
 * mLogOut, which onResume reads.
 */
package com.calmetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.bean.JSONResult;
import com.calmetec.ui.DailyFragment;
import com.calmetec.ui.HotFragment;
import com.calmetec.ui.SlidingView;
import com.calmetec.util.APIUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Pages in tab order: index 0 is the daily page and index 1 is the hot page. The tab click
	 * handlers and the colour switch in onPageSelected use the same indexes.
	 */
	private ArrayList<Fragment> mDatas;

	private TextView mTabText1;
	private TextView mTabText2;
	private View mTabline;

	/**
	 * Half the screen width in pixels. It is both the underline's width and the distance the
	 * underline moves per page; on a screen 1080 pixels wide it is 540.
	 */
	private int mScreen1_2;

	private TextView mUsername;
	private ImageView mAvatar;

	private SlidingView mSlideView;

	private TextView mLogOut;

	/**
	 * Assigned in init from getApplication; onResume depends on it being set.
	 */
	private CGApplication mApp;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		initAsync();
		init();
	}

	private void initAsync() {
		
		Response.Listener<JSONObject> rl = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jso) {
				try {
					JSONResult jsr = new JSONResult(jso);
					// The server sends the online version as a string in the result data, and it
					// is compared as an integer with CGApplication.VERSION. An online value of 12
					// against a local 11 opens the dialog; 11 or lower does nothing.
					int v = Integer.parseInt(jsr.getStringData());
					Log.d("m initAsync", "v = " + CGApplication.VERSION + " online = " + v);
					if( v > CGApplication.VERSION){
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
						.setMessage("发现新版本的客户端，是否立即下载升级？")
						.setTitle("更新提示")
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_VIEW with the download address leaves the download to
								// whichever app handles the link.
								Intent intent = new Intent();        
						        intent.setAction("android.intent.action.VIEW");    
						        Uri content_url = Uri.parse("https://www.dictsite.example/uploadfile/client.apk");    
						        intent.setData(content_url);    
						        startActivity(intent);
								
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
						builder.create().show();
					}
				} catch (JSONException e) {
					CGApplication.toastHint(MainActivity.this, "数据错误！");
					e.printStackTrace();
				}
			}
			
		};
		
		// The reply arrives later through rl, so init runs before any update dialog can appear.
		APIUtil.getVersion(rl, new DefaultErrorListener());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, including after LoginActivity finishes, so the name
		// and the logout entry follow the current login state. When logged out, the name text is
		// not reset here; the logout handler resets it itself.
		if (mApp.isLogin()) {
			mUsername.setText(mApp.getLoginUsername());
			mLogOut.setVisibility(View.VISIBLE);
		} else {
			mLogOut.setVisibility(View.GONE);
		}
	}

	private void init() {

		mApp = (CGApplication) getApplication();
		mIsSearching = false;

		mTabline = findViewById(R.id.mm_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mScreen1_2 = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_2;
		mTabline.setLayoutParams(lp);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mTabText1 = (TextView) findViewById(R.id.m_tv_daily);
		mTabText2 = (TextView) findViewById(R.id.m_tv_hot);

		mSlideView = (SlidingView) findViewById(R.id.m_sliding);

		initTitleBar();

		initQuery();
		initLeft();
		initRight();

		// Both fragments are created once here, and getItem hands them out by index, so the
		// adapter always returns these same instances.
		mDatas = new ArrayList<Fragment>();
		DailyFragment tab01 = new DailyFragment();
		HotFragment tab02 = new HotFragment();
		mDatas.add(tab01);
		mDatas.add(tab02);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mDatas.get(arg0);
			}
		};

		mViewPager.setAdapter(mAdapter);

		LinearLayout lmr = (LinearLayout) findViewById(R.id.mm_mr);
		lmr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		LinearLayout lrm = (LinearLayout) findViewById(R.id.mm_rm);
		lrm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Last selected page. It starts at 0, the pager's first item, and only onPageSelected
			// changes it.
			private int mCurrentPageIndex;

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
				// Swiping toward a later page makes position equal the current index, so the
				// margin grows from there. From page 0 at offset 0.5 with 540-pixel halves, the
				// margin is 0.5*540 + 0 = 270.
				if (mCurrentPageIndex <= position) {
					lp.leftMargin = (int) (mScreen1_2 * positionOffset + mCurrentPageIndex * mScreen1_2);
				} else {
					// Swiping back makes position one less than the current index, so the margin
					// shrinks from the current page. From page 1 with position 0 and offset 0.7,
					// the margin is 540 + (0.7 - 1)*540 = 378.
					lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_2 + (positionOffset - 1) * mScreen1_2);
				}
				mTabline.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// Both tabs turn black first, so only the newly selected tab ends up green.
				resetTextView();
				switch (position) {
				case 0:
					mTabText1.setTextColor(Color.parseColor("#008000"));
					break;
				case 1:
					mTabText2.setTextColor(Color.parseColor("#008000"));
					break;
				default:
					break;
				}
				mCurrentPageIndex = position;
			}
		});
		
		initBottom();
	}

	private void initLeft() {
		TextView btndcb = (TextView) findViewById(R.id.ml_dcb);
		CGApplication.setIconText(btndcb);
		btndcb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ListActivity.class);
				startActivity(i);
			}
		});
		
		TextView btnfy = (TextView) findViewById(R.id.ml_fy);
		CGApplication.setIconText(btnfy);
		btnfy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, TranslateActivity.class);
				startActivity(i);
			}
		});
		
		TextView btnbdc =  (TextView) findViewById(R.id.ml_bdc);
		CGApplication.setIconText(btnbdc);
		btnbdc.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CGApplication.toastHint(MainActivity.this, "即将推出，敬请期待");
			}
			
		});
	}

	private void initRight() {
		mUsername = (TextView) findViewById(R.id.mr_username);

		mAvatar = (ImageView) findViewById(R.id.mr_avatar);
		
		OnClickListener ocl = new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The name and the avatar share this handler. When logged in it shows the current
				// user name; otherwise it opens LoginActivity.
				if(mApp.isLogin()) {
					CGApplication.toastHint(MainActivity.this, "当前登录用户为：" + mApp.getLoginUsername());
				} else {
					Intent i = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(i);
				}
			}
			
		};
		
		mUsername.setOnClickListener(ocl);
		mAvatar.setOnClickListener(ocl);
		
		TextView btnfeedback = (TextView) findViewById(R.id.mr_feedback);
		CGApplication.setIconText(btnfeedback);
		btnfeedback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CGApplication.toastHint(MainActivity.this, "即将推出，敬请期待！如有问题请访问词根字典-联系我们联络管理员，谢谢！");
			}
		});
		
		TextView btnshare = (TextView) findViewById(R.id.mr_invite);
		CGApplication.setIconText(btnshare);
		btnshare.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ShareActivity.class);
				startActivity(i);
			}
			
		});
		
		mLogOut = (TextView) findViewById(R.id.mr_logout);
		CGApplication.setIconText(mLogOut);
		mLogOut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The panel is updated directly here, because onResume does not run again while
				// this screen stays in front.
				mApp.logout();
				mUsername.setText("点击登录");
				mLogOut.setVisibility(View.GONE);
			}
		});
		
	}
	
	private void initBottom(){
		TextView btnBdc = (TextView) findViewById(R.id.mm_bdc);
		btnBdc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CGApplication.toastHint(MainActivity.this, "即将推出，敬请期待！");
			}
		});
		
		TextView btnDcb = (TextView) findViewById(R.id.mm_scb);
		btnDcb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ListActivity.class);
				startActivity(i);
			}
		});
		
		TextView btnfy = (TextView) findViewById(R.id.mm_fy);
		btnfy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, TranslateActivity.class);
				startActivity(i);
			}
		});
	}

	private void initQuery() {
		final EditText edtWord = (EditText) findViewById(R.id.mm_word);

		ImageButton btnSearch = (ImageButton) findViewById(R.id.mm_search);
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String w = edtWord.getText().toString().trim();

				if (CGApplication.isEmpty(w)) {
					Toast.makeText(MainActivity.this, "请输入查询内容！", Toast.LENGTH_SHORT).show();
				} else {
					// mIsSearching starts false in init and is set true here just before
					// searchWord. While it is true, further taps only show the wait hint.
					if (!mIsSearching) {
						if(isEnglish(w)){
							mIsSearching = true;
							searchWord(w);
						} else {
							CGApplication.toastHint(MainActivity.this, "只支持纯英文单词的查询，如需查询中文，请使用翻译功能");
						}
					} else {
						CGApplication.toastHint(MainActivity.this, "正在查询请稍候！");
					}
				}

			}
		});
	}

	/**
	 * Returns true when each character is an ASCII letter or digit, a space separator, a hyphen or
	 * an apostrophe. "well-known" and "don't" pass, "a_b" fails at the underscore, and "café"
	 * fails at the é. Unicode space separators above 127 still pass through the separate space
	 * test. An empty string returns true, but initQuery rejects empty input first.
	 */
	private boolean isEnglish(String str) {
	    for(int i=0;i < str.length(); i++){
	        char c = str.charAt(i);
	        // ASCII only: Character.isLetterOrDigit also accepts Chinese characters
	        if((c > 127 || !Character.isLetterOrDigit(c)) && (!Character.isSpaceChar(c)) && ('-'!=c) && ('\''!=c)){
	        	return false;
	        }
	    }
	    return true;
	}

	private void initTitleBar() {
		TextView btnMenu = (TextView) findViewById(R.id.m_menu);
		TextView btnUser = (TextView) findViewById(R.id.m_user);
		
		CGApplication.setIconText(btnMenu);
		CGApplication.setIconText(btnUser);
		
		// The menu button toggles the left drawer of mSlideView, and the user button toggles the
		// right one.
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlideView.toggleLeft();
			}
		});
		btnUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlideView.toggleRight();
			}
		});
	}

	/**
	 * Both tab labels go back to black; onPageSelected calls this before it colours the selected
	 * tab.
	 */
	protected void resetTextView() {
		mTabText1.setTextColor(Color.BLACK);
		mTabText2.setTextColor(Color.BLACK);
	}
}
