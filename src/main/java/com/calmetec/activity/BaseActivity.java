/*
 * Shared base for the app's screens. It caches the CGApplication in onCreate and offers a default
 * network-error toast. It sends the user to LoginActivity while flagging the trip, formats
 * translation arrays as coloured HTML and looks up a word over the network. searchWord hands a
 * found word to WordActivity as a JSON string, or shows a toast. Subclasses call it from cards and
 * lists and read mIsRequestingLogin on resume.
 */
package com.calmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetec.CGApplication;
import com.calmetec.bean.JSONResult;
import com.calmetec.util.APIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Set in onCreate, so subclasses must call super.onCreate before touching it.
     */
    protected CGApplication mApp;
    protected boolean mIsSearching;    //单词查询请求标志
    protected boolean mIsRequestingLogin = false;    //判断是否从登录请求返回

    protected class DefaultErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            CGApplication.toastHint(BaseActivity.this, "无法访问服务器，请检查网络！");
            Log.e("base defalutErrorListener", volleyError.getMessage(), volleyError);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (CGApplication) getApplication();
    }

    //当用户需要登录时，提示用户登录
    public void requestLogin() {
        // Left true so that the caller's next onResume can tell the user came back from the login
        // screen.
        mIsRequestingLogin = true;
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    //将翻译格式化为带彩色词性的HTML（用于单词列表显示）
    //参数为翻译JSON数组
    protected String stripTrans(JSONArray trans) {
        int l = trans.length();
        String re = "";
        for (int i = 0; i < l; i++) {
            try {
                JSONObject tran = (JSONObject) trans.get(i);
                // Example: [{pos:"n.",trans:"book"},{pos:"v.",trans:"reserve"}] gives a coloured
                // n. then book, a <br />, then a coloured v. then reserve. An entry that fails to
                // parse is skipped.
                re += "<font color=\"#32A9BA\">" + tran.getString("pos") + "</font>"
                        + " " + tran.getString("trans");
                if (i < l - 1)
                    re += "<br />";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return re;
    }

    //无论是从卡片还是列表点击查单词，都调用这个方法
    public void searchWord(String word) {
        Response.Listener<JSONObject> callBack = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Both the success and error callbacks clear mIsSearching, so the flag is reset
                // whatever the outcome.
                mIsSearching = false;
                try {
                    JSONResult jsr = new JSONResult(jsonObject);

                    if (jsr.isSuccess()) {
                        Intent intent = new Intent(BaseActivity.this, WordActivity.class);
                        // The lookup's data object goes over as a string extra named json.
                        intent.putExtra("json", jsr.getData().toString());
                        startActivity(intent);

                    } else {
                        CGApplication.toastHint(BaseActivity.this, "未查到此词，请检查拼写！");
                    }
                } catch (JSONException e) {
                    CGApplication.toastHint(BaseActivity.this, "网络错误，请检查！");
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorCallBack = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mIsSearching = false;
                super.onErrorResponse(volleyError);
            }
        };

        APIUtil.getWord(word, callBack, errorCallBack);
    }
}
