/*
 * Lists the logged-in user's word book. On each resume it checks the login: a logged-in user gets
 * the list reloaded from the server. Otherwise the screen asks for a login once, and closes if the
 * user comes back still logged out. loadList turns the answer into rows of words and HTML
 * translations for ListAdapter. It wires a tap to searchWord and a long press to a delete prompt,
 * and keeps the raw answer string for the card screen.
 */
package com.calmetec.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.bean.JSONResult;
import com.calmetec.util.APIUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生词本列表
 */
public class ListActivity extends BaseActivity {

    /**
     * Rows read by ListAdapter, one map per word with the keys word and tran. It is null until the
     * first successful load.
     */
    private ArrayList<HashMap<String, String>> mListData;
    /**
     * The raw answer string from the last successful getStringData call, sent to CardActivity as
     * the data extra. It is null until a load succeeds.
     */
    private String mWordList;    //生词本字符串，JSON格式
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        init();
    }

    private void init() {
        //设置返回按钮
        TextView btnBack = (TextView) findViewById(R.id.ls_back);
        CGApplication.setIconText(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListActivity.this.finish();
            }
        });

        //设置刷卡按钮
        TextView btncard = (TextView) findViewById(R.id.ls_card);
        CGApplication.setIconText(btncard);
        btncard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到刷卡界面
                Intent i = new Intent(ListActivity.this, CardActivity.class);
                // Hands over the string from the most recent successful load; CardActivity parses
                // its list array.
                i.putExtra("data", mWordList);
                startActivity(i);
            }
        });

        mList = (ListView) findViewById(R.id.ls_list);
    }

    @Override
    protected void onResume() {
        // The check below runs on every resume, so coming back from WordActivity or the card
        // screen also reloads the list.
        super.onResume();
        //判断是否登录
        if (mApp.isLogin()) {
            //登录，请求列表数据
            mIsRequestingLogin = false;
            loadList();
        } else {
            // Example: the first resume while logged out sets the flag and opens LoginActivity. If
            // the user backs out, this resume sees the flag still set and finishes instead of
            // looping back to the login screen. A successful login clears the flag, so a later
            // logout starts a fresh request.
            if (mIsRequestingLogin) {
                //已经请求过登录，用户回退了，不再跳转登录界面
                mIsRequestingLogin = false;
                finish();
            } else {
                //请求登录
                requestLogin();
            }
        }
    }

    /**
     * Requests the word book and fills the list, its listeners and mWordList from the answer.
     */
    private void loadList() {
        Response.Listener<JSONObject> callBack = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONResult jsr = new JSONResult(jsonObject);

                    if (jsr.isSuccess()) {
                        final JSONArray wlist = jsr.getData().getJSONArray("list");
                        // Stored before the entries are parsed, so it is updated even if a later
                        // entry throws.
                        mWordList = jsr.getStringData();

                        //格式化列表数据
                        int l = wlist.length();
                        // Filled apart and swapped in whole, so an entry that fails to parse
                        // leaves the list the bound adapter shows as it was.
                        ArrayList<HashMap<String, String>> listData = new ArrayList<>();
                        // Example: a list of two words yields two maps at indexes 0 and 1.
                        for (int i = 0; i < l; i++) {
                            HashMap<String, String> hm = new HashMap<>();
                            JSONObject jso = (JSONObject) wlist.get(i);
                            hm.put("word", jso.getString("word"));
                            hm.put("tran", stripTrans(jso.getJSONArray("trans")));

                            listData.add(hm);
                        }
                        mListData = listData;

                        //生词本列表显示
                        ListAdapter sa = new ListAdapter(ListActivity.this);

                        //列表点击
                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //点击查询单词
                                try {
                                    // position indexes wlist directly. This matches the rows
                                    // because listData holds one map per wlist entry in order, and
                                    // an entry that fails to parse aborts the whole swap.
                                    String word = ((JSONObject) wlist.get(position)).getString("word");
                                    searchWord(word);
                                } catch (JSONException e) {
                                    CGApplication.toastHint(ListActivity.this, "服务器故障，请稍后再试！");
                                    e.printStackTrace();
                                }
                            }
                        });

                        //列表长按
                        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                //长按询问是否删除
                                try {
                                    // Final so that the dialog's button handler can pass this word
                                    // to delword.
                                    final String word = ((JSONObject) wlist.get(position)).getString("word");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
                                    builder.setTitle("提示").setMessage("从单词本中删除这个单词?")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Once the server has answered, the list is loaded
                                                    // again; a failed request shows the network toast.
                                                    APIUtil.delword(mApp.getLoginUserkey(), word, new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String s) {
                                                            try {
                                                                // The server's msg text is shown as it is; a reply
                                                                // that is not JSON only prints a stack trace.
                                                                String msg = new JSONObject(s).getString("msg");
                                                                CGApplication.toastHint(ListActivity.this, msg);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            loadList();
                                                        }
                                                    }, new DefaultErrorListener());
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Returning true consumes the long press, so the item's click
                                // listener does not also fire.
                                return true;
                            }
                        });

                        // A fresh adapter on each load makes the ListView read the new mListData
                        // from the start.
                        mList.setAdapter(sa);

                    } else {
                        CGApplication.toastHint(ListActivity.this, "无法获取到数据，请稍后再试！");
                    }
                } catch (JSONException e) {
                    // Any JSONException raised while reading the answer ends here with the
                    // empty-word-book message, and the old rows stay in place.
                    CGApplication.toastHint(ListActivity.this, "您的生词本中还没有单词");
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorCallBack = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CGApplication.toastHint(ListActivity.this, "网络错误，请检查！");
                Log.e("Ls onresume", volleyError.getMessage(), volleyError);
            }
        };

        // The user key comes from the application; onResume only reaches this call when the key is
        // non-empty.
        APIUtil.getSCB(mApp.getLoginUserkey(), callBack, errorCallBack);
    }

    /**
     * Reads the outer mListData on each call instead of holding its own copy, so getCount and
     * getItem treat a null list as empty.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ViewHolder mViewHolder;

        public ListAdapter(Context c) {
            mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mListData != null ? mListData.size() : 0;
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return mListData != null ? mListData.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps its ViewHolder in the view's tag, so the findViewById lookups
            // run only when a row is first inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_ls, viewGroup, false);
                mViewHolder = new ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            //Html格式化词性（加各种颜色啊什么的）
            mViewHolder.word.setText(Html.fromHtml(mListData.get(i).get("word")));
            // tran carries the font and <br /> tags made by stripTrans, which Html.fromHtml
            // renders as colour and line breaks.
            mViewHolder.tran.setText(Html.fromHtml(mListData.get(i).get("tran")));

            return view;
        }

        private class ViewHolder {
            TextView word;
            TextView tran;

            public ViewHolder(View v) {
                word = (TextView) v.findViewById(R.id.ils_word);
                tran = (TextView) v.findViewById(R.id.ils_tran);
            }
        }
    }
}
