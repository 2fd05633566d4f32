/*
 * Shows a word book one card at a time. The JSON string passed in the data extra is parsed into
 * mData, and mCurrent picks the card. turnTo refreshes the neighbour labels, the page counter and
 * the front face each time mCurrent changes. Tapping the card toggles mHeadUp and starts a
 * rotation whose progress callback swaps in the front or back text once, past the halfway point.
 * The back puts the pronunciation beside the word and reuses the same views for plain-text
 * translations and example sentences.
 */
package com.calmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.ui.RotateAnimation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends BaseActivity implements View.OnClickListener, RotateAnimation.InterpolatedTimeListener {
    //界面组件
    private LinearLayout mCard;
    private TextView mFreq;
    private TextView mWord;
    private TextView mPos;
    private TextView mPron;
    private Button mNext;
    private Button mPrev;
    private TextView mPage;
    private TextView mNextWord;
    private TextView mPrevWord;

    /**
     * Parsed from the list array of the data extra. It stays null if that string does not parse.
     */
    private JSONArray mData;    //单词本的JSON数组
    private String mStringData;    //字符串版本
    private int mCurrent;    //目前查看的是第几个单词
    private boolean mHeadUp;    //卡片目前是不是正面
    /**
     * Set by each tap and cleared after the first refresh past the halfway point, so the faces
     * swap once per flip.
     */
    private boolean mEnableRefresh;    //动画切换，过一半刷新界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        mHeadUp = true;
        mCurrent = 0;

        Intent intent = getIntent();
        // Read as a JSON object with a list array whose entries carry word, freq, pron, trans and
        // sents.
        mStringData = intent.getStringExtra("data");

        //findview，简化代码
        mCard = (LinearLayout) findViewById(R.id.c_card);
        mFreq = (TextView) findViewById(R.id.c_freq);
        mWord = (TextView) findViewById(R.id.c_word);
        mPos = (TextView) findViewById(R.id.c_pos);
        mPron = (TextView) findViewById(R.id.c_pron);
        mCard.setOnClickListener(this);

        // Must run before turnTo, which reads mData.length().
        initData();

        //下张单词、上张单词
        mNext = (Button) findViewById(R.id.c_next);
        mPrev = (Button) findViewById(R.id.c_prev);
        mPage = (TextView) findViewById(R.id.c_page);
        mPrevWord = (TextView) findViewById(R.id.c_prevword);
        mNextWord = (TextView) findViewById(R.id.c_nextword);

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is disabled on the last card, so mCurrent stays below
                // mData.length().
                mCurrent++;
                turnTo();
            }
        });

        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is disabled on the first card, so mCurrent never drops below 0.
                mCurrent--;
                turnTo();
            }
        });

        //返回
        TextView btnBack = (TextView) findViewById(R.id.c_back);
        CGApplication.setIconText(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardActivity.this.finish();
            }
        });

        // Placed after the button and label lookups, because turnTo writes to those views.
        turnTo();

        //查询
        TextView btnQuery = (TextView) findViewById(R.id.c_query);
        CGApplication.setIconText(btnQuery);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Looks up the card currently shown, whichever face is up.
                    searchWord(((JSONObject)mData.get(mCurrent)).getString("word"));
                } catch (JSONException e) {
                    CGApplication.toastHint(CardActivity.this, "服务器故障，请稍后再试！");
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化保存卡片数据
    private void initData() {
        try {
            JSONObject jso = new JSONObject(mStringData);
            mData = jso.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //翻到当前单词，并显示正面
    private void turnTo() {
        //显示是否有上下张单词
        if (mCurrent + 1 < mData.length()) {
            mNext.setEnabled(true);
            try {
                mNextWord.setText(((JSONObject)mData.get(mCurrent + 1)).getString("word"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mNext.setEnabled(false);
            mNextWord.setText("无");
        }

        if (mCurrent > 0) {
            mPrev.setEnabled(true);
            try {
                mPrevWord.setText(((JSONObject)mData.get(mCurrent - 1)).getString("word"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mPrev.setEnabled(false);
            mPrevWord.setText("无");
        }

        // Example: with 3 words and mCurrent 0, the page reads 1/3, previous is disabled with 无,
        // and next shows the word at index 1. At mCurrent 2 the page reads 3/3 and next is
        // disabled.
        mPage.setText((mCurrent + 1) + "/" + mData.length());

        //设置本轮正面数据
        setHeadUpData();

        // Navigation always lands on the front face, so the next tap flips to the back.
        mHeadUp = true;
    }

    //设置卡片正面显示数据
    private void setHeadUpData() {
        try {
            JSONObject data = (JSONObject) mData.get(mCurrent);

            mFreq.setText(data.getString("freq"));
            mWord.setText(data.getString("word"));
            // The part-of-speech view stays empty on the front; the back fills it with
            // translations.
            mPos.setText("");

            //音标
            mPron.setTextSize(24);
            // The pronunciation view doubles as the sentence area on the back. That is why its
            // size is reset to 24 here and set to 16 in setHeadDownData.
            mPron.setText("[" + data.getString("pron") + "]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置卡片背面的显示数据
    private void setHeadDownData() {
        try {
            JSONObject data = (JSONObject) mData.get(mCurrent);

            mFreq.setText(data.getString("freq"));
            mWord.setText(data.getString("word") + "   [" + data.getString("pron") + "]");
            mPos.setText(stripTran(data.getJSONArray("trans")));

            //例句
            mPron.setTextSize(16);
            mPron.setText(stripSent(data.getJSONArray("sents")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //用户点击卡片
    @Override
    public void onClick(View v) {
        // Toggled before the animation starts, so interpolatedTime already knows which face to
        // draw.
        mHeadUp = !mHeadUp;
        mEnableRefresh = true;

        // The rotation centre is the card's middle; for example, a 300 by 200 card turns about
        // (150.0, 100.0).
        float cX = mCard.getWidth() / 2.0f;
        float cY = mCard.getHeight() / 2.0f;

        //应用翻转动画
        RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
        rotateAnim.setInterpolatedTimeListener(this);
        rotateAnim.setFillAfter(true);
        mCard.startAnimation(rotateAnim);
    }

    //动画切换二面时刷新界面
    @Override
    public void interpolatedTime(float interpolatedTime) {
        if (mEnableRefresh) {
            // Swapping only past 0.5 keeps the old face showing for the first half of the
            // animation.
            if (interpolatedTime > 0.5f) {
                if (mHeadUp)
                    setHeadUpData();
                else
                    setHeadDownData();

                mEnableRefresh = false;
            }
        }
    }

    /**
     * Builds plain text, unlike the HTML from stripTrans.
     * [{pos:"n.",trans:"book"},{pos:"v.",trans:"reserve"}] gives "n. book v. reserve", and an
     * entry that fails to parse is skipped.
     */
    private String stripTran(JSONArray trans) {
        int l = trans.length();
        String re = "";
        for (int i = 0; i < l; i++) {
            try {
                JSONObject tran = (JSONObject) trans.get(i);
                re += tran.getString("pos") + " " + tran.getString("trans");
                if (i < l - 1)
                    re += " ";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return re;
    }

    /**
     * Each original is followed by its translation on the next line; sentences are separated by a
     * line break, with none after the last.
     */
    private String stripSent(JSONArray trans) {
        int l = trans.length();
        String re = "";
        for (int i = 0; i < l; i++) {
            try {
                JSONObject tran = (JSONObject) trans.get(i);
                re += tran.getString("orig") + "\n" + tran.getString("trans");
                if (i < l - 1)
                    re += "\n";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return re;
    }
}
