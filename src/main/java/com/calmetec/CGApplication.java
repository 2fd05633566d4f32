/*
 * Holds the state shared by the whole app process. On start it builds the Volley request queue,
 * loads the icon font and opens the Dao, then restores a saved login if it is under a week old.
 * Activities reach the queue and the font through static getters, so both are null until onCreate
 * has run. They share the login held in mLoginUser, where a non-empty userkey alone means logged
 * in.
 */
package com.calmetec;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calmetec.bean.LoginUser;
import com.calmetec.db.Dao;

import java.util.HashMap;

public class CGApplication extends Application {
    public static final int VERSION = 2;

    //app信息
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";    //微信API
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";    //qq登陆APP ID

    //登陆token过期时间
    private static long LOGIN_VALID_TIME = 60 * 60 * 24 * 7 * 1000;    //过期时间：毫秒
    private static RequestQueue queue;    //用于volley网络访问队列
    private static Typeface iconfont;    //icon字体

    public static String MP3_PATH = "mp3";    //mp3存放路径
    private static String[] CIGEN_TYPE = new String[] {    //词根的三种类型
            "词根", "前缀", "后缀"
    };

    public Dao dao;//数据库访问接口
    private LoginUser mLoginUser;   //登陆用户的信息

    /**
     * Created here so the getters and login methods never see a null mLoginUser, even before
     * onCreate.
     */
    public CGApplication() {
        mLoginUser = new LoginUser();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("CGApp", "app oncreate");

        //初始化volley 的队列
        queue = Volley.newRequestQueue(getApplicationContext());
        iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        // Must come before autoLogin, which reads the saved user through dao.
        dao = new Dao(this);    //创建数据库访问对象
        autoLogin();

    }

    //检测本地保存的登陆用户信息，如果一周内登陆过就自动登陆
    private void autoLogin() {
        //检测用户是否过期
        HashMap<String, String> dbuser = dao.getLoginUser();
        if (dbuser != null) {
            long ct = System.currentTimeMillis();
            // A missing or non-numeric logintime makes parseLong throw NumberFormatException.
            long logintime = Long.parseLong(dbuser.get("logintime"));
            Log.d("app autologin", "in " + ct + " "  + logintime);
            // The limit is 60*60*24*7*1000 = 604,800,000 ms, which is seven days. For example, a
            // login saved 3 days ago gives a difference of 259,200,000, which is below the limit,
            // so the user is restored.
            if ((ct - logintime) < LOGIN_VALID_TIME) {    //登陆没过期
                // loginUser also hands the restored values back to dao.login.
                loginUser(dbuser.get("email"), dbuser.get("username"), dbuser.get("userkey"));
                Log.d("app autologin", "login success!");
            }
        }
    }

    public static RequestQueue getRequestQueue() {
        return queue;
    }

    public static void setIconText(TextView tv) {
        tv.setTypeface(iconfont);
    }

    //工具方法，静态工具类，判空
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void toastHint(Context c, String s) {
        toastHint(c, s, Toast.LENGTH_SHORT);
    }

    public static void toastHint(Context c, String s, int duration) {
        Toast.makeText(c, s, duration).show();
    }

    /**
     * atype 0, 1 and 2 map to 词根, 前缀 and 后缀; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getCigenTypeName(int atype) {
        return CIGEN_TYPE[atype];
    }

    //登录用户操作
    public void logout() {
        // Only userkey and email are cleared. username stays, but the getters hide it because they
        // test userkey.
        mLoginUser.userkey = "";
        mLoginUser.email = "";

        dao.delLoginUser();
    }

    public void loginUser(String email, String name, String key) {
        mLoginUser.email = email;
        mLoginUser.username = name;
        mLoginUser.userkey = key;

        dao.login(key, name, email);
    }

    public String getLoginUsername() {
        return isEmpty(mLoginUser.userkey) ? null : mLoginUser.username;
    }

    public String getLoginUserkey() {
        return isEmpty(mLoginUser.userkey) ? null : mLoginUser.userkey;
    }

    public boolean isLogin() {
        return !isEmpty(mLoginUser.userkey);
    }
}
